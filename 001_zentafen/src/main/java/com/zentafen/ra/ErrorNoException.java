/*
 * Exposes a readable and settable numeric error code for exceptions.
 */
package com.zentafen.ra;

public interface ErrorNoException {
	public int getErrorNo();

	public void setErrorNo(int errorNo);
}
