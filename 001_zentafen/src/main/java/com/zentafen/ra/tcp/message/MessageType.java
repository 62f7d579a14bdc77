/*
 * Integer codes for the two message kinds, request and response.
 */
package com.zentafen.ra.tcp.message;

public class MessageType {
	public static final int MESSAGE_REQUEST = 0x01;
	public static final int MESSAGE_RESPONSE = 0x02;
}
