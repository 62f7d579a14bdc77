/*
 * Maps each module to its path segment, "/certAdmin" or "/sys", returned by getModuleId.
 */
package com.zentafen.ra.rpc.client.constant;

/**
 * 模块类型
 */
public enum CaliteModuleId {
	/**
	 * 用户证书业务相关接口
	 */
	certAdmin("/certAdmin"),
	/**
	 * 系统相关接口
	 */
    sys("/sys");

	
	private String moduleId =  null;
	private CaliteModuleId(String id) {
		this.moduleId = id;
	}
	
	public String getModuleId() {
		return moduleId;
	}

}
