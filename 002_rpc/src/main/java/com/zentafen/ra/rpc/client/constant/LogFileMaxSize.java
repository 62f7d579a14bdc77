/*
 * Lists the selectable upper bounds for a log file; each carries a size text such as "50kb" or
 * "1MB", which getValue returns.
 */
package com.zentafen.ra.rpc.client.constant;

public enum LogFileMaxSize {
	LIMIT_50KB("50kb"),
	LIMIT_100KB("100kb"),
	LIMIT_200KB("200kb"),
	LIMIT_500KB("500kb"),
	LIMIT_1M("1MB"),
	LIMIT_5M("5MB"),
	LIMIT_10M("10MB"),
	LIMIT_20M("20MB");
	
	private String value = null;
	private LogFileMaxSize(String value){
		this.value = value;
	}
	public String getValue(){
		return this.value;
	}
}
