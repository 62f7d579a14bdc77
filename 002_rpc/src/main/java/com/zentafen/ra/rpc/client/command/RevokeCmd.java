/*
 * Revocation command that can target a user id, a certificate serial number under "CERT_SN", or
 * both, adding each only when present. The final getErr and getType give ERROR_REVOKE_FAILED and
 * REVOKE_CMD.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

public class RevokeCmd extends DefaultCommand {

	
	/**
	 * @param modId
	 *            命令模块
	 * @param fsmId
	 *            用户状态
	 * @param activityId
	 *            命令实现的操作ID
	 * @param user
	 *            命令相关联的用户
	 */
	public RevokeCmd(String modId, String fsmId, String activityId, User user) {
		super(modId, fsmId, activityId, user);
	}

	/**
	 * The user id is skipped when StringUtils.isEmptyStringWithTrim judges it empty, for example "
	 * ", so a revoke by serial number alone sends no id key.
	 */
	@Override
	protected void encodeEx() {
		// add userId
		if(!StringUtils.isEmptyStringWithTrim(user.getUserId()))
			mapData.put(user.getUserIdKey(), user.getUserId());		
		// 如果是按序列号吊销，添加序列号
		if (user.getValue("CERT_SN") != null && user.getValue("CERT_SN").toString().length() > 0) {
			mapData.put("CERT_SN", user.getValue("CERT_SN"));
		}
	}
	
	@Override
	public final KraErr getErr() {
		return BaseKraErr.ERROR_REVOKE_FAILED;
	}

	@Override
	public final CmdType getType() {
		return BaseCmdType.REVOKE_CMD;
	}
}
