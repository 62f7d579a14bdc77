/*
 * Certificate signing command. The constructor stores the request type, PKCS#10 request and
 * response type, and encodeEx writes them and the user id into mapData under keys from the
 * protected getters. Unlike RegisterSignCmd it copies no other User fields, and its getErr and
 * getType are final, giving ERROR_CERT_SIGN_FAILED and SIGN_CMD.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

public class SignCmd extends DefaultCommand {

	protected String certReq = null;
	protected ReqType requestType = null;
	protected LraType responseType = null;

	public SignCmd(String modId, String fsmId, String activityId,
			User user, ReqType reqType, String certReq, LraType respType) {
		super(modId, fsmId, activityId, user);
		this.requestType = reqType;
		this.certReq = certReq;
		this.responseType = respType;
	}

	public LraType getResponseType() {
		return responseType;
	}

	/**
	 * Replacing the response type before encoding changes what is sent under "responseType".
	 */
	public void setResponseType(LraType responseType) {
		this.responseType = responseType;
	}

	protected String getCertReqKey() {
		return "pkcs10Request";
	}

	protected String getRequestTypeKey() {
		return "requestType";
	}

	protected String getResponseTypeKey() {
		return "responseType";
	}

	/**
	 * The request and response types are sent as toString() text and so must not be null; certReq
	 * is put unchanged.
	 */
	@Override
	protected void encodeEx() {
		// add userId
		mapData.put(user.getUserIdKey(), user.getUserId());
		// add requestType
		mapData.put(getRequestTypeKey(), requestType.toString());
		// add lraType
		mapData.put(getResponseTypeKey(), responseType.toString());
		// add cert req
		mapData.put(getCertReqKey(), certReq);
	}

	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_CERT_SIGN_FAILED;
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.SIGN_CMD;
	}

}
