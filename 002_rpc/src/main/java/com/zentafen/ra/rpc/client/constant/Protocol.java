package com.zentafen.ra.rpc.client.constant;

/**
 * 安全协议类型
 */

public enum Protocol {
	/**
	* HTTP协议
	*/
	HTTP, 
	
	/**
	* HTTPS协议
	*/
	HTTPS
	; 
}
