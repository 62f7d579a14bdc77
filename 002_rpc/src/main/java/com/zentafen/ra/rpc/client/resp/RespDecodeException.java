/*
 * Both constructors only pass the message and the optional cause to the superclass; the class adds
 * no state beyond its serialVersionUID.
 */
package com.zentafen.ra.rpc.client.resp;

import com.zentafen.KoalException;

/**
 * API在对应解码应答信息失败时抛出此异常
 */
public class RespDecodeException extends KoalException {

	private static final long serialVersionUID = -3917709931912471290L;

	public RespDecodeException(String msg) {
		super(msg);
	}

	public RespDecodeException(String message, Throwable cause) {
		super(message, cause);
	}

}
