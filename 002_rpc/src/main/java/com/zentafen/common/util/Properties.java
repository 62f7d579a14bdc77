/*
 * A java.util.Properties whose load can decode the stream with a chosen charset.
 */
package com.zentafen.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 按指定字符集读取的属性表；未指定字符集时与java.util.Properties相同
 */
public class Properties extends java.util.Properties {
	private static final long serialVersionUID = 1L;

	private String encoding = null;

	public Properties() {
	}

	public Properties(String encoding) {
		this.encoding = encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public synchronized void load(InputStream in) throws IOException {
		if (encoding == null) {
			super.load(in);
		} else {
			// With an encoding set, the stream is read through a reader in that charset. Without
			// one, super.load(InputStream) uses ISO-8859-1.
			super.load(new InputStreamReader(in, encoding));
		}
	}
}
