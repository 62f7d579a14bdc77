/*
 * Holds a fixed, ordered set of named fields, each a Field kept in vector at the same index as its
 * name in fieldNames. Values are read and written by name or by index; a bad name or index throws
 * InvalidFieldException. toTlvSequence and fromTlvSequence map fields one-to-one to components in
 * field order, encoding each field as a TLV string. Decoding requires the component count to equal
 * the field count.
 */
package com.zentafen.ra.tcp.message;

import com.zentafen.ra.tlv.DecodeException;
import com.zentafen.ra.tlv.EncodeException;
import com.zentafen.ra.tlv.TlvObject;
import com.zentafen.ra.tlv.TlvSequence;
import com.zentafen.ra.tlv.TlvString;
import com.zentafen.ra.tlv.TypeMispatchException;

import java.util.Iterator;
import java.util.Vector;

public class Record {
	/**
	 * Runs parallel to fieldNames; the constructor fixes its size.
	 */
	protected Vector vector = new Vector();

	protected String[] fieldNames = null;

	/**
	 * Protected, so only subclasses create records. Duplicate names are kept, but lookup by name
	 * only ever finds the first of them.
	 */
	protected Record(String[] fieldNames) {
		for (int i = 0; i < fieldNames.length; i++) {
			vector.add(new Field(fieldNames[i]));
		}
		this.fieldNames = fieldNames;
	}

	public void setFieldValue(String fieldName, Object fieldValue)
		throws InvalidFieldException {
		int index = getFieldIndex(fieldName);
		if (-1 == index) {
			throw new InvalidFieldException(
				-50302,
				"记录字段非法或索引超出范围["
					+ fieldName
					+ "]");
		}
		Field field = (Field) vector.get(index);
		field.setFieldValue(fieldValue);
	}

	public void setFieldValue(int index, Object fieldValue)
		throws InvalidFieldException {
		if (index < 0 || index >= fieldNames.length) {
			throw new InvalidFieldException(
				-50302,
				"记录字段非法或索引超出范围["
					+ index
					+ "]");
		}
		Field field = (Field) vector.get(index);
		field.setFieldValue(fieldValue);
	}

	public Object getFieldValue(String fieldName) throws InvalidFieldException {
		int index = getFieldIndex(fieldName);
		if (-1 == index) {
			throw new InvalidFieldException(
				-50303,
				"记录字端不存在或字段序号超出范围["
					+ fieldName
					+ "]");
		}
		Field field = (Field) vector.get(index);
		return field.getFieldValue();
	}

	public Object getFieldValue(int index) throws InvalidFieldException {
		if (index < 0 || index >= fieldNames.length) {
			throw new InvalidFieldException(
				-50303,
				"记录字端不存在或字段序号超出范围["
					+ index
					+ "]");
		}

		Field field = (Field) vector.get(index);
		return field.getFieldValue();
	}

	/**
	 * Linear search using equals. Returns -1 when the name is absent, including for a null name,
	 * since equals(null) is false.
	 */
	protected int getFieldIndex(String fieldName) {

		int index = -1;
		for (int i = 0; i < fieldNames.length; i++) {
			if (fieldNames[i].equals(fieldName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void fromTlvSequence(TlvSequence sequence) throws DecodeException {
		int count = sequence.getComponentCount();
		// Requires an exact count, which is stricter than MessageBody, where fewer components are
		// accepted.
		if (count != fieldNames.length) {
			throw new DecodeException(
				-50304,
				"Record对象和Sequence对象结构不匹配");
		}
		for (int i = 0; i < count; i++) {
			TlvObject object = sequence.getComponent(i);
			Field field = (Field) this.vector.get(i);
			field.setFieldValue(object.getValue());
		}
	}

	TlvSequence toTlvSequence() throws EncodeException {
		TlvSequence tr = new TlvSequence();
		for (int i = 0; i < this.fieldNames.length; i++) {
			Field field = (Field) vector.get(i);
			Object value = field.getFieldValue();

			TlvString ts = new TlvString();
			try {
				ts.setValue(value);
			} catch (TypeMispatchException e) {
				// A value that TlvString cannot hold aborts the whole encode.
				throw new EncodeException(
					-50305,
					"Record对象和Sequence对象内容不匹配");
			}
			tr.addComponent(ts);
		}
		return tr;
	}

	public Iterator getFields() {
		// Yields Field objects in field order.
		return this.vector.iterator();
	}

}
