/*
 * Keeps one shared KraProperties per service URL in a static map guarded by the class lock.
 * getPropInstance creates the entry on first request, and setPropInstance replaces whatever is
 * already registered.
 */
package com.zentafen.ra.rpc.client.config;

import java.util.HashMap;
import java.util.Map;

/**
 * KRA配置初始化类
 * 按服务地址缓存 KraProperties 实例，每个地址只创建一次。
 */

public class KraPropFactory {
	private final static Map<String, KraProperties> url2PropMap = new HashMap<String, KraProperties>();

	public static synchronized KraProperties getPropInstance(String serviceUrl){
		
		KraProperties prop = url2PropMap.get(serviceUrl);
		
		if(null == prop){
			prop = new KraProperties();
			url2PropMap.put(serviceUrl, prop);
		}

		return prop;
	}


	/**
	 * 登记某服务地址已加载的配置，通讯时按地址取用
	 */
	public static synchronized void setPropInstance(String serviceUrl, KraProperties prop){
		url2PropMap.put(serviceUrl, prop);
	}
}
