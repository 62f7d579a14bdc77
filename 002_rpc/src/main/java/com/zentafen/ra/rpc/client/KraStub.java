/*
 * Sends a Command to the RA service at serviceUrl through RpcClientHelper. It then either returns
 * normally or throws a RaApiException. contactWithTopRa picks the transport from the protocol
 * field. Each bizHandle overload calls it, wraps any failure, then inspects the filled Response.
 * The user overload checks admin-not-found, then user-not-found, then success; the overload
 * without an owner drops the user check, and the Site overload checks only success. The same
 * Response object is filled by the call and read afterwards.
 */
package com.zentafen.ra.rpc.client;

import com.zentafen.ra.rpc.RpcException;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;
import com.zentafen.ra.rpc.client.util.RpcClientHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * KRA通信桩
 * 
 */
public class KraStub {
	/**
	 * The address every request goes to, handed to RpcClientHelper with each command.
	 */
	protected String serviceUrl = null;  //RA服务的url地址
	/**
	 * Read only by contactWithTopRa: null or "HTTP" in any case selects plain transport, "HTTPS"
	 * selects the keystore path and password below, and any other value fails on every call.
	 */
	protected String protocol = null ;
	protected String keyStorePath = null ;
	protected String keyStorePassword = null ;
	
	protected static final Log log = LogFactory.getLog(KraStub.class);


	/**
	 * 构造实例对象
	 * @param raServiceUrl	RA服务的地址
	 */
	public KraStub(String raServiceUrl) {
		this.serviceUrl = raServiceUrl;
	}
	
	
	/**
	 * 构造实例对象
	 * @param raServiceUrl	RA服务的地址
	 * @param protocol		通信协议，该参数可为"HTTPS"、"HTTP"
	 * @param keyStorePath	密钥库的路径
	 * @param keyStorePassword	密钥库的密码
	 */
	public KraStub(String raServiceUrl,String protocol,String keyStorePath,String keyStorePassword) {
		// Nothing is checked here; an unsupported protocol only surfaces as an RpcException when a
		// command is sent.
		this.serviceUrl = raServiceUrl;
		this.protocol = protocol ;
		this.keyStorePassword = keyStorePassword;
		this.keyStorePath = keyStorePath;
	}
	
	/**
	 * 构造方法，不允许直接调用 
	 */
	protected KraStub() {
	}
	
	/**
	 * 与顶层RA对接，未指定协议时使用http协议
	 * @param cmd	业务请求命令对象
	 * @param resp 	业务执行结果对象
	 * @throws Exception 与CA交互时出现异常
	 */
	protected void contactWithTopRa(Command cmd,Response resp)
	throws Exception {
		// Example: protocol null or "http" reaches the three-argument helper call, "Https" the
		// five-argument call with the keystore, and "FTP" the throw.
		if ( this.protocol!=null ){
			if( this.protocol != null && !this.protocol.equalsIgnoreCase("HTTP") ){
				if( this.protocol.equalsIgnoreCase("HTTPS") ) {
					RpcClientHelper.contactWithTopRa(serviceUrl,cmd,resp,keyStorePath,keyStorePassword);
				}
				else {
					// bizHandle catches this and, unless it is already a RaApiException, rethrows
					// it as a RaApiException built from cmd.getErr().
					throw new RpcException("不支持的通信协议") ;
				}
			}
			else {
				RpcClientHelper.contactWithTopRa(serviceUrl,cmd,resp);
			}
		}
		else {
			RpcClientHelper.contactWithTopRa(serviceUrl,cmd,resp);
		}
	}
	
	/**
	 * 执行业务操作
	 * @param user  执行业务的用户主体
	 * @param cmd	业务请求命令对象
	 * @param resp 	业务执行结果对象
	 * @throws RaApiException 若在执行该操作期间发生了错误，出现此异常
	 */
	public final void bizHandle(User user, Command cmd, Response resp)
	throws RaApiException {
		// The guard skips building the message string when debug logging is off.
		if( log.isDebugEnabled() ) {
			log.debug("Begin execute the cmd '" + cmd.getType().getName() + "' ==>");
		}
		try {
			contactWithTopRa(cmd,resp);
		}
		catch(Exception e) {
			log.error("Failed to execute the cmd '" + cmd.getType().getName() + "' (userId: " + user.getUserId() + "). reason: " + e.getMessage(), e);
			// A transport failure keeps its ERROR_COMMUNICATE_FAILED; any other exception is
			// reported with cmd.getErr(). The response flags below are read only after a call
			// that did not throw.
			throw (e instanceof RaApiException) ? (RaApiException) e : new RaApiException(cmd.getErr(),e);
		}
		
		if( log.isDebugEnabled() ) {
			log.debug("Execute end.");
		}
		
		// Order matters: an "error.admin.load" result is also not a success, so checking it first
		// raises ERROR_ADMIN_NOT_FOUND instead of the command's own error.
		if( resp.isAdminNotFound() ) {
			//管理员未找到，连ADMIN都没有得到核实，出现此异常。中断为用户操作流程
			String adminSN = (String)resp.getValue(RaApiGlobals.ADMIN_SN_KEY);
			log.error("client auth admin(SN: " + adminSN +") not found.");
			throw new RaApiException(BaseKraErr.ERROR_ADMIN_NOT_FOUND,"client auth admin(SN: " + adminSN +") not found.");
		}
		
		if ( resp.isUserNotFound() ){
			log.error("The user(" + user.getUserIdKey() + ": " + user.getUserId() + ") not found.");
			throw new RaApiException(BaseKraErr.ERROR_USER_NOT_FOUND,"The user(" + user.getUserIdKey() + ": " + user.getUserId() + ") not found.");
		}
		
		// Example: RPC_RET "X" with resource text "D" gives detail "D(X)"; with no resource text
		// it is just "X". The thrown code is the command's error code, and the message is its
		// description followed by "(D(X))".
		if( !resp.isSuccess() ) {
			String detailErr = resp.getDetailErrMsg();
			if( null == detailErr ) {
				detailErr =  resp.getErrMsg();
			}
			else detailErr += "(" + resp.getErrMsg() + ")" ;
			
			log.error("Failed to execute the cmd '" + cmd.getType().getName() + "'. ca return a error msg: " + resp.getErrMsg() + "(" + detailErr + ")");
			throw new RaApiException(cmd.getErr().getCode(),cmd.getErr().getDesc() + "(" + detailErr + ")");
		}
	}
	
	/**
	 * 执行业务操作,如：系统登录操作。
	 * @param cmd	业务请求命令对象
	 * @param resp 	业务执行结果对象
	 * @throws RaApiException 若在执行该操作期间发生了错误，出现此异常
	 */
	public final void bizHandle(Command cmd, Response resp)
	throws RaApiException {
		if( log.isDebugEnabled() ) {
			log.debug("Begin execute the cmd '" + cmd.getType().getName() + "' ==>");
		}
		try {
			contactWithTopRa(cmd,resp);
		}
		catch(Exception e) {
			log.error("Failed to execute the cmd '" + cmd.getType().getName() + ". reason: " + e.getMessage(), e);
			throw (e instanceof RaApiException) ? (RaApiException) e : new RaApiException(cmd.getErr(),e);
		}
		
		if( log.isDebugEnabled() ) {
			log.debug("Execute end.");
		}
		
		// No user is known here, so the user-not-found check is skipped and such results fall to
		// the generic failure below.
		if( resp.isAdminNotFound() ) {
			//管理员未找到，连ADMIN都没有得到核实，出现此异常。中断为用户操作流程
			String adminSN = (String)resp.getValue(RaApiGlobals.ADMIN_SN_KEY);
			log.error("client auth admin(SN: " + adminSN +") not found.");
			throw new RaApiException(BaseKraErr.ERROR_ADMIN_NOT_FOUND,"client auth admin(SN: " + adminSN +") not found.");
		}
		
		if( !resp.isSuccess() ) {
			String detailErr = resp.getDetailErrMsg();
			if( null == detailErr ) {
				detailErr =  resp.getErrMsg();
			}
			else detailErr += "(" + resp.getErrMsg() + ")" ;
			
			log.error("Failed to execute the cmd '" + cmd.getType().getName() + "'. ca return a error msg: " + resp.getErrMsg() + "(" + detailErr + ")");
			throw new RaApiException(cmd.getErr().getCode(),cmd.getErr().getDesc() + "(" + detailErr + ")");
		}
	}
	
	/**
	 * 执行操作,如：申请证书。
	 * @param site	执行操作的分支机构
	 * @param cmd	业务请求命令对象
	 * @param resp 	业务执行结果对象
	 * @throws RaApiException 若在执行该操作期间发生了错误，出现此异常
	 */
	public final void bizHandle(Site site,Command cmd,Response resp)
	throws RaApiException {
		// Unlike the other overloads, this one has no debug logging and no admin or user check,
		// and its error log omits the stack trace.
		try {
			contactWithTopRa(cmd,resp);
		}
		catch(Exception e) {
			log.error("Failed to execute the cmd '" + cmd.getType().getName() + "' (siteName: " + site.getSiteName() + "). reason: " + e.getMessage());
			throw (e instanceof RaApiException) ? (RaApiException) e : new RaApiException(cmd.getErr(),e);
		}
		
		if( !resp.isSuccess() ) {
			String detailErr = resp.getDetailErrMsg();
			if( null == detailErr ) {
				detailErr =  resp.getErrMsg();
			}
			else detailErr += "(" + resp.getErrMsg() + ")" ;
			
			log.error("Failed to execute the cmd '" + cmd.getType().getName() + "'. ca return a error msg: " + resp.getErrMsg() + "(" + detailErr + ")");
			throw new RaApiException(cmd.getErr().getCode(),cmd.getErr().getDesc() + "(" + detailErr + ")");
		}
	}
}
