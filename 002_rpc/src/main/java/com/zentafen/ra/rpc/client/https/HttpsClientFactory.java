/*
 * Pool factory that creates initialized HttpsClient instances from the URL, keystore path and
 * password set on it, so the setters must be called before the pool makes objects.
 */
package com.zentafen.ra.rpc.client.https;

import org.apache.commons.pool.BasePoolableObjectFactory;

public class HttpsClientFactory extends BasePoolableObjectFactory{

	private String serviceUrl = null;
	private String keyStore = null;
	private String storePass = null;
	
	@Override
	public Object makeObject() throws Exception {
		HttpsClient client = new HttpsClient(this.serviceUrl, this.keyStore, this.storePass);

		try{
			client.initialize();
			return client;
		}catch(Exception e){
			// Initialization errors are rethrown with the service URL appended, so pool callers
			// see which endpoint failed.
			throw new Exception("与服务端创建HTTPS连接时出现错误: " + e.getMessage() + "(url: " + this.serviceUrl + ")");
		}
	}

	@Override
	public void activateObject(Object obj) throws Exception {
		
	}

	@Override
	public void destroyObject(Object obj) throws Exception {
		if(obj instanceof HttpsClient){
			((HttpsClient)obj).disconnect();
		}
	}

	@Override
	public void passivateObject(Object obj) throws Exception {
		
	}

	@Override
	public boolean validateObject(Object obj) {
		if(obj instanceof HttpsClient){
			return ((HttpsClient)obj).isConnected();
		}

        return false;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getKeyStore() {
		return keyStore;
	}

	public void setKeyStore(String keyStore) {
		this.keyStore = keyStore;
	}

	public String getStorePass() {
		return storePass;
	}

	public void setStorePass(String storePass) {
		this.storePass = storePass;
	}

}
