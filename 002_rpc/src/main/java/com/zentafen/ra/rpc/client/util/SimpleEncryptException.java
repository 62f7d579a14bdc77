package com.zentafen.ra.rpc.client.util;

import com.zentafen.KoalException;

public class SimpleEncryptException extends KoalException
{
	private static final long serialVersionUID = -5516623612847380582L;

	/**
	 * Constructs an exception.
	 */
	public SimpleEncryptException()
	{

	}

	/**
	 * Constructs an exception with the given message.
	 * 
	 * @param message a description of the error.
	 */
	public SimpleEncryptException(String message)
	{
		super(message);
	}

}
