package ratest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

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

	/**
	 * Runs main of a class in a child JVM with the module's classes and lib, as the README does.
	 * Each line of input is typed once the program has printed its prompt and gone quiet, one at
	 * a time like a person at the console. Returns all it printed.
	 */
	public static String runJava(String module, String mainClass, String[] args, String[] input)
			throws Exception {
		return runJava(null, module, mainClass, args, input);
	}

	/** the same, started in the working folder dir (null: this one) */
	public static String runJava(File dir, String module, String mainClass, String[] args,
			String[] input) throws Exception {
		String cp = new File(ROOT, module + "/target/classes").getAbsolutePath() + File.pathSeparator
				+ new File(ROOT, module + "/target/lib/*").getAbsolutePath();
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home")
				+ "/bin/java", "--add-opens", "java.base/java.util=ALL-UNNAMED", "-cp", cp, mainClass));
		if (args != null) {
			command.addAll(Arrays.asList(args));
		}
		final Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final long[] lastOutput = { System.currentTimeMillis() };
		Thread reader = new Thread() {
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					InputStream in = p.getInputStream();
					for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
						synchronized (out) {
							out.write(buffer, 0, n);
							lastOutput[0] = System.currentTimeMillis();
						}
					}
				} catch (IOException e) {
				}
			}
		};
		reader.start();
		long deadline = System.currentTimeMillis() + 120000;
		try {
			for (int i = 0; input != null && i < input.length; i++) {
				while (System.currentTimeMillis() - lastOutput[0] < 500
						&& System.currentTimeMillis() < deadline) {
					Thread.sleep(50);
				}
				p.getOutputStream().write((input[i] + "\n").getBytes("UTF-8"));
				p.getOutputStream().flush();
				lastOutput[0] = System.currentTimeMillis();
			}
			p.getOutputStream().close();
		} catch (IOException e) {
			// the program ended before all input was typed
		}
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
		}
		reader.join(5000);
		synchronized (out) {
			return out.toString("UTF-8");
		}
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
