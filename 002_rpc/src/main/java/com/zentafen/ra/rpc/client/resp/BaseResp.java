/*
 * Supplies USER_ID as the key for the inherited user status lookup and reads USER_ID as an int
 * through MiscUtil.parseInt.
 */
package com.zentafen.ra.rpc.client.resp;

import com.zentafen.common.util.MiscUtil;

public class BaseResp extends DefaultResp {

	@Override
	protected String getUserStatusIdKey() {
		return "USER_STATUS_ID";
	}

	public int getUserId() {
		return MiscUtil.parseInt(getValue("USER_ID"));
	}

}
