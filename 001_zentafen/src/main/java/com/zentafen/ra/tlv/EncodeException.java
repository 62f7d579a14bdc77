/*
 * Thrown when a TLV object cannot be encoded to bytes; it carries an error number and a message.
 */
package com.zentafen.ra.tlv;

import com.zentafen.ra.WyraException;

public class EncodeException extends WyraException {
	private static final long serialVersionUID = 1L;

	public EncodeException(int errorNo, String message) {
		super(errorNo, message);
	}
}
