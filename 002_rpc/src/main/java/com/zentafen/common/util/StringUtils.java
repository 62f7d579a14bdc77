/*
 * String helpers: blank checks, literal splitting and replacing, and random digit strings.
 */
package com.zentafen.common.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {
	/**
	 * One SecureRandom is shared by all calls to genRandomDec.
	 */
	private static final SecureRandom random = new SecureRandom();

	/**
	 * @return null或去掉首尾空白后为空串时为true
	 */
	public static boolean isEmptyStringWithTrim(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 按分隔符原样拆分，保留空的部分。如"a==b"按"="拆分为"a"、""、"b"
	 */
	public static String[] split(String text, String separator) {
		List<String> parts = new ArrayList<String>();
		int begin = 0;
		int end;
		while ((end = text.indexOf(separator, begin)) != -1) {
			parts.add(text.substring(begin, end));
			begin = end + separator.length();
		}
		// The last part is always added, so "a=" split on "=" gives "a" and "".
		parts.add(text.substring(begin));
		return parts.toArray(new String[0]);
	}

	/**
	 * 把text中出现的每个from原样替换为to（不是正则表达式）
	 */
	public static String replaceAll(String text, String from, String to) {
		if (text == null || from == null || from.length() == 0) {
			return text;
		}
		StringBuffer sb = new StringBuffer();
		int begin = 0;
		int end;
		// Scans left to right without overlaps, so replacing "aa" in "aaa" changes only the first
		// two characters.
		while ((end = text.indexOf(from, begin)) != -1) {
			sb.append(text, begin, end).append(to);
			begin = end + from.length();
		}
		return sb.append(text.substring(begin)).toString();
	}

	/**
	 * @return n位随机十进制数字串
	 */
	public static String genRandomDec(int n) {
		// Each digit is drawn on its own from 0 to 9; n of 0 or less gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
