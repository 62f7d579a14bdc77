/*
 * A Record for message bodies whose fields hold either plain values, sent as TLV strings, or Table
 * objects, sent as TLV sequence-of. Fields are found by name through getFieldIndex or by position.
 * An unknown name or an out-of-range index throws InvalidFieldException in the setters and yields
 * null in getParameter. Decoding accepts fewer components than fields and fills only the leading
 * ones. It relies on Table values already present in fields to know which components are tables.
 */
package com.zentafen.ra.tcp.message;

import com.zentafen.ra.tlv.DecodeException;
import com.zentafen.ra.tlv.EncodeException;
import com.zentafen.ra.tlv.TlvObject;
import com.zentafen.ra.tlv.TlvSequence;
import com.zentafen.ra.tlv.TlvSequenceOf;
import com.zentafen.ra.tlv.TlvString;
import com.zentafen.ra.tlv.TypeMispatchException;

import java.util.Iterator;

public class MessageBody extends Record {

	public MessageBody(String[] fieldNames) {
		super(fieldNames);
	}

	public String getRequestId() {
		// Returns the first field's value cast to String; the first field serves as the request id
		// whatever its name.
		return (String) getParameter(0).getFieldValue();
	}

	public void setParameter(String paraName, Object value)
		throws InvalidFieldException {
		int index = getFieldIndex(paraName);
		if (-1 == index) {
			throw new InvalidFieldException(
				-50306,
				"参数不存在[" + paraName + "]");
		}
		// vector and fieldNames share indexes, because the Record constructor builds them
		// together.
		Field field = (Field) vector.get(index);
		field.setFieldValue(value);
	}

	public void setParameter(int index, Object value)
		throws InvalidFieldException {
		// fieldNames.length equals the vector size, so this bound matches the stored fields.
		if (index < 0 || index >= fieldNames.length) {
			throw new InvalidFieldException(
				-50307,
				"参数索引越界");
		}
		Field field = (Field) vector.get(index);
		field.setFieldValue(value);
	}

	public Field getParameter(String paraName) {

		Field field = null;
		int index = getFieldIndex(paraName);
		if (-1 != index) {
			field = (Field) vector.get(index);
		}
		return field;
	}

	public Field getParameter(int index) {
		Field field = null;
		if (0 <= index && index < fieldNames.length) {
			field = (Field) this.vector.get(index);
		}
		return field;
	}

	public void setTable(String paraName, Table table)
		throws InvalidFieldException {
		int index = getFieldIndex(paraName);
		if (-1 == index) {
			throw new InvalidFieldException(
				-50306,
				"参数不存在[" + paraName + "]");
		}
		Field field = (Field) vector.get(index);
		field.setFieldValue(table);
	}

	/**
	 * Unlike the name-based overload, this one takes any Object and stores it as is.
	 */
	public void setTable(int index, Object value)
		throws InvalidFieldException {
		if (index < 0 || index >= fieldNames.length) {
			throw new InvalidFieldException(
				-50307,
				"参数索引越界");
		}
		Field field = (Field) vector.get(index);
		field.setFieldValue(value);
	}

	public Table getTable(String paraName) {

		Field field = null;
		int index = getFieldIndex(paraName);
		if (-1 != index) {
			field = (Field) vector.get(index);
		}
		// Casts the field value to Table, so a field holding any other type throws
		// ClassCastException.
		return (Table) field.getFieldValue();
	}

	public Table getTable(int index) {
		Field field = null;
		if (0 <= index && index < fieldNames.length) {
			field = (Field) this.vector.get(index);
		}
		return (Table) field.getFieldValue();
	}

	public void fromTlvSequence(TlvSequence sequence) throws DecodeException {
		int count = sequence.getComponentCount();
		// More components than fields is rejected. Fewer is allowed and leaves the trailing fields
		// unchanged.
		if (count > fieldNames.length) {
			throw new DecodeException(
				-50304,
				"Record对象和Sequence对象结构不匹配");
		}

		for (int i = 0; i < count; i++) {
			TlvObject object = sequence.getComponent(i);
			Field field = (Field) this.vector.get(i);
			// A field that already holds a Table decodes the component in place into that Table,
			// so the component must be a TlvSequenceOf. Any other field takes the component's raw
			// value, replacing the old one.
			if ((null != field.getFieldValue())
				&& ((field.getFieldValue()) instanceof Table)) {
				Table table = (Table) field.getFieldValue();
				table.fromTlvSequenceOf((TlvSequenceOf) object);
			} else {
				field.setFieldValue(object.getValue());
			}
		}
	}

	/**
	 * Package-private; Message.encode and Message.toString use it. It emits one component per
	 * field in field order, null values included.
	 */
	TlvSequence toTlvSequence() throws EncodeException {
		TlvSequence tr = new TlvSequence();
		for (int i = 0; i < this.fieldNames.length; i++) {
			Field field = (Field) vector.get(i);
			if ((null != field.getFieldValue())
				&& (field.getFieldValue() instanceof Table)) {
				Table table = (Table) field.getFieldValue();
				TlvObject to = table.toTlvSequenceOf();
				tr.addComponent(to);
			} else {
				Object value = field.getFieldValue();
				TlvString ts = new TlvString();
				try {
					// If setValue rejects the value's type, the exception is dropped and the
					// TlvString is added as it is. Record.toTlvSequence instead throws
					// EncodeException in that case.
					ts.setValue(value);
				} catch (TypeMispatchException e) {
				}
				tr.addComponent(ts);
			}
		}
		return tr;
	}

	public Iterator getParameters() {
		// Yields Field objects in field order.
		return this.vector.iterator();
	}
}
