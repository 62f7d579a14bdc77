/*
 * XStream converter that returns String text unchanged.
 */
package com.zentafen.ra.rpc.client.converter;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * 字符串转换器，文本原样读写
 */
public class StringExConverter extends AbstractSingleValueConverter {

	public Object fromString(String str) {
		return str;
	}

	@SuppressWarnings("unchecked")
	public boolean canConvert(Class type) {
		// Only the exact String class matches.
		return type.equals(String.class);
	}
}
