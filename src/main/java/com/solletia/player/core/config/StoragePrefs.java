package com.solletia.player.core.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * preferences related with storage path
 */
public final class StoragePrefs {
	
	/**
	 * get storage path preference specify by a context
	 * @return storage path
	 */
	public static String getStoragePath(Context context) {
		// Returns null when the context is null or no path has been stored.
		String sp = null;
		if (context != null) {
			// Mode 0 opens a private preferences file. Both methods must use the same file name
			// and key.
			SharedPreferences prefs = context.getSharedPreferences("ServiceUsedSharedPreference", 0);
			sp = prefs.getString("storage_path", null);
		}
		
		return sp;
	}
	
	/**
	 * set storage path preference specify by a context
	 * @return setting result: true if set successfully
	 */
	public static boolean setStoragePath(Context context, String path) {
		// A null context or path stores nothing and returns false. Commit writes synchronously and
		// reports a failed write as false.
		boolean result = false;
		if (context != null && path != null) {
			SharedPreferences prefs = context.getSharedPreferences("ServiceUsedSharedPreference", 0);
			result = prefs.edit().putString("storage_path", path).commit();
		}
		return result;
	}
}
