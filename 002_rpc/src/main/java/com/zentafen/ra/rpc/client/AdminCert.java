/*
 * Process-wide singleton holding one administrator certificate: getInstance returns the shared
 * instance, whose certificate is null until setAuthCert stores one.
 */
package com.zentafen.ra.rpc.client;

import java.security.cert.X509Certificate;

/** 客户端使用管理员证书的帮助类，主要用于客户端证书的保存和读取 */
public class AdminCert {
	private X509Certificate authCert = null;
	protected static AdminCert hInst = new AdminCert();

	public static AdminCert getInstance() {
		return hInst;
	}

	public X509Certificate getAuthCert() {
		return authCert;
	}

	public void setAuthCert(X509Certificate authCert) {
		this.authCert = authCert;
	}

}
