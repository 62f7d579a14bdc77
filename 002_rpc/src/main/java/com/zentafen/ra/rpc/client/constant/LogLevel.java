/*
 * Lists five log severities, DEBUG through FATAL, in declaration order.
 */
package com.zentafen.ra.rpc.client.constant;

/**
 * 日志等级
 */

public enum LogLevel {
	DEBUG,
	INFO,
	WARNING,
	ERROR,
	FATAL
	; 
}
