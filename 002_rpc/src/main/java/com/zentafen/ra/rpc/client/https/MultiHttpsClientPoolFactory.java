/*
 * Keeps one connection pool per service URL and creates it under a class-wide lock on first
 * request. keyStore and storePass only matter on that first call; later calls for the URL get the
 * existing pool.
 */
package com.zentafen.ra.rpc.client.https;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.pool.ObjectPool;

public class MultiHttpsClientPoolFactory {

	private static final Map<String, ObjectPool> url2PoolMap = new HashMap<String, ObjectPool>();
	
	public static synchronized ObjectPool getPoolInstance(String serviceUrl, String keyStore, String storePass){
		ObjectPool connPool = url2PoolMap.get(serviceUrl);
		if(connPool == null){
			HttpsClientPool pool = new HttpsClientPool(serviceUrl, keyStore, storePass);
			connPool = pool.getConnPool();
			url2PoolMap.put(serviceUrl, connPool);
		}
		return connPool;
	}
	
}
