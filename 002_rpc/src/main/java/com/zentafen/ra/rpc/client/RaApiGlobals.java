/*
 * Shared keys and values: RPC_RET names the result entry a Response reads, and isSuccess compares
 * it with RPC_OK, ignoring case.
 */
package com.zentafen.ra.rpc.client;

/**
 * RA  API的常量定义类
 *
 */
public class RaApiGlobals {
	/** 默认的客户端特权管理员证书序列号 */
	public static final String DEFAULT_SOAP_ADMIN_SN = "2";
	
	public static final String ADMIN_ID_KEY = "cmd_adminId";		//此属性包含于cmd对象当中
	public static final String ADMIN_SN_KEY = "cert_sn_key"  ;	//管理员证书序列号，包含于resp对象当中
	public static final String RPC_RET = "RPC_RET";		//业务操作执行结果
	public static final String RPC_OK = "RPC_OK"; 		//业务操作执行成功
	
	

}
