package com.zentafen.ra.rpc.client.constant;

/**
 * 流程id
 */
public enum CaliteFsmId {
	/**
	 * 用户证书业务流程id
	 */
	userCert,
	/**
	 * 设备证书业务流程id
	 */
	devCert,
	/**
	 * 系统级业务流程id
	 */
	sys
}
