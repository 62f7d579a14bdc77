/*
 * Reissue application command whose body from this class is just the user id; the final getType
 * and getErr give REISSUE_APPLY_CMD and ERROR_REISSUE_APPLY_FAILED.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

public class ReissueApplyCmd extends DefaultCommand {

	public ReissueApplyCmd(String modId, String fsmId, String activityId,
			User user) {
		super(modId, fsmId, activityId, user);
	}

	/**
	 * The id key is not fixed here but is asked of the User, and the value is put without a null
	 * check.
	 */
	@Override
	protected void encodeEx() {
		// add userId
		mapData.put(user.getUserIdKey(), user.getUserId());		
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.REISSUE_APPLY_CMD;
	}

	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_REISSUE_APPLY_FAILED;
	}
}
