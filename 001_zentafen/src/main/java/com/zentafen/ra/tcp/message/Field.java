/*
 * Holds one named value inside a record; the value is set after construction and may be a string
 * or a Table.
 */
package com.zentafen.ra.tcp.message;

/**
 * 记录中的一个命名字段，值为字符串或Table
 */
public class Field {
	private String fieldName = null;

	/**
	 * Stays null until setFieldValue is called; nothing here checks the type of what is stored.
	 */
	private Object fieldValue = null;

	public Field(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Object getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(Object fieldValue) {
		this.fieldValue = fieldValue;
	}
}
