/*
 * Base for named command kinds; subclasses pass in the name that getName returns.
 */
package com.zentafen.ra.rpc.client;

/**
 * 命令类型
 */
public abstract class CmdType {
	protected String name = null;

	protected CmdType(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
