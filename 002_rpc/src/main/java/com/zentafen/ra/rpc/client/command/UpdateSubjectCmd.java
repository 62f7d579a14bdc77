/*
 * Builds the certificate-renewal request as a DefaultCommand. It carries the same payload as the
 * key-update command: the user ID, the request type, the response type taken from the LraType, and
 * the PKCS#10 request. These go under keys from overridable getters, and only the command type and
 * error code differ.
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

/**
 * 证书更新
 */
public class UpdateSubjectCmd extends DefaultCommand {
	protected String certReq = null;
	protected ReqType requestType = null;
	protected LraType lraType = null;

	public UpdateSubjectCmd(String moduleId, String fsmId, String activityId,
			User user, ReqType reqType, String certReq, LraType lraType) {
		super(moduleId, fsmId, activityId, user);
		this.requestType = reqType;
		this.certReq = certReq;
		this.lraType = lraType;
	}
	protected String getCertReqKey(){
		return "pkcs10Request";
	}
	protected String getRequestTypeKey(){
		return "requestType";
	}
	protected String getResponseTypeKey(){
		return "responseType";
	}
	@Override
	protected void encodeEx() {
		mapData.put(user.getUserIdKey(), user.getUserId());
		mapData.put(getRequestTypeKey(), requestType.toString());
		// The LraType is sent under the response-type key, and like requestType it must be
		// non-null, since toString is called on it.
		mapData.put(getResponseTypeKey(), lraType.toString());
		mapData.put(getCertReqKey(), certReq);
	}

	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_CERT_RENEW_FAILED;
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.UPDATE_SUBJECT_CMD;
	}
}
