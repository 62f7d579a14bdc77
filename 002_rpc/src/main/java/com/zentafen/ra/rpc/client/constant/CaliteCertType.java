/*
 * Maps each certificate format to the template name it carries, such as "userAdvCert", which
 * getCertType returns.
 */
package com.zentafen.ra.rpc.client.constant;

/**
 * 不同的CALite证书格式
 */
public enum CaliteCertType {
	/**
	 * 多应用单证书
	 */
	MULTI_APP_SINGLE_CERT("userUsualCert"),
	/**
	 * 多应用双证书
	 */
	MULTI_APP_DUAL_CERT("userAdvCert"),
	/**
	 * 签名单证书
	 */
	SIGN_SINGLE_CERT("userSignCert");
	
	private String certType = null;
	private CaliteCertType(String certType) {
		this.certType = certType;
	}
	
	/**
	 * Returns the string fixed by the enum constant.
	 */
	public String getCertType() {
		return certType;
	}
}
