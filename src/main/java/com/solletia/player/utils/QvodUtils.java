/*
 * Static player helpers that share no state: a CRC32 checksum over an object's JSON fields sorted
 * by integer key, the app's native library directory chosen by API level, and lookups of running
 * services and installed packages through system services.
 */
package com.solletia.player.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import com.solletia.player.utils.json.JacksonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

/**
 * 播放器通用工具
 */
public final class QvodUtils {

	/**
	 * 计算参数检验值
	 * 
	 * @param params
	 *        参数
	 * @return 参数检验值
	 */
	public static long paramsChecksum(Object params) {
		String checkString;
		try {
			final String param1 = "\",\"";
			final String param1Value = "\\(QVOD_&\\)";
			final String param2 = "\"";
			final String param2Value = "";
			final String param3 = ":";
			final String param3Value = "\\(QVOD_=\\)";
			final JacksonUtils jacksonUtils = JacksonUtils.shareJacksonUtils();
			checkString = jacksonUtils.parseObj2Json(params);
			// Each "," between fields becomes a marker, quotes are dropped and colons become a
			// second marker; the same escaped string acts as replacement text (backslashes
			// dropped) and later as a split regex matching literal parentheses.
			checkString = checkString.replaceAll(param1, param1Value);
			checkString = checkString.replaceAll(param2, param2Value);
			checkString = checkString.replaceAll(param3, param3Value);
			int startIndex = 1;
			int endIndex = checkString.length() - 1;
			// Strips the first and last character, which for a JSON object are its braces.
			checkString = checkString.substring(startIndex, endIndex);
			String nodes[] = checkString.split(param1Value);
			if (nodes == null || nodes.length == 0) {
				return 0;
			}
			List<Pair<Integer, String>> nodeList = new ArrayList<Pair<Integer, String>>();
			int k;
			String value;
			for (String node : nodes) {
				String keyValue[] = node.split(param3Value);
				if (keyValue == null || keyValue.length == 0) {
					continue;
				}
				// A key that isn't an integer, or a node with no value part, throws here and the
				// whole method returns 0.
				k = Integer.parseInt(keyValue[0]);
				value = keyValue[1];
				Pair<Integer, String> pair = new Pair<Integer, String>(k, value);
				nodeList.add(pair);
			}
			// Sorting by integer key makes the result independent of the order in which fields
			// were serialised.
			Collections.sort(nodeList, new PairFirstComparator());
			StringBuilder checkBuilder = new StringBuilder();
			// Example: {"2":"b","1":"a"} becomes 2(QVOD_=)b(QVOD_&)1(QVOD_=)a, splits into two
			// nodes, sorts and is rebuilt as 1=a&2=b.
			for (int i = 0; i < nodeList.size(); i++) {
				Pair<Integer, String> pair = nodeList.get(i);
				checkBuilder.append(pair.first);
				checkBuilder.append("=");
				checkBuilder.append(pair.second);
				if (i < nodeList.size() - 1) {
					checkBuilder.append("&");
				}
			}
			checkString = checkBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		Logger.log("QvodUtils", "checkString:" + checkString);
		CRC32 crc32 = new CRC32();
		// getBytes uses the platform default charset; getValue returns the unsigned 32-bit CRC in
		// a long.
		crc32.update(checkString.getBytes());
		return crc32.getValue();
	}

	/**
	 * 进程的lib目录
	 * 
	 * @param context
	 *        应用上下文
	 * @return nativelib目录路径
	 */
	public static String nativeLibraryDir(Context context) {
		if (context == null) {
			return null;
		}
		String nativeLibDir = null;
		final int apiLevel = android.os.Build.VERSION.SDK_INT;
		// Above API 8 the path comes from ApplicationInfo.nativeLibraryDir; on older levels it is
		// built as dataDir plus /lib.
		if (apiLevel > 8) {
			nativeLibDir = context.getApplicationInfo().nativeLibraryDir;
		} else {
			nativeLibDir = context.getApplicationInfo().dataDir + "/lib";
		}
		return nativeLibDir;
	}

	/**
	 * 服务是否启动
	 * 
	 * @param context
	 *        应用上下文
	 * @param serviceName
	 *        服务类名
	 * @return 是否已经启动成功
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		final ActivityManager manager =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services =
				manager.getRunningServices(100);
		int size = services.size();
		if (size == 0) {
			return false;
		}
		boolean result = false;
		for (int i = 0; i < size; i++) {
			ComponentName name = services.get(i).service;
			String clsName = name.getClassName();
			if (serviceName.equals(clsName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 是否已安装指定包名的应用
	 * 
	 * @param context
	 *        应用上下文
	 * @param pkgName
	 *        包名
	 * @return 是否已安装
	 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
		PackageInfo pkgInfo = null;
		try {
			PackageManager pm = context.getPackageManager();
			pkgInfo = pm.getPackageInfo(pkgName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getPackageInfo throws NameNotFoundException for an unknown package, which leaves pkgInfo
		// null and gives false.
		return pkgInfo != null;
	}
}
