package raserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zentafen.common.util.Base64;
import com.zentafen.ra.rpc.RpcHelper;

/**
 * HTTP/HTTPS side of the RA server stand-in: answers POSTs to any path ending in
 * /servlet/HttpRpcServlet, /servlet/HttpRpcServlet2 or /servlet/SecureRpcServlet. The body is
 * the URL-encoded (GBK) XML map, Base64-encoded or plain; the answer is the response map as XML
 * (ASCII, other characters as references), Base64-encoded when the request was.
 */
public class HttpRpcServer implements HttpHandler {
	private static final String[] SERVLETS = { "/servlet/HttpRpcServlet",
			"/servlet/HttpRpcServlet2", "/servlet/SecureRpcServlet" };

	private RaActivities activities;

	private HttpRpcServer(RaActivities activities, HttpServer server) {
		this.activities = activities;
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static HttpRpcServer http(RaActivities activities, int port) throws IOException {
		return new HttpRpcServer(activities, HttpServer.create(new InetSocketAddress(port), 0));
	}

	public static HttpRpcServer https(RaActivities activities, int port, KeyStore keyStore,
			String password) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory
				.getDefaultAlgorithm());
		kmf.init(keyStore, password.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		return new HttpRpcServer(activities, server);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean known = false;
		for (int i = 0; i < SERVLETS.length; i++) {
			known |= path.endsWith(SERVLETS[i]);
		}
		if (!known || !"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] answer;
		try {
			String body = URLDecoder.decode(new String(readAll(exchange.getRequestBody()),
					"ISO-8859-1"), "GBK").trim();
			boolean base64 = !body.startsWith("<");
			String xml = base64 ? decodeText(Base64.decode(body)) : body;
			Map<Object, String> request = RpcHelper.parseXml2FormData(xml);
			answer = asciiXml(RpcHelper.parseFormData2Xml(activities.handle(request))).getBytes(
					"GB2312");
			if (base64) {
				answer = Base64.encode(answer);
			}
		} catch (Exception e) {
			System.out.println("HTTP: request refused, " + e);
			answer = ("request refused: " + e.getMessage()).getBytes("GB2312");
			exchange.sendResponseHeaders(500, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GB2312");
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream os = exchange.getResponseBody();
		os.write(answer);
		os.close();
	}

	/**
	 * Characters beyond ASCII become XML character references, so the answer reads the same
	 * whichever charset a client decodes it with (GB2312, or the platform's own as EIDTestClient).
	 */
	private static String asciiXml(String xml) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < xml.length(); i = xml.offsetByCodePoints(i, 1)) {
			int c = xml.codePointAt(i);
			if (c < 128) {
				sb.append((char) c);
			} else {
				sb.append("&#").append(c).append(';');
			}
		}
		return sb.toString();
	}

	/** the client writes the XML in its platform charset: UTF-8 here, GBK on a Chinese system */
	private static String decodeText(byte[] bytes) throws IOException {
		try {
			return Charset.forName("UTF-8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes))
					.toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, "GBK");
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
