/*
 * A checked exception that can carry an integer error code along with a message or a cause.
 */
package com.zentafen;

/**
 * 基础受检异常，可带错误码
 */
public class KoalException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 unless the constructor taking a message and a code is used.
	 */
	private int errorCode = 0;

	public KoalException() {
	}

	public KoalException(String message) {
		super(message);
	}

	public KoalException(String message, Throwable cause) {
		super(message, cause);
	}

	public KoalException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
