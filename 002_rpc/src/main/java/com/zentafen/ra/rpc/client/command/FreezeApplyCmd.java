/*
 * Freeze application command: encodeEx adds only the user id, under the key the User supplies.
 * getType and getErr report FREEZE_APPLY_CMD and ERROR_FREEZE_APPLY_FAILED.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

public class FreezeApplyCmd extends DefaultCommand{

	public FreezeApplyCmd(String modId, String fsmId, String activityId,
			User user) {
		super(modId, fsmId, activityId, user);
	}
	
	@Override
	protected void encodeEx() {
		// add userId
		mapData.put(user.getUserIdKey(), user.getUserId());		
	}

	/**
	 * Both accessors are final, so a subclass cannot change which command or error this request
	 * maps to.
	 */
	@Override
	public final CmdType getType() {
		return BaseCmdType.FREEZE_APPLY_CMD;
	}

	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_FREEZE_APPLY_FAILED;
	}
}
