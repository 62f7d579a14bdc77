package com.zentafen.ra.rpc.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * RPC客户端对应的用户主体.可持有多个用户属性。<br>
 * 由于用户存在当证书，因此最重要的属性是用户唯一标识(userid)以及描述信息。<br>
 * 对于可以通过调用者保存于本地的用户信息，可直接存入，解决服务器不必要的读取数据库操作。比如登录用户信息、用户电子邮箱、电话等 <br>
 * 将用户信息以Map 型键值对存储于属性之中。<br>
 * 
 */ 
public abstract class User {
	/** 属性集合对象 */
	protected final Map<String,Object> mapData = new HashMap<String,Object>();
	
	/** 构造方法 */
	public User() {
	}
	
	/**
	 * 用户主体的属性中必定包含"用户信息编号"
	 * @return "用户信息编号"的属性名
	 */
	public abstract String getUserIdKey();
	
	/**
	 * 获取用户信息编号，不存在时返回空串
	 * @return 用户信息编号
	 */
	public final String getUserId() {
		// A missing id yields "", so KraStub's log and error messages show an empty id rather than
		// null. Non-string ids are rendered with toString().
		Object userId = getValue(getUserIdKey());
		if( userId == null )
			return "";
		else if( userId instanceof String )
			return (String)userId;
		else 
			return userId.toString();
	}
	
	protected abstract void encode();
	
	/**
	 * 用户对象属性名
	 * @return 属性集合
	 */
	public final Set<String> keySet() {
		return mapData.keySet();
	}
	
	/**
	 * 获取用户属性对应的属性值
	 * @param key 用户属性名
	 * @return 属性值
	 */
	public final Object getValue(String key) {
		return mapData.get(key);
	}
}
