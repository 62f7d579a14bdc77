/*
 * Builds the certificate-unfreeze request as a DefaultCommand: the user's ID is the one entry
 * encodeEx adds to mapData, and the final getType and getErr return fixed constants.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

/**
 * 解冻证书
 */
public class UnfreezeCertCmd extends DefaultCommand {

	public UnfreezeCertCmd(String moduleId, String fsmId, String activityId,
			User user) {
		super(moduleId, fsmId, activityId, user);
	}

	@Override
	protected void encodeEx() {
		mapData.put(user.getUserIdKey(), user.getUserId());
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.UNFREEZE_CERT_CMD;
	}

	@Override
	public final KraErr getErr() {
		// Failure is reported under the revalidate error code.
		return BaseKraErr.ERROR_REVALIDATE_FAILED;
	}

}
