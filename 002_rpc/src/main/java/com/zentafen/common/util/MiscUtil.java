/*
 * Lenient conversions that return a fallback instead of throwing.
 */
package com.zentafen.common.util;

/**
 * 类型转换工具
 */
public class MiscUtil {

	/**
	 * 数字原样取整，其它按十进制文本解析
	 * @return 无法解析时为0
	 */
	public static int parseInt(Object value) {
		if (value instanceof Number) {
			// Numbers are truncated, so 3.9 gives 3.
			return ((Number) value).intValue();
		}
		try {
			// A null value becomes the text "null", which fails to parse and gives 0.
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @return "true"/"false"（不区分大小写）对应的值，其它为缺省值
	 */
	public static boolean parseBoolean(String value, boolean defaultValue) {
		if (value != null && value.trim().equalsIgnoreCase("true")) {
			return true;
		}
		if (value != null && value.trim().equalsIgnoreCase("false")) {
			return false;
		}
		return defaultValue;
	}
}
