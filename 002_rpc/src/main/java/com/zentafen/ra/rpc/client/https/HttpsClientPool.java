/*
 * Keeps one commons-pool GenericObjectPool of HTTPS clients for a single service URL; a
 * HttpsClientFactory makes them from that URL, keystore and password.
 */
package com.zentafen.ra.rpc.client.https;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * 一个服务URL的HttpsClient连接池，设置与HttpsClientPoolFactory相同
 */
public class HttpsClientPool {
	private ObjectPool connPool;

	public HttpsClientPool(String serviceUrl, String keyStore, String storePass) {
		HttpsClientFactory hscf = new HttpsClientFactory();
		hscf.setServiceUrl(serviceUrl);
		hscf.setKeyStore(keyStore);
		hscf.setStorePass(storePass);
		// At most 16 clients are out and 16 kept idle, borrowers wait with no time limit, and each
		// client is validated on return.
		connPool = new GenericObjectPool(hscf, 16, GenericObjectPool.WHEN_EXHAUSTED_BLOCK, -1,
				16, false, true, -1, 3, 30 * 60 * 1000, false);
	}

	public ObjectPool getConnPool() {
		return connPool;
	}
}
