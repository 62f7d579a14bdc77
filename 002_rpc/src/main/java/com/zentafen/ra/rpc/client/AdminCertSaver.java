/*
 * Static map of administrator certificates keyed by service URL and shared across the process.
 * Saving an existing URL replaces its entry, and an unknown URL gives null.
 */
package com.zentafen.ra.rpc.client;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public class AdminCertSaver {
	private static final Map<String, X509Certificate> url2CertMap = new HashMap<String, X509Certificate>();

	public static void saveCert(String serviceUrl, X509Certificate cert) {
		url2CertMap.put(serviceUrl, cert);
	}

	public static X509Certificate getCert(String serviceUrl) {
		return url2CertMap.get(serviceUrl);
	}
}
