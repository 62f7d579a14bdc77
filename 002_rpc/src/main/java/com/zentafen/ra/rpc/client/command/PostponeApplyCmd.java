/*
 * Postponement application command carrying only the user id; the final getErr and getType return
 * ERROR_POSTPONE_APPLY_FAILED and POSTPONE_APPLY_CMD.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

public class PostponeApplyCmd extends DefaultCommand {

	
	public PostponeApplyCmd(String modId, String fsmId, String activityId,
			User user) {
		super(modId, fsmId, activityId, user);
	}

	/**
	 * The key is taken from the User itself, so this command works with User types that use
	 * different id keys.
	 */
	@Override
	protected void encodeEx() {
		// add userId
		mapData.put(user.getUserIdKey(), user.getUserId());		
	}

	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_POSTPONE_APPLY_FAILED;
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.POSTPONE_APPLY_CMD;
	}

}
