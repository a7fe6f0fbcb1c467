/*
 * Returns a device ID kept both in DevicePrefs slot 4 and in the info file from PluginPaths. A
 * prefs value wins and is copied to the file when they differ. Otherwise a valid file value is
 * reused, or a new ID is encoded from a random UUID and saved, and the result is stored in prefs.
 */
package com.solletia.plugin.deviceid;

import android.content.Context;

import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.plugin.core.storage.DevicePrefs;
import com.solletia.plugin.core.storage.PluginPaths;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取唯一设备ID
 * 保存和读取设备ID
 *
 */
public final class DeviceIdProvider {

	/**
	 * 获取设备ID,如果没有获取到将会自动生成一个
	 * @param context
	 * @return deviceId
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		String savedId = DevicePrefs.getDeviceString(context, 4);
		String infoPath = PluginPaths.getInfoFile();

		if (infoPath != null) {
			File infoFile = new File(infoPath);
			if (infoFile.exists()) {				
				deviceId = FileUtils.readFile(infoFile);
			}
			if (deviceId != null) {
				// Trimming removes surrounding whitespace, such as a trailing newline, before the
				// 32-character length check.
				deviceId = deviceId.trim();
			}
		}
		if (savedId == null) {
			boolean needNewId = true;
			if (deviceId != null && deviceId.length() == 32) {
				Pattern pattern = Pattern.compile("[0-9|a-f]{32}");
				
				Matcher match = pattern.matcher(deviceId);
				
				// With the length already 32, find() succeeds only when all 32 characters are in
				// the class, so uppercase hex forces a new ID.
				needNewId = !match.find();
			}
			
			// 文件中没有有效ID时重新生成
			if (needNewId) {
				String tmp = UUID.randomUUID().toString();
				if (tmp != null) {
					deviceId = StringUtils.encode(tmp);
				}
				saveDeviceId(deviceId);
			}
			DevicePrefs.setDeviceString(context, 4, deviceId);
		} else {
			// equals(null) is false, so a missing file or info path leads to a rewrite from the
			// prefs value, which saveDeviceId skips when the path is null.
			if (!savedId.equals(deviceId)) {
				saveDeviceId(savedId);
			}
			deviceId = savedId;
		}
		
		return deviceId;
	}

	/**
	 * 保存设备ID
	 * @param deviceId
	 */
	private static void saveDeviceId(String deviceId) {
		String path = PluginPaths.getInfoFile();
		if (path != null && deviceId != null) {
			FileUtils.writeFile(deviceId, path, false);
		}
	}
}
