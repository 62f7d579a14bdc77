/*
 * Lets XStream read java.sql.Date values from text via Date.valueOf, which accepts only the
 * yyyy-[m]m-[d]d form and throws IllegalArgumentException for anything else.
 */
package com.zentafen.ra.rpc.client.converter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.sql.Date;

/**
 * 持久对象Date转换器
 */
public class SqlDateConverter extends AbstractSingleValueConverter {

	public Object fromString(String str) {

		return Date.valueOf(str);

	}

	@SuppressWarnings("unchecked")
	public boolean canConvert(Class type) {
		return type.equals(Date.class);
	}
}
