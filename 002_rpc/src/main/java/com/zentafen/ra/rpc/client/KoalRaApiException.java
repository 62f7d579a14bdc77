/*
 * RaApiException subtype whose error code mapping returns the code unchanged, so 5 stays 5.
 */
package com.zentafen.ra.rpc.client;

class KoalRaApiException extends RaApiException{
	
	private static final long serialVersionUID = -145186940178178866L;

	public KoalRaApiException(int errCode, String errMsg) {
		super(errCode, errMsg);
	}
	
	protected int apiErrCode2LocalErrCode(int nErrCode){
		return nErrCode;
	}
}
