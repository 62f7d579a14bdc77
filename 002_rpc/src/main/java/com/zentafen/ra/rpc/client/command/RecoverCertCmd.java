/*
 * Certificate recovery command. The constructor takes a request type, a certificate request and an
 * LRA response type, and encodeEx writes them with the user id into mapData under keys from the
 * protected getters. getErr and getType are final, giving ERROR_RECOVER_FAILED and
 * RECOVER_CERT_CMD.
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

public class RecoverCertCmd extends DefaultCommand {

	protected String certReq = null;
	protected ReqType requestType = null;
	protected LraType responseType = null;

	public RecoverCertCmd(String modId, String fsmId, String activityId,
			User user, ReqType reqType, String certReq, LraType respType) {
		super(modId, fsmId, activityId, user);
		this.requestType = reqType;
		this.certReq = certReq;
		this.responseType = respType;
	}

	/**
	 * The key getters are protected so a subclass can change the wire names without touching
	 * encodeEx.
	 */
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
	 * requestType and responseType must both be non-null, since toString() is called on each;
	 * certReq is put as given.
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
		return BaseKraErr.ERROR_RECOVER_FAILED;
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.RECOVER_CERT_CMD;
	}
}
