/*
 * Process-wide singleton that builds one commons-pool ObjectPool of HttpsClient objects through
 * HttpsClientFactory. initialize creates the pool once unless forced, getConnPool hands it out,
 * and destroy closes it so that a later initialize can rebuild it.
 */
package com.zentafen.ra.rpc.client.https;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.commons.pool.impl.GenericObjectPoolFactory;

public class HttpsClientPoolFactory{

	private int _maxIdle;
	private int _maxActive;
	private long _maxWait;
	private byte _whenExhaustedAction;
	private boolean _testOnBorrow;
	private boolean _testOnReturn;
	private boolean _testWhileIdle;
	private long _timeBetweenEvictionRunsMillis;
	private int _numTestsPerEvictionRun;	
	private long _minEvictableIdleTimeMillis;
	
	private ObjectPool connPool = null;
	private boolean bInitialized = false;
	
	private final static HttpsClientPoolFactory hInst = new HttpsClientPoolFactory();
	/**
	 * Defaults allow at most 16 clients. Borrowers block with no time limit (maxWait -1) when all
	 * are in use, and clients are validated on return only. With the eviction interval at -1 no
	 * evictor runs, so the 30-minute idle limit (1,800,000 ms) is not applied.
	 */
	private HttpsClientPoolFactory(){
		this._maxIdle = 16;
		this._maxActive = 16;
		this._maxWait = -1;
		this._whenExhaustedAction = GenericObjectPool.WHEN_EXHAUSTED_BLOCK;
		this._testOnBorrow = false;
		this._testOnReturn = true;
		this._testWhileIdle = false;
		this._timeBetweenEvictionRunsMillis = -1;
		this._numTestsPerEvictionRun = 3;		
		this._minEvictableIdleTimeMillis = 30 * 60 * 1000;
	}
	
	public static HttpsClientPoolFactory getInstance(){
		return HttpsClientPoolFactory.hInst;
	}
	
	public void initialize(String serviceUrl, String keyStore, String storePass, boolean forceInit){
		// A forced call builds a fresh pool with the new settings and replaces connPool.
		if(this.bInitialized && !forceInit){
			return;
		}
		
		HttpsClientFactory hscf = new HttpsClientFactory();
		hscf.setServiceUrl(serviceUrl);
		hscf.setKeyStore(keyStore);
		hscf.setStorePass(storePass);

		@SuppressWarnings("deprecation")
		GenericObjectPoolFactory gopf = new GenericObjectPoolFactory(hscf, 
				this._maxActive, 
				this._whenExhaustedAction, 
				this._maxWait, 
				this._maxIdle, 
				this._testOnBorrow, 
				this._testOnReturn, 
				this._timeBetweenEvictionRunsMillis, 
				this._numTestsPerEvictionRun, 
				this._minEvictableIdleTimeMillis, 
				this._testWhileIdle);
		this.connPool = gopf.createPool();
		this.bInitialized = true;
	}

	public ObjectPool getConnPool() {
		return connPool;
	}

	public void destroy(){
		this.bInitialized = false;
		// Errors from close or clear are ignored. connPool becomes null, so getConnPool returns
		// null until the next initialize.
		try{
			if(this.connPool != null){
				this.connPool.close();
				this.connPool.clear();
				this.connPool = null;
			}
		}catch(Exception e){
			
		}
	}
	
}
