/*
 * A CaliteUser subtype with no members of its own beyond two constructors.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.ra.rpc.client.CaliteUser;

public class TestApiUser extends CaliteUser {
	public TestApiUser() {
	}

	public TestApiUser(String userId) {
		super(userId);
	}
}
