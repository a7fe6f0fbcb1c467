/*
 * Thin facade over android.util.Log. Only debug and verbose, and their aliases log, trace and d,
 * are gated by the mutable DEBUG flag; info, warn and error always write.
 */
package com.solletia.player.utils;

import android.util.Log;

/**
 * 日志工具, 写到 android.util.Log
 */
public final class Logger {

	/** 调试日志开关 (debug/verbose/log/trace) */
	public static boolean DEBUG = true;

	private Logger() {
	}

	/** android.util.Log 无需准备, 留作入口 */
	public static void init() {
	}

	public static void debug(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void verbose(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void trace(String tag, String msg) {
		verbose(tag, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}
}
