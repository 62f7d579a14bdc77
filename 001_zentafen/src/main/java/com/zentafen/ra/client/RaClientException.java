package com.zentafen.ra.client;

import com.zentafen.ra.WyraException;

/**
 * Thrown by the client when talking to the RA server fails; it carries the error number.
 */
public class RaClientException extends WyraException {
	private static final long serialVersionUID = 1L;

	public RaClientException(int errorNo, String message) {
		super(errorNo, message);
	}
}
