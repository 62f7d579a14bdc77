package com.zentafen.ra.rpc.client.constant;

/**
 * RPC建立连接时的相对路径
 */
public enum RpcServlet {
	/**
	 * RA非标准HTTP Servlet
	 */
	HttpRpcServlet2, 
	
	/**
	 * RA安全HTTPS Servlet
	 */
	SecureRARpcServlet, 
	
	; 
}
