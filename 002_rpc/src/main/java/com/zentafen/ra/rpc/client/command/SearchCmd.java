/*
 * Search command built from a condition map instead of a user. It passes an anonymous User whose
 * encode does nothing and whose id key is "USER_ID", and encodeEx copies all condition entries
 * into mapData.
 */
package com.zentafen.ra.rpc.client.command;

import com.zentafen.ra.rpc.client.CmdType;
import com.zentafen.ra.rpc.client.DefaultCommand;
import com.zentafen.ra.rpc.client.KraErr;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;

import java.util.Map;

public class SearchCmd extends DefaultCommand {

	private Map<String, Object> condition = null;
	
	public SearchCmd(String modId, String fsmId, String activityId, Map<String, Object> condition) {
		super(modId, fsmId, activityId, new User(){
			@Override
			protected void encode() {
			}

			@Override
			public String getUserIdKey() {
				return "USER_ID";
			}
			
		});
		
		this.condition = condition;			
	}
	
	/**
	 * condition must not be null; its keys go out as given, and no user id is added here.
	 */
	@Override
	protected void encodeEx() {
		mapData.putAll(condition);
	}

	@Override
	public CmdType getType() {
		return BaseCmdType.SEARCH_CMD;
	}

	@Override
	public KraErr getErr() {
		return BaseKraErr.ERROR_SEARCH;
	}

}
