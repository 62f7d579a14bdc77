package raserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * STAND-IN of the RA server, not the real one: a plain program that answers the protocols the
 * client kit speaks, with state kept in memory, so that the kit can run on a machine without an
 * RA. Start: RaServerStub [settings file], default stubs/raserver/raserver.properties.
 */
public class RaServerStub {
	private Properties settings;

	private TcpMessageServer tcpServer = null;

	public RaServerStub(Properties settings) {
		this.settings = settings;
	}

	public void start() throws Exception {
		InputStream template = new FileInputStream(settings.getProperty("tcp.template"));
		tcpServer = new TcpMessageServer(Integer.parseInt(settings.getProperty("tcp.port", "6688")),
				template);
		tcpServer.start();
		System.out.println("RA stand-in: TCP messages on port " + tcpServer.getPort());
	}

	public void stop() {
		if (tcpServer != null) {
			tcpServer.close();
		}
	}

	public static void main(String[] args) throws Exception {
		String path = args.length > 0 ? args[0] : "stubs/raserver/raserver.properties";
		Properties settings = new Properties();
		InputStream in = new FileInputStream(path);
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		// -Dname=value overrides a setting of the file
		for (Object key : settings.keySet().toArray()) {
			settings.setProperty((String) key, System.getProperty((String) key,
					settings.getProperty((String) key)));
		}
		new RaServerStub(settings).start();
	}

	static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
		}
	}
}
