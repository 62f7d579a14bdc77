package com.zentafen.ra.rpc.client.constant;

/**
 * 工作流模块ID
 */
public enum FsmId {
	user,   //个人用户
	ent,	//企业用户
	sitecert, //站点证书
	sys,	//系统管理
	signcode, //软件签名
}
