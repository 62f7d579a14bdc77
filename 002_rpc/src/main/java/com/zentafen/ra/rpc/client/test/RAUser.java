/*
 * A CaliteUser subtype; the int constructor passes the id as decimal text, so 42 becomes "42".
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.ra.rpc.client.CaliteUser;

public class RAUser extends CaliteUser {
	public RAUser() {
	}

	public RAUser(String userId) {
		super(userId);
	}

	public RAUser(int userId) {
		super(String.valueOf(userId));
	}
}
