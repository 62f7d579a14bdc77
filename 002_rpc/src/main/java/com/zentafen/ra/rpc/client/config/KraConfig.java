/*
 * Holds the connection and logging settings for the RA RPC client, exposed through getters. The
 * four public constructors all end in the first one, which turns the servlet, log level and log
 * size enums into strings and sets https from the servlet choice. The shorter forms default the
 * port to 80 and leave the keystore path and password null unless they are given.
 */
package com.zentafen.ra.rpc.client.config;

import com.zentafen.ra.rpc.client.constant.LogFileMaxSize;
import com.zentafen.ra.rpc.client.constant.LogLevel;
import com.zentafen.ra.rpc.client.constant.RaRpcServlets;

/**
 * RA RPC 配置信息
 */
public class KraConfig {
	protected String serviceIp = null;
	protected int port = 0;
	protected String httpRpcServlet = null;
	protected String authCertificate = null;
	protected String keytstorePath = null;
	protected String keystorePassword = null;
	protected String logFilePath = null;
	protected String logLevel = null;
	protected String logMaxsize = null;
	/**
	 * This is true only when the servlet passed in is SecureRpcServlet, and it is set once in the
	 * main constructor.
	 */
	protected boolean https = false;
	protected String url = null;
	public KraConfig(String serviceIp,int port, RaRpcServlets raRpcServlets,
			String b64AuthCertificate,String logFilePath,
			 LogLevel logLevel, LogFileMaxSize logMaxsize) {
		super();
		this.serviceIp = serviceIp;
		this.port = port;
		// raRpcServlets, logLevel and logMaxsize are all dereferenced here, so passing null for
		// any of them throws NullPointerException.
		this.httpRpcServlet = raRpcServlets.toString();
		this.authCertificate = b64AuthCertificate;
		this.logFilePath = logFilePath;
		this.logLevel = logLevel.toString();
		// The size is stored as the enum's getValue() string, not its name.
		this.logMaxsize = logMaxsize.getValue();
		
		if( raRpcServlets  == RaRpcServlets.SecureRpcServlet ){
			https = true;
		}else{
			https = false;
		}
	}
	
	public KraConfig(String serviceIp, RaRpcServlets raRpcServlets,
			String b64AuthCertificate,String logFilePath,
			 LogLevel logLevel, LogFileMaxSize logMaxsize) {
		// The port defaults to 80 even for the secure servlet, so HTTPS callers on another port
		// must use a constructor that takes a port.
		this(serviceIp,80,raRpcServlets,b64AuthCertificate,logFilePath,logLevel,logMaxsize);
	}

	public KraConfig(String serviceIp,int port, RaRpcServlets raRpcServlets,
			String b64AuthCertificate,String logFilePath,
			 LogLevel logLevel, LogFileMaxSize logMaxsize,
			String keytstorePath, String keystorePassword) {
		this(serviceIp,port,raRpcServlets,b64AuthCertificate,logFilePath,logLevel,logMaxsize);
		this.keytstorePath = keytstorePath;
		this.keystorePassword = keystorePassword;
	}

	public KraConfig(String serviceIp, RaRpcServlets raRpcServlets,
			String b64AuthCertificate,String logFilePath,
			 LogLevel logLevel, LogFileMaxSize logMaxsize,
			String keytstorePath, String keystorePassword) {
		this(serviceIp,80,raRpcServlets,b64AuthCertificate,logFilePath,logLevel,logMaxsize,keytstorePath,keystorePassword);
	}

	/**
	 * Leaves every field at its default (null, 0, false), for subclasses that fill the fields in
	 * themselves.
	 */
	protected KraConfig(){
		
	}
	
	public String getServiceIp() {
		return serviceIp;
	}

	public int getPort() {
		return port;
	}

	public String getAuthCertificate() {
		return authCertificate;
	}

	/**
	 * The keystore path and password are null unless one of the keystore constructors was used.
	 */
	public String getKeytstorePath() {
		return keytstorePath;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public String getLogFilePath() {
		return logFilePath;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public String getLogMaxsize() {
		return logMaxsize;
	}

	public boolean isHttps() {
		return https;
	}

	public String getHttpRpcServlet() {
		return httpRpcServlet;
	}
	
	@Override
	public String toString(){
		// Each value ends with a newline inside the brackets, e.g. [IP=<serviceIp>\nPort=80\n...];
		// https and url are not printed, and the keystore password only as "******".
		StringBuffer sb  = new StringBuffer();
		sb.append("[");
		sb.append("IP=").append(serviceIp).append("\n");
		sb.append("Port=").append(port).append("\n");
		sb.append("httpRpcServlet=").append(httpRpcServlet).append("\n");
		sb.append("authCertificate=").append(authCertificate).append("\n");
		sb.append("keytstorePath=").append(keytstorePath).append("\n");
		sb.append("keystorePassword=").append(keystorePassword == null ? null : "******").append("\n");
		sb.append("logFilePath=").append(logFilePath).append("\n");
		sb.append("logLevel=").append(logLevel).append("\n");
		sb.append("logMaxsize=").append(logMaxsize).append("\n");
		sb.append("]");
		
		return sb.toString();
	}
}
