package com.zentafen.ra.rpc.client;

/**
 * Holds an extension OID and its value. The accessors are package-private, so only this package
 * reads or sets them.
 */
public class Extension {
	/** 扩展项的OID */
	private String oid = null;
	/** 扩展项的值 */
	private String value = null;

	/**
	 * 获取扩展项的OID的内容
	 */
	String getOid() {
		return oid;
	}

	/**
	 * 设置扩展项的OID的内容
	 * 
	 * @param oid
	 */
	void setOid(String oid) {
		this.oid = oid;
	}

	/**
	 * 获取扩展项的内容
	 */
	String getValue() {
		return value;
	}

	/**
	 * 设置扩展项的内容
	 * 
	 * @param value
	 */
	void setValue(String value) {
		this.value = value;
	}
}
