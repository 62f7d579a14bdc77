/*
 * Raised by the decode methods when DER bytes fail to parse; the underlying exception is kept as
 * the cause.
 */
package com.zentafen.security.asn1;

import com.zentafen.KoalException;

public class DecodeException extends KoalException {
	private static final long serialVersionUID = 1L;

	public DecodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
