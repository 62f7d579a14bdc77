/*
 * Builds the request that unfreezes a user's key-update right as a DefaultCommand. The constructor
 * hands module, FSM, activity and user to the superclass, encodeEx adds the user's ID under the
 * key the User supplies, and the final getType and getErr return fixed constants.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

/**
 * 解冻密钥更新权限
 */
public class UnfreezeApplyCmd extends DefaultCommand {

	public UnfreezeApplyCmd(String moduleId, String fsmId, String activityId,
			User user) {
		super(moduleId, fsmId, activityId, user);
	}

	@Override
	protected void encodeEx() {
		mapData.put(user.getUserIdKey(), user.getUserId());
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.UNFREEZE_APPLY_CMD;
	}

	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_UNFREEZE_APPLY_FAILED;
	}

}
