/*
 * Raised by CertificationRequest.encode when rebuilding or DER encoding fails; the underlying
 * exception is kept as the cause.
 */
package com.zentafen.security.asn1;

import com.zentafen.KoalException;

public class EncodeException extends KoalException {
	private static final long serialVersionUID = 1L;

	public EncodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
