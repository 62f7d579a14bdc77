package com.zentafen.ra.client.test;

import com.zentafen.ra.utils.ByteVector;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Process-wide test settings held in static fields. The defaults apply until a setter changes
 * them.
 */
public class TestConfig {
	private static String ip = "127.0.0.1";
	private static int port = 6688;
	/**
	 * No default path. It must be set before loadTemplate, or before TestClient loads the
	 * template.
	 */
	private static String path = null;
	
	private static String userName = "test";
	private static String passwd = "test";
	
	public static byte[] loadTemplate() {
		byte[] result = null;
		try {
			// Reads the whole file one byte at a time into a ByteVector.
			FileInputStream fis = new FileInputStream(path);
			ByteVector bv = new ByteVector();
			for (int c = fis.read(); -1 != c; c = fis.read() ) {
				bv.add((byte) c);
			}
			fis.close();
			result = bv.getElements();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @return the ip
	 */
	public static String getIp() {
		return ip;
	}
	/**
	 * @param ip the ip to set
	 */
	public static void setIp(String ip) {
		TestConfig.ip = ip;
	}
	/**
	 * @return the passwd
	 */
	public static String getPasswd() {
		return passwd;
	}
	/**
	 * @param passwd the passwd to set
	 */
	public static void setPasswd(String passwd) {
		TestConfig.passwd = passwd;
	}
	/**
	 * @return the path
	 */
	public static String getPath() {
		return path;
	}
	/**
	 * @param path the path to set
	 */
	public static void setPath(String path) {
		TestConfig.path = path;
	}
	/**
	 * @return the port
	 */
	public static int getPort() {
		return port;
	}
	/**
	 * @param port the port to set
	 */
	public static void setPort(int port) {
		TestConfig.port = port;
	}
	/**
	 * @return the userName
	 */
	public static String getUserName() {
		return userName;
	}
	/**
	 * @param userName the userName to set
	 */
	public static void setUserName(String userName) {
		TestConfig.userName = userName;
	}
	
}
