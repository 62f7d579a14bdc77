/*
 * A checked exception with a message and an optional cause, used as the base of business-layer
 * errors.
 */
package com.zentafen.webframe.core;

/**
 * 业务异常，所有业务层异常的父类
 */
public class BizException extends Exception {
	private static final long serialVersionUID = 1L;

	public BizException(String message) {
		super(message);
	}

	public BizException(String message, Exception ex) {
		super(message, ex);
	}
}
