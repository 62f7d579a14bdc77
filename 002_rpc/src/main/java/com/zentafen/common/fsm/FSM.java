/*
 * A named state machine holding its states and transitions in maps keyed by name. The getters
 * return the live maps, and loaders such as BaseFSMConfig fill them directly.
 */
package com.zentafen.common.fsm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 有限状态机：状态按名称，转换按名称
 */
public class FSM {
	private String id;

	/**
	 * LinkedHashMap keeps states in the order they were inserted.
	 */
	private Map<String, Status> statusMap = new LinkedHashMap<String, Status>();

	private Map<String, Transition> transitionMap = new LinkedHashMap<String, Transition>();

	public FSM(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Map<String, Status> getStatusMap() {
		return statusMap;
	}

	public Map<String, Transition> getTransitionMap() {
		return transitionMap;
	}
}
