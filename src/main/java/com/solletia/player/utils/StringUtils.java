/*
 * String helpers: an emptiness test, an all-digits test, an MD5 hex digest, and the hex conversion
 * that FileUtils also uses.
 */
package com.solletia.player.utils;

import java.security.MessageDigest;

/**
 * 字符串工具
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 是否全为数字(非空) */
	public static boolean isNumeric(String s) {
		if (isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			// Character.isDigit also accepts non-ASCII Unicode digits, not only 0-9.
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** MD5, 32位小写十六进制 */
	public static String encode(String s) {
		try {
			// Any failure, including a null input, is caught and returns null.
			return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Writes the high nibble, then the low nibble, as lowercase hex. Masking with 0xf
			// drops the sign extension, so the byte -1 gives "ff" and 0x0A gives "0a".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
