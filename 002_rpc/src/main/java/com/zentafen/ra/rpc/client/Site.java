package com.zentafen.ra.rpc.client;

import java.util.Properties;
import java.util.Set;

/**
 * 客户端 - 组织机构对象 
 * 
 * 
 */
public abstract class Site {
	protected final Properties propsData = new Properties();
	
	/**
	 * 获取该分支机构的所有属性名
	 * @return 该机构的所有属性名
	 */
	public final Set<Object> keySet() {
		return propsData.keySet();
	}

	/**
	 * 获取指定属性名的属性值
	 * @param key 属性名称
	 * @return 属性值
	 */
	public final String getValue(String key) {
		// A null key returns null instead of reaching Properties, which does not accept null keys.
		return key != null ? propsData.getProperty(key) : null;
	}

	/**
	 * 设置指定属性名的属性值。若属性不存在，则新增。存在，则修改
	 * @param key 属性名称
	 * @param value 属性值
	 */
	protected final void setValue(String key, String value) {
		// A null key or value is ignored. Properties cannot store null, so an existing value
		// cannot be cleared this way.
		if( key != null && value != null )
			propsData.setProperty(key,value);
	}

	/**
	 * 获取分支机构唯一标识 
	 * @return 分支机构唯一标识
	 */
	public abstract String getSiteName();
}
