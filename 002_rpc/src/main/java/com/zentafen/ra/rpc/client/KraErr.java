/*
 * An error code paired with a description. The protected constructor limits creation to subclasses
 * and the same package.
 */
package com.zentafen.ra.rpc.client;

/**
 * 错误定义：错误码和描述
 */
public class KraErr {
	private int code;

	private String desc;

	protected KraErr(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
