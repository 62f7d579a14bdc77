/*
 * Builds a certificate-update request by extending the user-update command. The parent's encodeEx
 * runs first, then this class adds the user id, request type, LRA type and certificate request to
 * mapData.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.resp.QueryResp;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

public class CaliteUserUpdateCertCmd extends UserUpdateCmd {

	protected String certReq = null;
	protected ReqType requestType = null;
	protected LraType lraType = null;
	
	public CaliteUserUpdateCertCmd(String moduleId, String fsmId, String activityId, User user, QueryResp oldDetail, ReqType reqType, String certReq, LraType lraType) {
		super(moduleId, fsmId, activityId, user, oldDetail);
		this.requestType = reqType;
		this.certReq = certReq;
		this.lraType = lraType;		
	}

	@Override
	protected void encodeEx() {
		super.encodeEx();
		// add userId
		mapData.put(user.getUserIdKey(), user.getUserId());
		// add requestType
		mapData.put(getRequestTypeKey(), requestType.toString());
		// add lraType
		mapData.put(getResponseTypeKey(), lraType.toString());
		// add cert req
		mapData.put(getCertReqKey(), certReq);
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
