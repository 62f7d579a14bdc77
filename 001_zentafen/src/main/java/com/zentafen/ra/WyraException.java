/*
 * Pairs a BizException message, and optionally a cause, with a numeric error code that callers can
 * read or replace after construction.
 */
package com.zentafen.ra;

import com.zentafen.webframe.core.BizException;

public class WyraException extends BizException implements ErrorNoException {
	protected int errorNo = -1;

	public WyraException(int errorNo, String message) {
		super(message);
		this.errorNo = errorNo;
	}

	public WyraException(int errorNo, String message, Exception ex) {
		super(message, ex);
		this.errorNo = errorNo;
	}
	
	public int getErrorNo() {
		return errorNo;
	}

	public void setErrorNo(int errorNo) {
		this.errorNo = errorNo;
	}
}
