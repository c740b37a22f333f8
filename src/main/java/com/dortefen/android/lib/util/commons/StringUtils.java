/*
 * Static null-safe string checks: empty, blank (nothing but whitespace after trim), and an
 * 11-digit number starting with 1.
 */
package com.dortefen.android.lib.util.commons;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
	/**
	 * Anchored whole-string match: a 1 followed by exactly ten digits, so surrounding spaces fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(CharSequence str) {
		return str == null || str.toString().trim().length() == 0;
	}

	public static boolean isMobileNumber(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}
}
