package com.zentafen.ra.rpc.client;

import com.zentafen.ra.rpc.RpcHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A command is an instruction from the client to the server requesting that an
 * action be performed.
 * 
 */
public abstract class Command {
	protected static final Log log = LogFactory.getLog(Command.class);

	protected final Map<String, Object> mapData = new HashMap<String, Object>();

	/**
	 * Encoding always runs before serialization. mapData persists between calls: DefaultCommand
	 * clears it, but the anonymous command in CaliteRaApiClient does not.
	 */
	public final String parseCmd() {
		encode();
		return RpcHelper.parseFormData2Xml(mapData);
	}

	protected abstract void encode();

	public abstract CmdType getType();

	public abstract KraErr getErr();

	/**
	 * null until set. DefaultCommand uses it as the key for looking up the admin certificate.
	 */
	private String serviceUrl = null;

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

}
