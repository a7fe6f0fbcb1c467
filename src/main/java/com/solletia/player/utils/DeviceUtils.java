/*
 * Collects hardware, OS and app facts from Build fields, /proc and /sys files, and system
 * services. Each reader returns a fallback (0, null or a partial map) instead of throwing when its
 * source is missing or unreadable. getCpuArch builds its compact string from getCpuArchInfo. The
 * file readers depend on FileUtils.readLines, which returns null for a missing file.
 */
package com.solletia.player.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备信息工具
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * CPU信息: {"ARM"或"INTEL", ARM版本(5/6/7, INTEL为0), "neon"或""}
	 */
	public static Object[] getCpuArchInfo() {
		// Takes the first supported ABI, and falls back to the older single CPU_ABI only when the
		// list is empty.
		String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
		if (abi != null && abi.startsWith("x86")) {
			// x86 ABIs return early with version 0 and no neon flag, so /proc/cpuinfo is not read.
			return new Object[] { "INTEL", Integer.valueOf(0), "" };
		}
		// Starts as ARM version 5. Version 6 comes only from cpuinfo, and version 7 comes only
		// from the ABI check below.
		int version = 5;
		String neon = "";
		List<String> lines = FileUtils.readLines("/proc/cpuinfo");
		if (lines != null) {
			for (String line : lines) {
				// Splits at the first colon only, so a value that contains colons stays whole.
				// Lines with no colon are skipped.
				String[] kv = line.split(":", 2);
				if (kv.length < 2) {
					continue;
				}
				String key = kv[0].trim();
				String value = kv[1].trim();
				// Padding with spaces makes only a whole space-separated "neon" token match, not a
				// longer word that contains it.
				if ("Features".equals(key) && (" " + value + " ").contains(" neon ")) {
					neon = "neon";
				} else if ("CPU architecture".equals(key) && value.startsWith("6")) {
					version = 6;
				}
			}
		}
		// The ABI check runs after the cpuinfo scan and wins: a v7 or arm64 ABI gives 7 whatever
		// cpuinfo said.
		if (abi != null && (abi.startsWith("armeabi-v7") || abi.startsWith("arm64"))) {
			version = 7;
		}
		return new Object[] { "ARM", Integer.valueOf(version), neon };
	}

	/** 升级配置使用的CPU架构, 如"7neon" */
	public static String getCpuArch() {
		Object[] info = getCpuArchInfo();
		// Joins the version and the neon flag. For example, {"ARM", 7, "neon"} gives "7neon" and
		// the INTEL result gives "0".
		return String.valueOf(info[1]) + info[2];
	}

	/** 崩溃日志用的设备信息: 版本及Build的各字段, context可为null */
	public static Map<String, String> getDeviceInfo(Context context) {
		Map<String, String> info = new HashMap<String, String>();
		if (context != null) {
			try {
				// A lookup failure is swallowed, and the map then simply lacks the version keys.
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				info.put("versionName", String.valueOf(pi.versionName));
				info.put("versionCode", String.valueOf(pi.versionCode));
			} catch (Exception e) {
			}
		}
		// Walks every declared Build field by reflection. A field that cannot be read is skipped.
		for (Field field : Build.class.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				Object value = field.get(null);
				// Array fields such as the ABI lists are rendered with Arrays.toString rather than
				// as an object identity string.
				info.put(field.getName(), value instanceof Object[] ? java.util.Arrays.toString((Object[]) value)
						: String.valueOf(value));
			} catch (Exception e) {
			}
		}
		// SDK_INT is added separately because it is declared on Build.VERSION, so the Build field
		// loop does not reach it.
		info.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
		return info;
	}

	/** 是否平板(大屏) */
	public static boolean isPad(Context context) {
		// The mask keeps only the size bits. LARGE and any larger size class count as a pad.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 内存总量(KB), 读取失败为0 */
	public static long getRamInfo() {
		List<String> lines = FileUtils.readLines("/proc/meminfo");
		if (lines != null) {
			for (String line : lines) {
				if (line.startsWith("MemTotal:")) {
					try {
						// Strips every non-digit, so "MemTotal:  3809444 kB" yields 3809444. A
						// line with no digits fails to parse and returns 0.
						return Long.parseLong(line.replaceAll("[^0-9]", ""));
					} catch (NumberFormatException e) {
						return 0;
					}
				}
			}
		}
		return 0;
	}

	/** CPU最高频率(KHz), 读取失败为0 */
	public static int getMaxCpuFreq() {
		List<String> lines = FileUtils.readLines("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		if (lines != null && !lines.isEmpty()) {
			try {
				// The file holds a single number in kHz, and only its first line is parsed.
				return Integer.parseInt(lines.get(0).trim());
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}

	/** 机身存储总量(KB) */
	public static long getRomInfo() {
		// This is the partition's total capacity, not its free space.
		return Environment.getDataDirectory().getTotalSpace() / 1024;
	}

	/** 运营商(SIM卡的MCC+MNC, 如46000), 无SIM卡为0 */
	public static int getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		// isNumeric rejects empty strings, so a device without a SIM gives 0. For example, "46000"
		// parses to 46000.
		if (op != null && StringUtils.isNumeric(op)) {
			return Integer.parseInt(op);
		}
		return 0;
	}

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Returns null when the Wi-Fi service or its connection info is unavailable.
		if (wm == null || wm.getConnectionInfo() == null) {
			return null;
		}
		return wm.getConnectionInfo().getMacAddress();
	}

	/** 是否带有谷歌地图库 */
	public static boolean hasGoogleMap() {
		try {
			// Only tests whether the class can be loaded; it is never instantiated.
			Class.forName("com.google.android.maps.MapActivity");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/** 应用版本名, 失败为null */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}
}
