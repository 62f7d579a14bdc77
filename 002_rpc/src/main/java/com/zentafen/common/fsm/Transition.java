/*
 * A named transition fired by an activity from a starting state, which is given by name.
 */
package com.zentafen.common.fsm;

/**
 * 状态转换：在初始状态下由某个活动触发
 */
public class Transition {
	private String name;

	private String activity;

	private String initStatus;

	public Transition(String name, String activity, String initStatus) {
		this.name = name;
		this.activity = activity;
		this.initStatus = initStatus;
	}

	public String getName() {
		return name;
	}

	public String getActivity() {
		return activity;
	}

	/**
	 * @return 初始状态的名称
	 */
	public String getInitStatus() {
		// Holds a name, not an id, which matches how BaseFSMConfig keys the status map.
		return initStatus;
	}
}
