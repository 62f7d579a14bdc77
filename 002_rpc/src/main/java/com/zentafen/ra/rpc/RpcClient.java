/*
 * Contract for sending one XML command string to a remote service and getting the reply string,
 * with failures raised as RpcException.
 */
package com.zentafen.ra.rpc;

public interface RpcClient {
	public String handleRequest(String commandXML) throws RpcException;
}
