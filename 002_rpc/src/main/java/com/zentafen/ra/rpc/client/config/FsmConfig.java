/*
 * Looks up FSM transitions from a configuration shared through a single instance. load must run
 * before getTransId. getTransId first finds the FSM by ID, then the status whose ID equals the
 * given number, then the first transition for that activity that starts from that status's name. A
 * missing piece at any step yields null.
 */
package com.zentafen.ra.rpc.client.config;

import com.zentafen.common.fsm.FSM;
import com.zentafen.common.fsm.Status;
import com.zentafen.common.fsm.Transition;
import com.zentafen.common.fsm.base.config.BaseFSMConfig;

import java.util.Map;

public class FsmConfig {
	private  BaseFSMConfig cfgFsm = new BaseFSMConfig();

	private FsmConfig(){
	}
	private final static FsmConfig hInst = new FsmConfig();
	public static FsmConfig getInstance(){
		return hInst;
	}
	
	public void load(String path) throws ConfigException{
		cfgFsm.setPath(path);
		try {
			cfgFsm.load();
		} catch (Exception e) {
			throw new ConfigException("Failed to load the fsm config '" + path + "': " + e.getMessage(), e);
		}
	}
	
	private Status getStatusWithId(FSM fsm,int statusId){
		Map<?, ?>mapStatus = fsm.getStatusMap();
		Object [] items = mapStatus.values().toArray();
		for(int n=0;n<items.length;n++){
			Status status = (Status) items[n];
			// Each status ID is parsed as an integer, so a non-numeric ID throws
			// NumberFormatException. The first match in the map's iteration order wins.
			if( Integer.parseInt (status.getId()) == statusId){
				return status;
			}
		}
		return null;
	}
	private String getTransId(FSM fsm,String activityId,Status status){
		Map<?, ?>mapTrans = fsm.getTransitionMap();
		Object []items = mapTrans.values().toArray();
		for(int n=0;n<items.length;n++){
			Transition trans = (Transition) items[n];
			// Matching uses the status name rather than its numeric ID.
			if(trans.getActivity().equals(activityId) && 
					trans.getInitStatus().equals(status.getName())){
				return trans.getName(); 
			}
		}
		return null;
	}
	/**
	 * 跟据当前状态取得转换ID
	 */
	public String getTransId(String fsmId,String activityId,int statusId){
		FSM fsm = cfgFsm.getFSM(fsmId);
		if(fsm == null){
			return null;
		}
		Status status = getStatusWithId(fsm, statusId);
		if(status == null){
			return null;
		}
		return getTransId(fsm,activityId, status);
	}
}
