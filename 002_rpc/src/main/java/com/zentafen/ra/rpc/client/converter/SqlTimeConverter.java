/*
 * XStream single-value converter that turns text into java.sql.Time.
 */
package com.zentafen.ra.rpc.client.converter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

import java.sql.Time;

/**
 * 持久对象Time转换器
 */
public class SqlTimeConverter extends AbstractSingleValueConverter {

	public Object fromString(String str) {

		// Time.valueOf expects hh:mm:ss and throws IllegalArgumentException for other text.
		return Time.valueOf(str);

	}

	@SuppressWarnings("unchecked")
	public boolean canConvert(Class type) {
		return type.equals(Time.class);
	}
}
