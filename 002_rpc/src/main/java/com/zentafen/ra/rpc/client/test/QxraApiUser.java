/*
 * A CaliteUser subtype adding nothing; both constructors defer to the parent.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.ra.rpc.client.CaliteUser;

public class QxraApiUser extends CaliteUser {
	public QxraApiUser() {
	}

	public QxraApiUser(String userId) {
		super(userId);
	}
}
