/*
 * Signals a bad field name or index in a record, carrying a numeric error code, a message and an
 * optional cause.
 */
package com.zentafen.ra.tcp.message;

import com.zentafen.ra.WyraException;

public class InvalidFieldException extends WyraException {
	private static final long serialVersionUID = 1L;

	public InvalidFieldException(
		int errorNo,
		String message) {
		super(errorNo, message);
	}

	public InvalidFieldException(
		int errorNo,
		String message,
		Exception ex) {
		super(errorNo, message, ex);
	}
	
}
