package raserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Properties;

/**
 * STAND-IN of the RA server, not the real one: a plain program that answers the protocols the
 * client kit speaks, with state kept in memory, so that the kit can run on a machine without an
 * RA. Start: RaServerStub [settings file], default stubs/raserver/raserver.properties.
 */
public class RaServerStub {
	private Properties settings;

	private StubCa ca;

	public RaServerStub(Properties settings) {
		this.settings = settings;
	}

	public void start() throws Exception {
		InputStream template = new FileInputStream(settings.getProperty("tcp.template"));
		TcpMessageServer tcpServer = new TcpMessageServer(Integer.parseInt(settings.getProperty("tcp.port", "6688")),
				template);
		tcpServer.start();
		System.out.println("RA stand-in: TCP messages on port " + tcpServer.getPort());

		String serial = settings.getProperty("admin.serial", "").trim();
		ca = new StubCa(serial.length() == 0 ? null : new BigInteger(serial));
		String password = settings.getProperty("keystore.password", "123456");
		File dir = new File(settings.getProperty("files.dir", "stubs/raserver/target/files"));
		ca.writeFiles(dir, password);
		RaActivities activities = new RaActivities(ca);
		String[] ports = settings.getProperty("http.ports", "").split(",");
		for (int i = 0; i < ports.length; i++) {
			if (ports[i].trim().length() > 0) {
				HttpRpcServer.http(activities, Integer.parseInt(ports[i].trim()));
				System.out.println("RA stand-in: HTTP RPC on port " + ports[i].trim());
			}
		}
		String httpsPort = settings.getProperty("https.port", "").trim();
		if (httpsPort.length() > 0) {
			HttpRpcServer.https(activities, Integer.parseInt(httpsPort), ca.serverKeyStore(password),
					password);
			System.out.println("RA stand-in: HTTPS RPC on port " + httpsPort);
		}
		System.out.println("RA stand-in: admin certificate serial " + ca.getAdminSerial()
				+ ", certificate in " + new File(dir, "admin-cert.b64").getPath()
				+ ", HTTPS keystore " + new File(dir, "kra-keystore.p12").getPath());
	}

	public StubCa getCa() {
		return ca;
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

}
