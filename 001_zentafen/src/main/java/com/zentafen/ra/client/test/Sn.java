/*
 * Issues increasing serial numbers from 1; synchronized so concurrent callers get distinct values.
 */
package com.zentafen.ra.client.test;

public class Sn {
	private static int sn = 0;
	public static synchronized int nextSn(){
		return ++sn;
	}
}
