/*
 * Key-update application command: this class sends just the user id. The final getType and getErr
 * tie it to KEY_UPDATE_APPLY_CMD and, on failure, ERROR_KEY_UPDATE_APPLY_FAILED.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

public class KeyUpdateApplyCmd extends DefaultCommand {

	/**
	 * @param modId
	 *            命令所属的模块Id
	 * @param user
	 *            申请用户信息
	 */
	public KeyUpdateApplyCmd(String modId, String fsmId,
			String activityId, User user) {
		super(modId, fsmId, activityId, user);		
	}

	/**
	 * No null check is made; whatever getUserId() returns is put under getUserIdKey().
	 */
	@Override
	protected void encodeEx() {
		// add userId
		mapData.put(user.getUserIdKey(), user.getUserId());
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.KEY_UPDATE_APPLY_CMD;
	}

	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_KEY_UPDATE_APPLY_FAILED;
	}
}
