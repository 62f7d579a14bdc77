/*
 * A Record for message headers that adds name and index accessors returning Field objects, plus
 * copying values from another header. Header fields are encoded as TLV strings through the
 * inherited Record methods.
 */
package com.zentafen.ra.tcp.message;

import java.util.Iterator;

public class MessageHeader extends Record {

	public MessageHeader(String[] fieldNames) {
		super(fieldNames);
	}

	public void setParameter(String paraName, Object value)
		throws InvalidFieldException {
		int index = getFieldIndex(paraName);
		if (-1 == index) {
			throw new InvalidFieldException(
				-50306,
				"参数不存在[" + paraName + "]");
		}
		Field field = (Field) vector.get(index);
		field.setFieldValue(value);
	}

	public void setParameter(int index, Object value)
		throws InvalidFieldException {
		if (index < 0 || index >= this.fieldNames.length) {
			throw new InvalidFieldException(
				-50307,
				"参数索引越界");
		}
		Field field = (Field) vector.get(index);
		field.setFieldValue(value);
	}

	public Field getParameter(String paraName) {
		int index = getFieldIndex(paraName);
		Field field = null;
		if (-1 != index) {
			field = (Field) this.vector.get(index);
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

	public Iterator getParameters() {
		return vector.iterator();
	}

	/**
	 * Copies by field name: each of this header's fields takes the value of the same-named field
	 * in mh. mh must have every one of these names, or getFieldValue throws InvalidFieldException.
	 */
	public void copy(MessageHeader mh) throws InvalidFieldException {
		for (int i = 0; i < fieldNames.length; i++) {
			this.getParameter(i).setFieldValue(mh.getFieldValue(fieldNames[i]));
		}
	}
}
