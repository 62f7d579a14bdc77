/*
 * Sets up log4j for the client API from an embedded Base64 properties template. The appender file,
 * the logger level and the maximum file size are overridden before the result goes to
 * PropertyConfigurator.
 */
package com.zentafen.ra.rpc.client.util;

import com.zentafen.common.util.Base64;

import java.io.ByteArrayInputStream;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public class KraLogUtil
{
	/**
	 * The name of kra-client 's logger.
	 */
	public static final String KRA_LOGGER_NAME = "com.zentafen.ra.rpc.client";

	/**
	 * Base64 text of a log4j properties file; configuration decodes it and loads it as the
	 * starting settings.
	 */
	private static final String DEFAULT_LOG4J_CONFIGURE = "Iw0KIyBLb2FsIFJhIEFwaSBsb2c0aiBQcm9wZXJ0aWVzDQojDQoNCiMNCiMgTG9nZ2VyIGFwcGVuZGVyDQojDQpsb2c0ai5hcHBlbmRlci5rcmFsb2cJCQkJCQkJPSBvcmcuYXBhY2hlLmxvZzRqLlJvbGxpbmdGaWxlQXBwZW5kZXINCmxvZzRqLmFwcGVuZGVyLmtyYWxvZy5lbmNvZGluZwkJCQkJPSBHQjIzMTINCmxvZzRqLmFwcGVuZGVyLmtyYWxvZy5GaWxlCQkJCQkJPSBrcmEubG9nDQpsb2c0ai5hcHBlbmRlci5rcmFsb2cuTWF4RmlsZVNpemUJCQkJPSAxMDAwMEtCDQpsb2c0ai5hcHBlbmRlci5rcmFsb2cuTWF4QmFja3VwSW5kZXgJCQk9IDUNCmxvZzRqLmFwcGVuZGVyLmtyYWxvZy5sYXlvdXQJCQkJCT0gb3JnLmFwYWNoZS5sb2c0ai5QYXR0ZXJuTGF5b3V0DQpsb2c0ai5hcHBlbmRlci5rcmFsb2cubGF5b3V0LkNvbnZlcnNpb25QYXR0ZXJuCT0gJWR7TU0tZGQgSEg6bW06c3N9IFslLTVwXSAtICVtJW4NCg0KIw0KIyBMb2dnZXIgY2F0YWxvZw0KIw0KbG9nNGoubG9nZ2VyLmNvbS5rb2FsLnJhLnJwYy5jbGllbnQgCQkJPSBJTkZPLCBrcmFsb2cNCmxvZzRqLmFkZGl0aXZpdHkuY29tLmtvYWwucmEucnBjLmNsaWVudAkJCT0gZmFsc2UNCg==";

	/**
	 * Full property key for the client logger: "log4j.logger." followed by KRA_LOGGER_NAME.
	 */
	private static final String LOGGER_KEY = "log4j." + "logger." + KRA_LOGGER_NAME;

	private static final String KRA_LOG_APPENDER = "kralog";

	private static final String KRA_LOG_FILE_KEY = "log4j.appender." + KRA_LOG_APPENDER + ".File";

	/**
	 * Configure the kra client api's log.
	 * 
	 * @param file  Log file name
	 * @param level Log level
	 * @param logMaxSize Log max file size
	 */
	public static void configuration(String file, String level,String logMaxSize)
	{
		// The three arguments replace template values; for level DEBUG the logger entry becomes
		// "DEBUG,kralog", which routes the client logger to the kralog appender. Any failure only
		// prints a warning and skips configuration. That includes a null argument, which
		// java.util.Properties.setProperty rejects.
		try
		{
			byte[] logConfig = Base64.decode(DEFAULT_LOG4J_CONFIGURE);
			Properties props = new Properties();
			props.load(new ByteArrayInputStream(logConfig));
			
			props.setProperty(KRA_LOG_FILE_KEY, file);
			props.setProperty(LOGGER_KEY,  level + "," + KRA_LOG_APPENDER);
			props.setProperty("log4j.appender."+KRA_LOG_APPENDER+".MaxFileSize", logMaxSize);
			
			PropertyConfigurator.configure(props);
			
		}
		catch (Exception e)
		{
			System.out.println("WARN: Failed to initialize koal ra api logger.");
		}
	}
}
