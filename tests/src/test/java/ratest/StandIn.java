package ratest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import raserver.RaServerStub;

/**
 * Starts the RA server stand-in once for all tests, and runs programs the way the README does.
 */
public class StandIn {
	public static final File ROOT = new File(System.getProperty("project.root", ".."));

	private static RaServerStub stub;

	public static synchronized RaServerStub start() throws Exception {
		if (stub == null) {
			Properties settings = new Properties();
			settings.setProperty("tcp.port", "6688");
			settings.setProperty("tcp.template", new File(ROOT,
					"001_zentafen/webapps/WEB-INF/config/message-template.properties").getPath());
			settings.setProperty("http.ports", "8080");
			settings.setProperty("https.port", "8443");
			settings.setProperty("files.dir", new File(ROOT, "stubs/raserver/target/files").getPath());
			settings.setProperty("keystore.password", "123456");
			stub = new RaServerStub(settings);
			stub.start();
		}
		return stub;
	}

	/** a file of the project, e.g. 002_rpc/config/kra.properties */
	public static String path(String relative) {
		return new File(ROOT, relative).getAbsolutePath();
	}

	/** Runs main of a class in a child JVM with module's classes and lib; returns its output. */
	public static String runJava(String module, String mainClass, String input, File dir)
			throws Exception {
		String cp = new File(ROOT, module + "/target/classes").getPath() + File.pathSeparator
				+ new File(ROOT, module + "/target/lib/*").getPath();
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-opens", "java.base/java.util=ALL-UNNAMED", "-cp", cp, mainClass);
		pb.redirectErrorStream(true);
		if (dir != null) {
			pb.directory(dir);
		}
		Process p = pb.start();
		if (input != null) {
			p.getOutputStream().write(input.getBytes("UTF-8"));
		}
		p.getOutputStream().close();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		p.waitFor();
		return out.toString("UTF-8");
	}

	/** Runs r with System.out captured; returns what it printed. */
	public static String captureOut(Runnable r) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}
}
