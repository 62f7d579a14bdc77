/*
 * Signing request that sends the user id, request type, response type and PKCS#10 request, and
 * also copies every field of the User into mapData. getType and getErr are not final, so
 * subclasses may remap them; by default they give SIGN_CMD and ERROR_CERT_SIGN_FAILED, the same
 * values as SignCmd.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

import java.util.Set;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

public class RegisterSignCmd extends DefaultCommand {

	protected String certReq = null;
	protected ReqType requestType = null;
	protected LraType responseType = null;

	public RegisterSignCmd(String modId, String fsmId,
			String activityId, User user, ReqType reqType, String certReq,
			LraType respType) {
		super(modId, fsmId, activityId, user);
		this.requestType = reqType;
		this.certReq = certReq;
		this.responseType = respType;
	}

	/**
	 * requestType and responseType must be non-null for their toString() calls.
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
		// add user data
		Set<String> keySet = user.keySet();
		for (String key : keySet) {
			mapData.put(key, user.getValue(key));
		}
	}

	@Override
	public CmdType getType() {
		return BaseCmdType.SIGN_CMD;
	}

	@Override
	public KraErr getErr() {
		return BaseKraErr.ERROR_CERT_SIGN_FAILED;
	}

	public LraType getResponseType() {
		return responseType;
	}

	/**
	 * Changing the response type here before encoding changes the "responseType" value that is
	 * sent.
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

}
