/*
 * Lazily created singleton holding text resources. The first getInstance call loads
 * Resources.properties from the RaApiGlobals package. When an application class can be found on
 * the call stack, it also loads that class's AppResources.properties on top.
 */
package com.zentafen.ra.rpc.client.util;

import com.zentafen.common.file.FileTools;
import com.zentafen.common.util.Properties;
import com.zentafen.ra.rpc.client.RaApiGlobals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResourceProperties
{
	private static final String PROPERTIES_FILE = "Resources.properties";

	private static final Log log = LogFactory.getLog(ResourceProperties.class);

	private Properties props = new Properties();

	private static ResourceProperties hInst = null;

	private boolean bInitialized = false;

	public static final String EMPTY_STRING = "";

	private static final String KRA_CLIENT_PACKAGE_NAME = "com.zentafen.ra.rpc.client";

	public static synchronized ResourceProperties getInstance()
	{
		if (hInst == null)
		{
			hInst = new ResourceProperties();
			hInst.initialize();
		}
		return hInst;
	}

	private ResourceProperties()
	{

	}

	public void initialize()
	{
		if (!bInitialized)
		{
			load();
		}
	}

	/**
	 * Scans a fresh stack trace: after the first mention of the client package it takes the first
	 * "project." text and cuts at the last dot before the next "(". For a frame "at
	 * project.demo.Main.run(Main.java:10)" this gives "project.demo.Main". It returns null if any
	 * marker is missing.
	 */
	private static String findAppClassName()
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		new Throwable().printStackTrace(pw);
		String szStackTrace = sw.toString();

		int nBeginIndex = szStackTrace.indexOf(KRA_CLIENT_PACKAGE_NAME);
		if (nBeginIndex == -1)
		{
			return null;
		}
		nBeginIndex = szStackTrace.indexOf("project.", nBeginIndex);
		if (nBeginIndex == -1)
		{
			return null;
		}
		int nEndIndex = szStackTrace.indexOf("(", nBeginIndex);
		if (nEndIndex == -1)
		{
			return null;
		}
		nEndIndex = szStackTrace.lastIndexOf(".", nEndIndex);
		if (nEndIndex == -1)
		{
			return null;
		}

		String appClassName = szStackTrace.substring(nBeginIndex, nEndIndex);
		return appClassName;
	}

	private void load()
	{

		InputStream is = null;
		try
		{
			is = RaApiGlobals.class.getResourceAsStream(PROPERTIES_FILE);
			props.setEncoding("GBK");
			props.clear();
			props.load(is);
			is.close();

			// Saves the base entries so the app entries can be appended after them and both
			// reloaded below as one stream.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			props.store(baos, null);

			String appClassName = ResourceProperties.findAppClassName();
			if (appClassName != null)
			{
				is = Class.forName(appClassName).getResourceAsStream("AppResources.properties");
				if (is != null)
				{
					props.setEncoding("GBK");
					props.clear();
					props.load(is);
					is.close();
				}
			}
			// If no app resources were found, props still holds the base entries, so they are
			// written a second time.
			props.store(baos, null);
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			props.clear();
			props.load(bais);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			log.warn("Failed to load properties resources '" + PROPERTIES_FILE + "'");
			return;
		}
		finally
		{
			FileTools.iStreamClose(is);
		}
	}

	public String getProperty(String key)
	{
		// A null key yields the empty string instead of a lookup.
		return (key == null) ? EMPTY_STRING : props.getProperty(key);
	}
}
