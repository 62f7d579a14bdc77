/*
 * A user whose attributes are stored directly in mapData under fixed keys, such as USER_ID and
 * USER_NAME. encode has nothing left to do.
 */
package com.zentafen.ra.rpc.client;

/**
 * 用户主体，用户信息编号的属性名为USER_ID
 */
public class CaliteUser extends User {
	public static final String USER_ID_KEY = "USER_ID";

	public CaliteUser() {
	}

	/**
	 * Stores the given id under USER_ID; the no-arg constructor leaves it unset.
	 */
	public CaliteUser(String userId) {
		addValue(USER_ID_KEY, userId);
	}

	public String getUserIdKey() {
		return USER_ID_KEY;
	}

	/**
	 * 属性已保存在mapData中，无需另行编码
	 */
	protected void encode() {
	}

	/**
	 * A repeated key replaces the earlier value.
	 */
	public void addValue(String key, Object value) {
		mapData.put(key, value);
	}

	public void setUserName(String userName) {
		addValue("USER_NAME", userName);
	}

	public void setCountry(String country) {
		addValue("USER_COUNTRY", country);
	}

	public void setOrg(String org) {
		addValue("USER_ORG", org);
	}

	public void setOrgUnit(String orgUnit) {
		addValue("USER_ORG_UNIT", orgUnit);
	}

	public void setOrgSubUnit(String orgSubUnit) {
		addValue("USER_ORG_SUBUNIT", orgSubUnit);
	}
}
