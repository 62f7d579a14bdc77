package com.zentafen.ra.rpc.client.constant;

/**
 * RPC 业务处理Servlet相对路径
 */
public enum RaRpcServlets {
	/**
	 * RA标准HTTP Servlet
	 */
	HttpRpcServlet, 
	
	/**
	 * RA非标准HTTP Servlet
	 */
	HttpRpcServlet2, 
	
	/**
	 * RA安全HTTPS Servlet
	 */
	SecureRpcServlet, 
	
	/**
	 * Axis方式连接点
	 */
    AxisServlet
	; 
}
