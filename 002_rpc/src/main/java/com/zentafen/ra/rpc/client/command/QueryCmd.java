/*
 * Query command for one user: encodeEx puts the user id into mapData, and the final getErr and
 * getType report ERROR_QUERY_FAILED and QUERY_CMD.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

public class QueryCmd extends DefaultCommand {

	public QueryCmd(String modId, String fsmId, String activityId,
			User user) {
		super(modId, fsmId, activityId, user);
	}

	/**
	 * No other User fields are copied, unlike CertApplyCmd, which sends every non-null field.
	 */
	@Override
	protected void encodeEx() {
		// add userId
		mapData.put(user.getUserIdKey(), user.getUserId());			
	}

	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_QUERY_FAILED;
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.QUERY_CMD;
	}
}
