/*
 * Base64-encodes and decodes with the platform codec in NO_WRAP mode, so the output never contains
 * line breaks.
 */
package com.solletia.player.utils;

import android.util.Base64;

/**
 * Base64 编解码 (不换行, 一条记录一行)
 */
public final class EncodeUtils {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
