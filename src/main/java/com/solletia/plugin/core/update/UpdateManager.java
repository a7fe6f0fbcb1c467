/*
 * Runs update checks through a config loader and handles its answers in onResult, where key 0 is a
 * plugin update, 1 a program update and 2 a full upgrade. Plugin updates take two steps.
 * checkUpdateIfDue fetches at most once per stored day, and a matching newer entry stores url and
 * MD5 and then notifies the listener through the main-looper handler. upgradePlugin later acts on
 * those stored values. On any path, a file already on disk with the right MD5 is installed
 * directly; otherwise UpdateService is started to download it, unless one is already running.
 */
package com.solletia.plugin.core.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.QvodUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.http.ResultCallback;
import com.solletia.plugin.core.api.MarketConfigLoader;
import com.solletia.plugin.core.api.mapping.result.UpdateInfo;
import com.solletia.plugin.core.api.mapping.result.UpdatePluginInfo;
import com.solletia.plugin.core.storage.PluginPaths;
import com.solletia.plugin.core.storage.UserBehaviorPrefs;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public final class UpdateManager implements ResultCallback {
	private static final String TAG = "UpdateManager";
	/**
	 * Zero until checkUpdateIfDue reads the package version; until then, or if that lookup fails,
	 * any plugin versionCode above 0 counts as newer.
	 */
	private int appVersionCode = 0;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	private final long oneDayMillis = 24 * 60 * 60 * 1000;
	@SuppressWarnings("unused")
	private final long oneWeekMillis = 7 * oneDayMillis;
	@SuppressWarnings("unused")
	private final long oneMonthMillis = 30 * oneDayMillis;
	private Context context;

	private MarketConfigLoader updateChecker;
	/**
	 * Read once in the constructor. It is the map key for full upgrades and the prefix of plugin
	 * keys.
	 */
	private String channelKey = "";
	private Handler handler;
	UpdateListener listener;

	/**
	 * Written when a plugin result arrives and read by upgradePlugin; volatile so a reader on
	 * another thread sees the latest write.
	 */
	private volatile String pluginUrl = null;
	private volatile String pluginMd5 = null;

	public UpdateManager(Context context, UpdateListener listener) {
		this.context = context;
		channelKey = PluginPaths.getChannelType();
		handler = new UpdateHandler(this, this.context.getMainLooper());
		updateChecker = new MarketConfigLoader(this);
		this.listener = listener;
	}

	/**
	 * 安装apk
	 * 
	 * @param savePath
	 */
	private void installApk(final String savePath) {
		Log.d(TAG, "installApk path: " + savePath);
		File file = new File(savePath);
		// Does nothing when the file is missing.
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	private void upgradeToFullVersion(String url, String md5) {
		Log.d(TAG, "excuteUpgradeToFullVer url: " + url + " md5:" + md5);
		if (md5 == null || url == null) {
			return;
		}
		// If the APK already at the player path matches the MD5, it is installed without
		// downloading again.
		if (FileUtils.checkMd5(md5, PluginPaths.getPlayerApkFile())) {
			installApk(PluginPaths.getPlayerApkFile());
		} else {
			if (!isUpdateServiceRunning()) {				
				startUpdateService(url, md5, PluginPaths.getPlayerApkFile(),
						PluginPaths.getPlayerTmpFile());
			}
		}
	}

	/**
	 * 开启升级服务
	 * 
	 * @param url
	 * @param md5
	 * @param saveApkPath
	 * @param tmpApkPath
	 */
	private void startUpdateService(String url, String md5, String saveApkPath,
			String tmpApkPath) {
		Log.d(TAG, "startUpdateService savePath: " + saveApkPath
				+ " saveTempPath:" + tmpApkPath);
		// An empty root dir, url or md5 cancels the start. The extra names must match those read
		// in UpdateService.initIntent.
		if (StringUtils.isEmpty(PluginPaths.getRootDir())
				|| StringUtils.isEmpty(url) || StringUtils.isEmpty(md5)) {
			return;
		}
		final Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("URL", url);
		intent.putExtra("MD5", md5);
		intent.putExtra("SAVE_PATH", saveApkPath);
		intent.putExtra("SAVE_TEMP_PATH", tmpApkPath);
		context.startService(intent);
	}

	/**
	 * 处理程序更新的请求数据
	 * 
	 * @param success
	 * @param data
	 */
	private void handleUpdateInfo(boolean success, UpdateInfo data) {
		if (success && data != null && data.url != null && data.md5 != null) {
			upgradeToFullVersion(data.url, data.md5);
		}
	}

	/**
	 * 处理全量升级的请求数据
	 * 
	 * @param success
	 * @param data
	 */
	private void handleFullUpdateMap(boolean success,
			HashMap<String, UpdateInfo> data) {
		if (success && data != null) {
			// Looked up by channel alone. A missing or incomplete entry, or a failed request,
			// falls through to fetchVersionConfig.
			UpdateInfo info = data.get(channelKey);
			if (info != null && info.md5 != null && info.url != null) {
				upgradeToFullVersion(info.url, info.md5);
				return;
			}
		}
		updateChecker.fetchVersionConfig(context);
	}

	/**
	 * 处理获取渠道包升级的请求数据
	 * 
	 * @param success
	 * @param map
	 */
	private void handlePluginResult(boolean success,
			HashMap<String, UpdatePluginInfo> map) {
		// The key is channel, underscore, CPU arch; channel "abc" with arch "armeabi" gives
		// "abc_armeabi". A null arch skips the lookup.
		String cpuArch = DeviceUtils.getCpuArch();
		Log.d(TAG, "doPluginResult cpuArch: " + cpuArch);
		if (success && map != null && cpuArch != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(channelKey).append("_").append(cpuArch);
			String key = sb.toString();
			Log.d(TAG, "doPluginResult key: " + key);
			UpdatePluginInfo info = map.get(key);
			Log.d(TAG, "UpdatePluginInfo : " + info);
			// Only a strictly higher versionCode that has both url and md5 counts; an equal
			// version is ignored.
			if (info != null && info.versionCode > appVersionCode
					&& info.url != null && info.md5 != null) {
				pluginMd5 = info.md5;
				pluginUrl = info.url;
				// Code 257 is handled by UpdateHandler on the main looper, which calls
				// listener.onUpdateFound.
				handler.sendEmptyMessage(257);
			}
		}
	}


	/**
	 * 是否正在更新中
	 * 
	 * @return
	 */
	private boolean isUpdateServiceRunning() {
		String cls = UpdateService.class.getName();
		Log.d(TAG, "UpdateService class name: " + cls);
		// Matches by the service's fully qualified class name.
		return QvodUtils.isServiceRunning(context, cls);
	}

	public final void updateToFullVersion() {
		updateChecker.fetchMarketsSdkConfig(context);
	}
	

	/**
	 * 检测网络请求返回的更新数据
	 * 
	 * @param result
	 * @param data
	 * @param key
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(int result, Object data, int key) {
		// result 为 1 表示请求成功；key 2 全量升级，1 程序更新，0 插件升级
		if (result == 1 && data != null) {
			switch (key) {
			case 2:
				// The generic casts are unchecked; data whose runtime type doesn't fit the key
				// throws ClassCastException here.
				handleFullUpdateMap(true,
						(HashMap<String, UpdateInfo>) data);
				break;
			case 1:
				handleUpdateInfo(true, (UpdateInfo) data);
				break;
			case 0:
				handlePluginResult(true,
						(HashMap<String, UpdatePluginInfo>) data);
				break;
			default:
				break;
			}
		} else {
			// Failure path: the same handlers get success false, so key 2 still falls back to
			// fetchVersionConfig while keys 0 and 1 do nothing.
			switch (key) {
			case 2:
				handleFullUpdateMap(false, null);
				break;
			case 1:
				handleUpdateInfo(false, null);
				break;
			case 0:
				handlePluginResult(false, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 检测是否需要升级
	 */
	public final void checkUpdateIfDue() {
		// 获取程序版本号
		try {
			// Read on each call; on NameNotFoundException the previous value stays.
			appVersionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 检测程序是否在下载中
		boolean isUpdateRunning = isUpdateServiceRunning();
		Log.d(TAG, "isUpdateRunning:" + isUpdateRunning);
		if (!isUpdateRunning) {
			boolean needCheck = false;
			final long nowMills = new Date().getTime();
			// The next check is due one day after the last one; a last check at 1,000,000 ms gives
			// 87,400,000, and only a later now triggers the fetch.
			final long difMills = UserBehaviorPrefs.getLastUpdateTime(context)
					+ oneDayMillis;
			if (difMills < nowMills) {
				needCheck = true;
			}
			Log.d(TAG, "checkUpgradePlugin: " + needCheck);
			if (needCheck) {
				final long now = System.currentTimeMillis();
				// The timestamp is saved before the request, so even a failed request waits a day
				// before the next try.
				UserBehaviorPrefs.setLastUpdateTime(context, now);
				updateChecker.fetchPluginMarketUpdate(context);
			}
		}
	}

	public final void upgradePlugin() {
		// Local copies, so the null check and the calls below use the same values even if a new
		// result overwrites the fields.
		final String md5 = pluginMd5;
		final String url = pluginUrl;
		Log.d(TAG, "excuteUpgradePlugin url: " + url + " md5:" + md5);
		if (md5 == null || url == null) {
			return;
		}
		// Same flow as upgradeToFullVersion, but with the plugin paths and the values stored from
		// the last plugin result.
		if (FileUtils.checkMd5(md5, PluginPaths.getPluginApkFile())) {
			installApk(PluginPaths.getPluginApkFile());
		} else {
			if (!isUpdateServiceRunning()) {
				startUpdateService(url, md5, PluginPaths.getPluginApkFile(),
						PluginPaths.getPluginTmpFile());
			}
		}
	}
}
