/*
 * Builds the user-update request from the new User and a QueryResp holding the user's current
 * record. oldDetail must be non-null, because encodeEx reads from it every time.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;
import com.zentafen.ra.rpc.client.resp.QueryResp;

import java.util.Iterator;
import java.util.Set;

/**
 * 用户更新操作
 */
public class UserUpdateCmd extends DefaultCommand {
	QueryResp oldDetail = null;
	public UserUpdateCmd(String moduleId, String fsmId, String activityId, User user, QueryResp oldDetail) {
		super(moduleId, fsmId, activityId, user);
		this.oldDetail = oldDetail;
	}
	/**
	 * 写入用户的所有非空字段；CERT_CN 和 USER_CERT_TYPE 取自原有信息，
	 * RA_ID 未提供时也取自原有信息。
	 */
	@Override
	protected void encodeEx() {
		mapData.put(user.getUserIdKey(), user.getUserId());
		
		// Each key of the user is cast to String, so a non-String key throws ClassCastException.
		// Null values are skipped so they never blank a field.
		Set<?> keys = user.keySet();
		Iterator<?> it = keys.iterator();
		if(null != it){
			while(it.hasNext()){
				String key = (String)it.next();
				Object value = user.getValue(key);
				if(null != value){
					mapData.put(key, value);
				}
			}
		}
		
		// These two are written after the user's fields, so they always take the stored values
		// even when the user supplied different ones.
		mapData.put("CERT_CN", oldDetail.getValue("CERT_CN"));
		mapData.put("USER_CERT_TYPE", oldDetail.getValue("USER_CERT_TYPE"));
		
		if(null == mapData.get("RA_ID")){
			mapData.put("RA_ID", oldDetail.getValue("RA_ID"));
		}
	}

	@Override
	public final KraErr getErr()
	{
		return BaseKraErr.ERROR_USER_UPDATE_FAILED;
	}

	@Override
	public final CmdType getType()
	{
		return BaseCmdType.USER_UPDATE;
	}
}
