/*
 * Helpers for reading a whole file into memory, writing a byte array to a file and closing input
 * streams quietly.
 */
package com.zentafen.common.file;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileTools {

	/**
	 * 关闭输入流，忽略null和关闭时的异常
	 */
	public static void iStreamClose(InputStream is) {
		// Never throws: a null stream is skipped and a close failure is discarded.
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Reads in 8192-byte chunks until read returns -1. The stream is closed even when reading
	 * fails.
	 */
	public static byte[] readFile(String path) throws IOException {
		InputStream is = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n = is.read(buffer); n != -1; n = is.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			iStreamClose(is);
		}
	}

	/**
	 * Replaces any existing file content; the stream is closed even when the write fails.
	 */
	public static void writeFile(String path, byte[] data) throws IOException {
		FileOutputStream os = new FileOutputStream(path);
		try {
			os.write(data);
		} finally {
			os.close();
		}
	}
}
