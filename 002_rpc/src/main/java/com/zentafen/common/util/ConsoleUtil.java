/*
 * Reads prompted values from standard input, falling back to a default on an empty line.
 */
package com.zentafen.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 控制台输入
 */
public class ConsoleUtil {
	/**
	 * One shared reader, so buffered input is not lost between calls.
	 */
	private static BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	private static String readLine() {
		try {
			String line = in.readLine();
			// End of input and read errors both give "", which makes callers use their default.
			return line == null ? "" : line.trim();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 等待用户按回车
	 */
	public static void pause() {
		System.out.print("按回车键继续...");
		readLine();
	}

	/**
	 * @return 输入的文本，直接回车时为缺省值
	 */
	public static String readString(String prompt, String defaultValue) {
		System.out.print(prompt + "[" + defaultValue + "]: ");
		String line = readLine();
		return line.length() == 0 ? defaultValue : line;
	}

	/**
	 * @return 输入的整数，直接回车或不是整数时为缺省值
	 */
	public static int readInt(String prompt, int defaultValue) {
		// For example, the input "abc" fails to parse and returns the default.
		String line = readString(prompt, String.valueOf(defaultValue));
		try {
			return Integer.parseInt(line);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
