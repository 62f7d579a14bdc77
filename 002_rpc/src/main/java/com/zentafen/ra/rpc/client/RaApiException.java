package com.zentafen.ra.rpc.client;

import com.zentafen.KoalException;

/**
 * RA API异常类，在执行API调用期间出现异常，抛出此类型异常.  
 *
 */
public class RaApiException extends KoalException {
	private static final long serialVersionUID = 7215268731634688487L;
	
	public static final Exception NULL = null;
	
	/**
	 * 构造RA API的异常对象
	 * @param nErrCode API错误码
	 * @param errMsg    错误描述信息
	 */
	public RaApiException(int nErrCode,String errMsg) {
		super(errMsg,nErrCode);
	}
	
	/**
	 * 构造RA API 的异常对象
	 * @param err 		错误定义对象
	 * @param reason	引发该异常的原始异常
	 */
	public RaApiException(KraErr err,Exception reason) {
		// A null reason leaves only the error description. Otherwise the message is "description:
		// reason message".
		super(err.getDesc() + (reason != null ? ": " + reason.getMessage() : ""),err.getCode());
	}
	
	/**
	 * 构造RA API 的异常对象
	 * @param err 		错误定义对象
	 * @param reason	异常原因
	 */
	public RaApiException(KraErr err,String reason) {
		super(err.getDesc() + ": " + reason ,err.getCode());
	}
	
}
