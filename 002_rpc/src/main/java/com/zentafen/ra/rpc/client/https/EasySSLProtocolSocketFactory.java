/*
 * Supplies TLS sockets to commons-httpclient from one SSLContext that getSSLContext builds on
 * first use and then reuses for every socket this factory makes. The context gets null key
 * managers and a single X509TrustManager whose two check methods have empty bodies and whose
 * accepted-issuer list is empty. Each createSocket overload hands its arguments straight to that
 * context's socket factory. Only the overload taking HttpConnectionParams adds a connect timeout.
 */
package com.zentafen.ra.rpc.client.https;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Https套接字工厂：不带客户端证书，服务端证书原样接受，不做校验
 */
public class EasySSLProtocolSocketFactory implements SecureProtocolSocketFactory {
	private SSLContext sslContext = null;

	protected SSLContext createSSLContext() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			return context;
		} catch (Exception e) {
			// A failure to get or initialise the TLS context becomes AuthSSLInitializationError,
			// which is given only the message and not the cause.
			throw new AuthSSLInitializationError(e.getMessage());
		}
	}

	protected SSLContext getSSLContext() {
		if (sslContext == null) {
			sslContext = createSSLContext();
		}
		return sslContext;
	}

	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort)
			throws IOException {
		return getSSLContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException {
		// Null params or a timeout of 0 take the plain path. A positive value such as 5000 binds
		// to the local address first and then connects, waiting at most 5000 ms.
		int timeout = params == null ? 0 : params.getConnectionTimeout();
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		Socket socket = getSSLContext().getSocketFactory().createSocket();
		SocketAddress local = new InetSocketAddress(localAddress, localPort);
		socket.bind(local);
		socket.connect(new InetSocketAddress(host, port), timeout);
		return socket;
	}

	public Socket createSocket(String host, int port) throws IOException {
		return getSSLContext().getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
