/*
 * The static info, debug and error calls each fetch a lazily created singleton. While the
 * singleton's CustomLogger field is null, each call passes the tag and message to the matching
 * Logger method. That field starts null and is not assigned anywhere in this class.
 */
package com.solletia.player.core.log;

import com.solletia.player.utils.Logger;

public final class LogHelper {
	private static LogHelper instance = null;
	
	private CustomLogger logger = null;
	
	private LogHelper() {
		
	}
	
	private static LogHelper getInstance() {
		if (instance == null) {
			instance = new LogHelper();
		}
		return instance;
	}
	
	public static void logInfo(String tag, String msg) {
		LogHelper helper = getInstance();
		if (helper.logger != null) {
			CustomLogger customLogger = helper.logger;
		} else {
			Logger.info(tag, msg);
		}
	}
	
	public static void logDebug(String tag, String msg) {
		LogHelper helper = getInstance();
		if (helper.logger != null) {
			CustomLogger customLogger = helper.logger;
		} else {
			Logger.debug(tag, msg);
		}
	}
	
	public static void logError(String tag, String msg) {
		LogHelper helper = getInstance();
		if (helper.logger != null) {
			CustomLogger customLogger = helper.logger;
		} else {
			Logger.error(tag, msg);
		}
	}
	
}
