/*
 * Thrown when a TLV byte stream cannot be decoded; it carries an error number and a message.
 */
package com.zentafen.ra.tlv;

import com.zentafen.ra.WyraException;

public class DecodeException extends WyraException {
	private static final long serialVersionUID = 1L;

	public DecodeException(int errorNo, String message) {
		super(errorNo, message);
	}
}
