/*
 * XStream single-value converter that turns text into java.sql.Timestamp.
 */
package com.zentafen.ra.rpc.client.converter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.sql.Timestamp;

/**
 * 持久对象Timestamp转换器
 */
public class SqlTimestampConverter extends AbstractSingleValueConverter {

	public Object fromString(String str) {

		// Timestamp.valueOf expects yyyy-mm-dd hh:mm:ss with optional fractional seconds, and
		// throws IllegalArgumentException otherwise.
		return Timestamp.valueOf(str);

	}

	@SuppressWarnings("unchecked")
	public boolean canConvert(Class type) {
		return type.equals(Timestamp.class);
	}
}
