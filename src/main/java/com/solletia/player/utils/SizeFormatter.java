/*
 * Formats a byte count as readable size text through the platform Formatter and the application
 * context.
 */
package com.solletia.player.utils;

import android.text.format.Formatter;

import com.solletia.player.BasePlayApplication;

/**
 * 字节数显示为 KB/MB 等
 */
public final class SizeFormatter {

	private SizeFormatter() {
	}

	public static String format(int bytes) {
		return Formatter.formatFileSize(BasePlayApplication.getAppContext(), bytes);
	}
}
