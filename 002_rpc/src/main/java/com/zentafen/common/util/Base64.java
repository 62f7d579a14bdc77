/*
 * Encodes with the standard Base64 alphabet without line breaks, and decodes with the MIME
 * decoder, which skips line separators.
 */
package com.zentafen.common.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码；解码时忽略换行
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		// The MIME decoder also ignores characters outside the Base64 alphabet, so PEM-style
		// wrapped text decodes.
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static byte[] decode(String data) {
		try {
			// ISO-8859-1 maps each char below 256 to one byte, which keeps Base64 text byte for
			// byte.
			return decode(data.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
