/*
 * Builds the key-update request as a DefaultCommand. The constructor stores the request type, the
 * PKCS#10 request text and the response type. encodeEx writes these, with the user ID, into
 * mapData under the keys returned by the three protected getters, so a subclass can rename a key
 * by overriding its getter.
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
 * 密钥更新
 */
public class UpdateKeyCmd extends DefaultCommand {
	protected String certReq = null;
	protected ReqType requestType = null;
	protected LraType lraType = null;

	public UpdateKeyCmd(String moduleId, String fsmId, String activityId,
			User user, ReqType reqType, String certReq, LraType lraType) {
		super(moduleId, fsmId, activityId, user);
		this.requestType = reqType;
		this.certReq = certReq;
		this.lraType = lraType;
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

	@Override
	protected void encodeEx() {
		mapData.put(user.getUserIdKey(), user.getUserId());
		// requestType and lraType are turned into text with toString, so both must be non-null by
		// the time encodeEx runs, or it throws NullPointerException.
		mapData.put(getRequestTypeKey(), requestType.toString());
		mapData.put(getResponseTypeKey(), lraType.toString());
		mapData.put(getCertReqKey(), certReq);
	}

	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_KEY_UPDATE_FAILED;
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.UPDATE_KEY_CMD;
	}
}
