/*
 * Provides three fixed review outcomes, each holding a Chinese label and an int code 1, 2 or 3.
 * The private constructor keeps these the only instances.
 */
package com.zentafen.ra.rpc.client.constant;

/**
 * 审核类型
 */
public final class ReviewType {
	
	/** 审核拒绝*/
	private static int TYPE_REFUSE = 1;
	
	/** 审核通过*/
	private static int TYPE_ACCEPT = 2;
	
	/** 审核撤销*/
	private static int TYPE_CANCEL = 3;
	
	private String name = null;
	private int type = -1;
	
	private ReviewType(String name, int type){
		this.name = name;
		this.type = type;
	}
	
	public String getName(){
		return this.name;
	}
	
	public int getType(){
		return this.type;
	}
	
	/**
	 * These must stay below the TYPE_ fields: static initializers run in text order, so if moved
	 * above them, REFUSE would be built with type 0.
	 */
	public static final ReviewType REFUSE = new ReviewType("审核拒绝", TYPE_REFUSE);
	public static final ReviewType ACCEPT = new ReviewType("审核通过", TYPE_ACCEPT);
	public static final ReviewType CANCEL = new ReviewType("审核撤销", TYPE_CANCEL);
}
