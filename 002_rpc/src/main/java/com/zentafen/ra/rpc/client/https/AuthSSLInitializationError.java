package com.zentafen.ra.rpc.client.https;

public class AuthSSLInitializationError extends Error{
	

	private static final long serialVersionUID = 7652870813833401490L;
	
	 /** Creates a new AuthSSLInitializationError. */
    public AuthSSLInitializationError() {
        super();
    }

    /**
     * Creates a new AuthSSLInitializationError with the specified message
     * string.
     *
     * @param message The exception detail message
     */
    public AuthSSLInitializationError(String message) {
        super(message);
    }
}
