/*
 * Review command whose type and error code depend on the ReviewType given at construction.
 * encodeEx sends only the user id, and the review type itself is not put into mapData.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;
import com.zentafen.ra.rpc.client.constant.ReviewType;

public class ReviewCmd extends DefaultCommand {

	protected ReviewType type = null;
	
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
	public ReviewCmd(String modId, String fsmId, String activityId,
			User user, ReviewType type) {
		super(modId, fsmId, activityId, user);
		this.type = type;
	}

	@Override
	protected void encodeEx() {
		// add userId
		mapData.put(user.getUserIdKey(), user.getUserId());		
	}
	
	/**
	 * CANCEL selects AUDIT_CANCEL_CMD; any other value, including null, selects REVIEW_CMD.
	 */
	@Override
	public final CmdType getType() {
		return type == ReviewType.CANCEL ? BaseCmdType.AUDIT_CANCEL_CMD
				: BaseCmdType.REVIEW_CMD;
	}

	
	/**
	 * Mirrors getType: CANCEL gives ERROR_AUDIT_CANCEL_FAILED, and every other value gives
	 * ERROR_REVIEW_FAILED.
	 */
	@Override
	public final KraErr getErr() {
		return type == ReviewType.CANCEL ? BaseKraErr.ERROR_AUDIT_CANCEL_FAILED
				: BaseKraErr.ERROR_REVIEW_FAILED;
	}
}
