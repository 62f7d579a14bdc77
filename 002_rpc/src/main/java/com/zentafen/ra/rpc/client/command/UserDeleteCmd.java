/*
 * Builds the user-deletion request as a DefaultCommand whose only added entry is the user's ID.
 * Unlike the neighbouring commands, getType and getErr are not final, so a subclass may change the
 * command type or error code.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

/**
 * 删除用户
 */
public class UserDeleteCmd extends DefaultCommand {

	public UserDeleteCmd(String moduleId, String fsmId, String activityId,
			User user) {
		super(moduleId, fsmId, activityId, user);
	}

	@Override
	protected void encodeEx() {
		mapData.put(user.getUserIdKey(), user.getUserId());
	}

	@Override
	public CmdType getType() {
		return BaseCmdType.USER_DELETE;
	}

	@Override
	public KraErr getErr() {
		return BaseKraErr.ERROR_UNREG_USER_FAILED;
	}

}
