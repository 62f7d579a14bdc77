/*
 * A CaliteUser subtype whose constructors only pass an optional id upward.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.ra.rpc.client.CaliteUser;

public class TestUser extends CaliteUser {
	public TestUser() {
	}

	public TestUser(String userId) {
		super(userId);
	}
}
