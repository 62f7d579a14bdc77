/*
 * Holds a set of records that all share one list of field names, and converts them to and from a
 * TLV sequence-of where each record becomes one TlvSequence. Records made by createRecord share
 * this table's fieldNames array.
 */
package com.zentafen.ra.tcp.message;

import com.zentafen.ra.tlv.DecodeException;
import com.zentafen.ra.tlv.EncodeException;
import com.zentafen.ra.tlv.TlvSequence;
import com.zentafen.ra.tlv.TlvSequenceOf;

import java.util.Vector;

/**
 * 数据集：字段相同的多条记录，编码为TLV sequence-of
 */
public class Table {
	private String[] fieldNames = null;

	private Vector records = new Vector();

	public Table(String[] fieldNames) {
		this.fieldNames = fieldNames;
	}

	public String[] getFieldNames() {
		return fieldNames;
	}

	public Record createRecord() {
		return new Record(fieldNames);
	}

	public void addRecord(Record record) {
		records.add(record);
	}

	public Record getRecord(int index) {
		return (Record) records.get(index);
	}

	public int getRecordCount() {
		return records.size();
	}

	/**
	 * Clears the existing records first, so decoding replaces the contents rather than appending.
	 * Each component is cast to TlvSequence, so a component of any other class fails with a
	 * ClassCastException.
	 */
	public void fromTlvSequenceOf(TlvSequenceOf sequenceOf) throws DecodeException {
		records.clear();
		for (int i = 0; i < sequenceOf.getComponentCount(); i++) {
			Record record = createRecord();
			record.fromTlvSequence((TlvSequence) sequenceOf.getComponent(i));
			records.add(record);
		}
	}

	/**
	 * Encodes the records in index order, so the decoded table sees them in the same order.
	 */
	public TlvSequenceOf toTlvSequenceOf() throws EncodeException {
		TlvSequenceOf sequenceOf = new TlvSequenceOf();
		for (int i = 0; i < records.size(); i++) {
			sequenceOf.addComponent(getRecord(i).toTlvSequence());
		}
		return sequenceOf;
	}
}
