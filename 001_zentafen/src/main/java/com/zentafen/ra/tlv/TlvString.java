/*
 * A string value encoded in GBK. A null value is written under the NULL tag with no content, and a
 * non-null value is written under the STRING tag. Decoding accepts either tag.
 */
package com.zentafen.ra.tlv;

import java.io.UnsupportedEncodingException;

/**
 * 字符串，GBK编码；null值编码为空标签
 */
public class TlvString extends TlvObject {
	private static final String CHARSET = "GBK";

	/**
	 * Accepts only null or a String; any other type raises TypeMispatchException with the class
	 * name.
	 */
	public void setValue(Object value) throws TypeMispatchException {
		if (value != null && !(value instanceof String)) {
			throw new TypeMispatchException(-50305, "TLV字符串类型不匹配["
					+ value.getClass().getName() + "]");
		}
		this.value = value;
	}

	/**
	 * The tag follows the current value, so setting null switches the encoding to the empty NULL
	 * form.
	 */
	protected byte getTag() {
		return value == null ? TAG_NULL : TAG_STRING;
	}

	protected byte[] encodeContents() throws EncodeException {
		if (value == null) {
			return new byte[0];
		}
		try {
			return ((String) value).getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new EncodeException(-50309, "TLV编码错误，" + e.getMessage());
		}
	}

	protected void decodeContents(byte[] contents) throws DecodeException {
		try {
			value = new String(contents, CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw decodeError();
		}
	}

	/**
	 * Overrides the base decode, which would expect the tag of the current value; a fresh instance
	 * with a null value would then accept only NULL. readObject accepts both tags and sets null
	 * for NULL. Trailing bytes are rejected.
	 */
	public void decode(byte[] values) throws DecodeException {
		int[] pos = new int[] { 0 };
		TlvObject object = readObject(values, pos);
		if (!(object instanceof TlvString) || pos[0] != values.length) {
			throw decodeError();
		}
		value = object.value;
	}
}
