/*
 * Holds a certificate request normalised on construction: CR and LF are removed, then
 * CertFormatUtil.unFormatSiteReq is applied. Subclasses' decode fills the mapData properties,
 * which are read through keySet and getProperty.
 */
package com.zentafen.ra.rpc.client;

import com.zentafen.common.util.CertFormatUtil;

import java.util.Properties;
import java.util.Set;

public abstract class Device {
	protected Properties mapData = new Properties();

	protected String certReq = null;

	public abstract void decode() throws Exception;

	public Device(String certReq) {
		certReq = filterCrlf(certReq);
		// 去掉包围证书请求的头尾部分
		certReq = CertFormatUtil.unFormatSiteReq(certReq);
		this.certReq = certReq;
	}

	public final String getCertReq() {
		return certReq;
	}

	public final Set<Object> keySet() {
		return mapData.keySet();
	}

	public final String getProperty(String key) {
		// Properties, as a Hashtable, rejects a null key, so a null key returns null here instead.
		return key != null ? mapData.getProperty(key) : null;
	}

	/**
	 * Drops every CR and LF, e.g. "AB\r\nCD" becomes "ABCD". Null and empty input come back
	 * unchanged.
	 */
	static String filterCrlf(String sz) {
		if ((sz == null) || (sz.length() == 0)) {
			return sz;
		}

		StringBuffer sb = new StringBuffer();

		char[] strChar = sz.toCharArray();

		for (int i = 0; i < strChar.length; i++) {
			if ((strChar[i] == '\r') || (strChar[i] == '\n')) {
				continue;
			}
			sb.append(strChar[i]);
		}
		return sb.toString();

	}

}
