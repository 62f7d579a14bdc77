/*
 * Freeze-certificate command that puts only the user id into mapData, keyed by
 * User.getUserIdKey().
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

public class FreezeCertCmd extends DefaultCommand {

	
	public FreezeCertCmd(String modId, String fsmId, String activityId, User user) {
		super(modId, fsmId, activityId, user);
	}

	@Override
	protected void encodeEx() {
		// add userId
		mapData.put(user.getUserIdKey(), user.getUserId());
	}
	
	@Override
	public final CmdType getType() {
		return BaseCmdType.FREEZE_CERT_CMD;
	}

	/**
	 * A failed freeze reports ERROR_INVALIDATE_FAILED, so code that matches on error codes must
	 * expect that value for this command.
	 */
	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_INVALIDATE_FAILED;
	}
}
