/*
 * Keeps the "https" Protocol built for each service URL in a static map, so it can be registered
 * JVM-wide again before talking to that URL. Saving the same URL again overwrites the earlier
 * entry.
 */
package com.zentafen.ra.rpc.client.https;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.protocol.Protocol;

/**
 * 用于管理与服务端连接地址相对应的Protocol对象，实现同一个JVM虚拟机中多个HttpsClient连接不同的RA请求；
 * 如果不使用该类的话，在建立多个连接后，后续创建的HttpsClient将覆盖之前创建的HttpsClient所使用的Protocol;
 *
 */
public class HttpsProtocolMngr {

	/**
	 * 保存服务url对应的Protocol实例
	 */
	private final static Map<String, Protocol> url2ProtoMap = new HashMap<String, Protocol>();
	
	public static void saveProtocol(String url, final Protocol protocol){
		if(url == null){
			throw new IllegalArgumentException("url is null");
		}
		if(protocol == null){
			throw new IllegalArgumentException("protocol is null");
		}
		
		url2ProtoMap.put(url, protocol);
	}
	
	public static void reRegisterProtocol(String url){
		// A URL that was never saved gives a null protocol here, which is passed on unchanged.
		Protocol protocol = url2ProtoMap.get(url);
		HttpsProtocolMngr.reRegisterProtocol(protocol);
	}
	
	public static void reRegisterProtocol(final Protocol protocol){
		Protocol.registerProtocol("https", protocol);
	}
	
}
