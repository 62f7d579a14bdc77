/*
 * Builds a TLS SSLContext that presents the client key and certificate from one key store and
 * checks server certificates against another store.
 */
package com.zentafen.ra.rpc.client.https;

import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Https套接字工厂：客户端证书和私钥取自keyStore，信任的服务端证书取自trustStore
 */
public class AuthSSLProtocolSocketFactory2 extends EasySSLProtocolSocketFactory {
	private KeyStore keyStore;

	private String keyPass;

	private KeyStore trustStore;

	public AuthSSLProtocolSocketFactory2(KeyStore keyStore, String keyPass, KeyStore trustStore,
			String trustPass) {
		this.keyStore = keyStore;
		this.keyPass = keyPass;
		this.trustStore = trustStore;
	}

	protected SSLContext createSSLContext() {
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory
					.getDefaultAlgorithm());
			// A null key password is passed as an empty char array.
			kmf.init(keyStore, keyPass == null ? new char[0] : keyPass.toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			tmf.init(trustStore);
			// The protocol name "TLS" lets the provider choose which TLS version to use.
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return context;
		} catch (Exception e) {
			// Any setup failure is rethrown as AuthSSLInitializationError carrying only the
			// message.
			throw new AuthSSLInitializationError(e.getMessage());
		}
	}
}
