/*
 * Sends one XML request per call to a configured URL over a new HttpURLConnection and returns the
 * reply body as text. setURL must be called first, because getConnection builds the URL from that
 * field on every request. The request body is the XML URL-encoded as GBK, and the reply is decoded
 * as GBK characters. Any failure, including a non-200 status, is logged and rethrown as
 * RpcException, and the connection is disconnected in every case.
 */
package com.zentafen.ra.rpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Http远程方法调用客户端实现类
 */
public class HttpRpcClient implements RpcClient {
	private static Log log = LogFactory.getLog(HttpRpcClient.class.getName());

	private String szUrl = null;

	private String httpMethod = "POST";

	public String handleRequest(String xmlRequest) throws RpcException {
		HttpURLConnection urlconn = null;
		InputStream is = null;
		InputStreamReader isrResp = null;
		try {

			urlconn = getConnection();
			// 设置URL请求的方法
			urlconn.setRequestMethod(this.httpMethod);

			// 设置HTTP请求包头
			urlconn.setRequestProperty("ContentType",
					"application/x-www-form-urlencoded");

			// 设置允许输出
			urlconn.setDoOutput(true);
			// 设置允许输入
			urlconn.setDoInput(true);
			// 连接
			urlconn.connect();

			// 发送请求数据
			OutputStream os = urlconn.getOutputStream();
			String strParam = "";
			// The encoded XML is the whole body, with no form field name in front of it.
			strParam += URLEncoder.encode(xmlRequest, "GBK");
			os.write(strParam.getBytes());

			// 获取返回值
			int rv = urlconn.getResponseCode();
			String msg = urlconn.getResponseMessage();

			// A non-200 status becomes an exception carrying the message and the negated code. For
			// example, 500 with "Internal Server Error" gives "Internal Server Error(-500)", which
			// the catch below wraps into RpcException.
			if (HttpURLConnection.HTTP_OK != rv) {
				throw new Exception(msg + "(-" + rv + ")");
			}

			// 获取返回数据
			is = urlconn.getInputStream();
			isrResp = new InputStreamReader(is, "GBK");

			StringBuffer result = new StringBuffer();

			char[] buffer = new char[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = isrResp.read(buffer)) > 0) {
				result.append(buffer, 0, length);
			}
			return result.toString();
		} catch (Exception ex) {
			log
					.error("http communication failed. reason: "
							+ ex.getMessage());
			throw new RpcException("error.rpc.http.io", ex);
		} finally {
			try {
				if (null != isrResp) {
					isrResp.close();
				}
				if (null != isrResp) {
					is.close();
				}

			} catch (IOException ioe) {
			}
			if (null != urlconn) {
				urlconn.disconnect();
			}
		}
	}

	/**
	 * 获取连接
	 */
	private HttpURLConnection getConnection() throws Exception {
		URL url = new URL(szUrl);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn;

	}

	/**
	 * 设置服务URL
	 * 
	 * @param url
	 */
	public void setURL(String url) {
		this.szUrl = url;
	}
}
