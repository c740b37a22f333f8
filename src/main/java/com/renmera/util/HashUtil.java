/*
 * Hashes the UTF-8 bytes of a string with MD5, and turns both checked exceptions into
 * IllegalStateException, since every Java platform must provide MD5 and UTF-8.
 */
package com.renmera.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，返回32位小写十六进制字符串
 */
public class HashUtil {
	public static String hash(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff widens the signed byte to an int in 0–255, e.g. -1 gives 255, which
				// prints as ff; %02x pads to two digits, e.g. 10 gives 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
