/*
 * RpcClient that sends each request as URL-encoded GBK text in an HTTPS POST with
 * commons-httpclient and returns the response body decoded as GBK. initialize must run first: it
 * takes the port from the URL, loads an optional client keystore, builds and registers the "https"
 * Protocol, records it in HttpsProtocolMngr, and creates the single PostMethod that every
 * handleRequest reuses. A failed request releases and drops that method, which makes isConnected
 * false so pool validation can discard the client.
 */
package com.zentafen.ra.rpc.client.https;

import com.zentafen.common.file.FileTools;
import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.RpcClient;
import com.zentafen.ra.rpc.RpcException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.KeyStore;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * RPC通讯Https客户端
 */
public class HttpsClient implements RpcClient {

	private static final Log mLog = LogFactory.getLog(HttpsClient.class);

	
	private String url;
	private String userKey = null, password = null;
	private int httpsPort = 443;
	private KeyStore jksStore = null;
	Protocol easyhttps = null;
	HttpClient httpClient = new HttpClient();
	PostMethod method = null;

	public HttpsClient(String m_url){
		this(m_url, null, null);		
	}

	public HttpsClient(String m_url, String m_userKey, String m_password){
		this.url = m_url;
		this.userKey = m_userKey;
		this.password = m_password;
	}

	public void initialize() throws Exception{
		try{
			if(url.lastIndexOf(":") != -1){				
				String tmp = url.substring(url.lastIndexOf(":") + 1, url.length());
				if(tmp.indexOf("/") != -1){
					try{
						httpsPort = Integer.parseInt(tmp.substring(0, tmp.indexOf("/")));
					}catch(Exception e){
						httpsPort = 443;
					}
				}
				else{					
					httpsPort = Integer.parseInt(tmp);
				}
			}
		}catch(Exception e){
			mLog.error("Failed to parse service url '" + url + "' : " + e.getMessage());
			throw new Exception("无法解析URL '" + url + "' : " + e.getMessage());
		}

		if(userKey != null){
			try
			{
				// The key file is tried as PKCS12 first and, on any failure, read again as JKS. A
				// blank password is passed as null.
				byte[] pfxBytes = FileTools.readFile(userKey);
				jksStore = KeyStore.getInstance("PKCS12");
				ByteArrayInputStream bais = new ByteArrayInputStream(pfxBytes);
				jksStore.load(bais, !StringUtils.isEmptyStringWithTrim(password) ? password.toCharArray() : null);
			}
			catch(Exception e)
			{
				try
				{
					byte[] pfxBytes = FileTools.readFile(userKey);
					jksStore = KeyStore.getInstance("jks");
					ByteArrayInputStream bais = new ByteArrayInputStream(pfxBytes);
					jksStore.load(bais, !StringUtils.isEmptyStringWithTrim(password) ? password.toCharArray() : null);
				}
				catch(Exception e2)
				{
					throw new Exception("从 '" + userKey + "' 加载管理员证书失败(可能是错误的PFX保护密钥): " + e2.getMessage());
				}
			}

			// The loaded store and its password are used for both argument pairs of the socket
			// factory.
			easyhttps = new Protocol("https", new 
					AuthSSLProtocolSocketFactory2(jksStore, password, jksStore, password), httpsPort);
		}
		else{
			easyhttps = new Protocol("https", new EasySSLProtocolSocketFactory(), httpsPort);
		}
		// registerProtocol replaces the JVM-wide "https" handler, so the protocol is also kept per
		// URL to allow re-registration when several servers are used.
		Protocol.registerProtocol("https", easyhttps);
		HttpsProtocolMngr.saveProtocol(url, easyhttps);
		method = new PostMethod(url);
		method.setDoAuthentication(false);

		method.addRequestHeader("Content-Type",
				"application/x-www-form-urlencoded");
		method.addRequestHeader("Connection", "keep-alive");
		method.addParameter("page","100");
	}
	
	@Override
	public String handleRequest(String xmlRequest) throws RpcException{
		try{
			// The method is reused across calls, so the old Content-Length is removed before the
			// new one is added. URL-encoded text is ASCII, so its length matches the entity bytes
			// set below.
			method.removeRequestHeader("Content-Length");
			int encodedDataLen = URLEncoder.encode(xmlRequest, "GBK").getBytes().length;
			method.addRequestHeader("Content-Length",String.valueOf(encodedDataLen));
			
        	  if(xmlRequest!=null&&xmlRequest!=""){
     			StringBuffer sBuff=new StringBuffer();
     			sBuff.append("");
     			sBuff.append(URLEncoder.encode(xmlRequest, "GBK"));
     			String strParam = sBuff.toString();
     			ByteArrayRequestEntity entity=new ByteArrayRequestEntity(strParam.getBytes());
     			method.setRequestEntity(entity);
        	  }
        	
        	  int statusCode = httpClient.executeMethod(method);

        	  if(statusCode != HttpStatus.SC_OK){
        		  throw new Exception("网络出现错误，返回错误号：" + statusCode);
        	  }

        	  InputStream is = method.getResponseBodyAsStream();
        	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	  byte[] buffer = new byte[8192];
        	  int len;
        	  // Reads until end of stream (-1); a zero-length read also ends the loop.
        	  while((len = is.read(buffer)) != 0) {
        		  if(len == -1) {
        			  break;
        		  }
        		  baos.write(buffer, 0, len);
        	  }

        	  return new String(baos.toByteArray(), "GBK");
          }catch(Exception e){
        	  //如果出现网络错误则关闭连接（回到连接池后发现该连接不可用则会被销毁）
        	  method.releaseConnection();
        	  method = null;
        	  
        	  throw new RpcException("与RA系统通讯时出现错误: "+e.getMessage());
          }
		
	}

	public void disconnect(){
		if(method != null){
			method.releaseConnection();
			method = null;
		}
	}
	
	public boolean isConnected(){
		return method != null;
	}
}
