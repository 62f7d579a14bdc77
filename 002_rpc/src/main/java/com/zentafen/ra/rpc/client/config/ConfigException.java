/*
 * A checked exception for configuration failures, with a message and an optional cause.
 */
package com.zentafen.ra.rpc.client.config;

import com.zentafen.KoalException;

/**
 * 配置加载或检查失败
 */
public class ConfigException extends KoalException {
	private static final long serialVersionUID = 1L;

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Exception cause) {
		super(message, cause);
	}
}
