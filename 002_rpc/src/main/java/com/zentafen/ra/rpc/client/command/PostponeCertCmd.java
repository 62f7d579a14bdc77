/*
 * Certificate postponement command. The constructor stores an LRA type, and encodeEx writes the
 * user id plus that type into mapData. The final getErr and getType give
 * ERROR_POSTPONE_CERT_FAILED and POSTPONE_CERT_CMD.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

import koal.ra.caclient.LraType;

public class PostponeCertCmd extends DefaultCommand {

	protected LraType lraType = null;
	
	public PostponeCertCmd(String modId, String fsmId, String activityId, User user, LraType lraType) {
		super(modId, fsmId, activityId, user);
		this.lraType = lraType;		
	}

	protected String getCertReqKey(){return "pkcs10Request";}	
	protected String getRequestTypeKey(){return "requestType";}
	/**
	 * The key getters are protected, so a subclass can rename the wire keys without rewriting
	 * encodeEx.
	 */
	protected String getResponseTypeKey(){return "responseType";}

	/**
	 * lraType must be non-null because toString() is called on it, and its text goes under the
	 * "responseType" key.
	 */
	@Override
	protected void encodeEx() {
		// add userId
		mapData.put(user.getUserIdKey(), user.getUserId());	
		// add lraType
		mapData.put(getResponseTypeKey(), lraType.toString());
	}
	
	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_POSTPONE_CERT_FAILED;
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.POSTPONE_CERT_CMD;
	}
}
