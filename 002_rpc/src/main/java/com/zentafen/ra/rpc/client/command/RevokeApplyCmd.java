/*
 * Revocation application command that puts only the user id into mapData; final overrides pin it
 * to REVOKE_APPLY_CMD and ERROR_REVOKE_APPLY_FAILED.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

public class RevokeApplyCmd extends DefaultCommand {

	public RevokeApplyCmd(String modId, String fsmId, String activityId,
			User user) {
		super(modId, fsmId, activityId, user);
	}

	/**
	 * Unlike RevokeCmd, the user id is put without an emptiness check and no serial number is
	 * added.
	 */
	@Override
	protected void encodeEx() {
		// add userId
		mapData.put(user.getUserIdKey(), user.getUserId());			
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.REVOKE_APPLY_CMD;
	}

	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_REVOKE_APPLY_FAILED;
	}

}
