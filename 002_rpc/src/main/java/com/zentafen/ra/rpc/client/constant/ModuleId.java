/*
 * Maps each module constant to its path text, a slash followed by the constant name; for example,
 * signcode gives "/signcode".
 */
package com.zentafen.ra.rpc.client.constant;

public enum ModuleId {
	user("/user"), //个人证书播发模块
	ent("/ent"), //企业证书播发模块
	signcode("/signcode"),
    sys("/sys");     //系统管理模块最高级别
    
    private String moduleId = null;
	
	private ModuleId(String moduleId){
		this.moduleId = moduleId;
	}
	
	public String getModuleId(){
		return this.moduleId;
	}
}
