/*
 * Locates primary external storage and measures free space. getSdCardPaths returns at most one
 * path, and it is empty when storage is not mounted.
 */
package com.solletia.player.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具
 */
public final class SdCardUtils {

	private SdCardUtils() {
	}

	/** SD卡是否已挂载可读写 */
	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡根目录(末尾无"/")
	 * 
	 * @param checkMounted 为true时SD卡未挂载则返回null
	 */
	public static String getRootPath(boolean checkMounted) {
		if (checkMounted && !isAvailable()) {
			// Only the checked variant tests the mount state; getDefaultSdCardPath returns the
			// path even when it is unmounted.
			return null;
		}
		File dir = Environment.getExternalStorageDirectory();
		return dir == null ? null : dir.getAbsolutePath();
	}

	/** 默认SD卡目录 */
	public static String getDefaultSdCardPath() {
		return getRootPath(false);
	}

	/** 已挂载的SD卡目录 */
	public static String[] getSdCardPaths() {
		String root = getRootPath(true);
		return root == null ? new String[0] : new String[] { root };
	}

	/** 目录所在分区的可用字节数, 目录不存在时为0 */
	public static long getAvailableSize(String path) {
		// File.getUsableSpace returns 0 for a path that names no partition, such as one that does
		// not exist.
		return path == null ? 0 : new File(path).getUsableSpace();
	}
}
