/*
 * Reports connectivity from the active NetworkInfo. getNetworkType is the common source for isWifi
 * and is3G, and a missing ConnectivityManager is treated the same as having no network.
 */
package com.solletia.player.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 是否有可用网络 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/** 当前网络类型: 1 WIFI, 2 移动网络, 0 无网络或其他 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			// Any active network that is not yet connected counts as no network.
			return 0;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return 1;
		case ConnectivityManager.TYPE_MOBILE:
			return 2;
		default:
			// Other transport types fall into 0, the same code used for no network, so callers
			// cannot tell the two apart.
			return 0;
		}
	}

	/** 是否连着WIFI */
	public static boolean isWifi(Context context) {
		return getNetworkType(context) == 1;
	}

	/** 是否连着移动网络 */
	public static boolean is3G(Context context) {
		// True for any mobile connection, whatever its generation.
		return getNetworkType(context) == 2;
	}
}
