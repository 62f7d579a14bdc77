/*
 * Reads the user status id from a response under a key each subclass names, and gives -1 when no
 * value is present.
 */
package com.zentafen.ra.rpc.client.resp;

import com.zentafen.ra.rpc.client.Response;

public abstract class DefaultResp extends Response {
	
	public final int getUserStatusId() {
		Object o = this.getValue(this.getUserStatusIdKey());
		if (o == null) return -1;
		// A Long is narrowed to int, keeping only its low 32 bits; any other type that is not an
		// Integer fails the cast.
		if (o instanceof Long)
			return ((Long) o).intValue();
		return (Integer) o;
	}

	protected abstract String getUserStatusIdKey();

}
