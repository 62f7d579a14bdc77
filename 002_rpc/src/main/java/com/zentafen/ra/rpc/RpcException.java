/*
 * A checked exception for remote call failures, with a message and an optional cause.
 */
package com.zentafen.ra.rpc;

import com.zentafen.KoalException;

/**
 * 远程方法调用失败
 */
public class RpcException extends KoalException {
	private static final long serialVersionUID = 1L;

	public RpcException(String message) {
		super(message);
	}

	public RpcException(String message, Throwable cause) {
		super(message, cause);
	}
}
