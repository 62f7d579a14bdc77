/*
 * Thrown when a value of the wrong type is given to a TLV object; it carries an error number and a
 * message.
 */
package com.zentafen.ra.tlv;

import com.zentafen.ra.WyraException;

public class TypeMispatchException extends WyraException {
	private static final long serialVersionUID = 1L;

	public TypeMispatchException(int errorNo, String message) {
		super(errorNo, message);
	}
}
