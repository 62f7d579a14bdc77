/*
 * Text helpers for certificate requests.
 */
package com.zentafen.common.util;

/**
 * 证书及请求格式工具
 */
public class CertFormatUtil {

	/**
	 * 去掉证书请求的"-----BEGIN ...-----"、"-----END ...-----"头尾
	 */
	public static String unFormatSiteReq(String certReq) {
		if (certReq == null) {
			return null;
		}
		// For example, "-----BEGIN X-----\nABC\n-----END X-----" becomes "ABC" after trimming.
		return certReq.replaceAll("-----(BEGIN|END)[^-]*-----", "").trim();
	}
}
