/*
 * One state of a flow, with an id and a display name.
 */
package com.zentafen.common.fsm;

/**
 * 流程中的一个状态
 */
public class Status {
	private String id;

	private String name;

	public Status(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
