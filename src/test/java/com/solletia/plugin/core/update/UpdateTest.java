/*
 * Runs UpdateManager and UpdateService against a StandInServer started on a temp folder, with the
 * JVM's HTTP proxy properties pointing at it, so requests for HOST are served from that folder.
 * Tests write config files and random apk files into the folder and then trigger a check or a
 * download. The service the manager starts is run by hand, and each test checks the saved file's
 * MD5, the notification view and the installer intent. Background work is awaited by polling while
 * the main looper is idled.
 */
package com.solletia.plugin.core.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletia.player.utils.DeviceUtils;
import com.solletia.plugin.IdResources;
import com.solletia.plugin.StringIds;
import com.solletia.plugin.core.api.mapping.result.FullVerParser;
import com.solletia.plugin.core.api.mapping.result.PluginMarketParser;
import com.solletia.plugin.core.api.mapping.result.UpdateInfo;
import com.solletia.plugin.core.api.mapping.result.UpdatePluginInfo;
import com.solletia.plugin.core.storage.PluginPaths;
import com.solletia.plugin.core.storage.UserBehaviorPrefs;
import com.solletia.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private static final String HOST = "http://download.example/";

	private Application app;
	private File folder;
	private StandInServer server;
	/**
	 * Number of onUpdateFound callbacks received.
	 */
	private int found;
	private UpdateManager manager;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Creates the plugin root so the files saved under it have a parent directory.
		new File(PluginPaths.getRootDir()).mkdirs();
		folder = Files.createTempDirectory("update").toFile();
		// Holds the cfg files that the tests write.
		new File(folder, "android").mkdirs();
		server = StandInServer.start(folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		manager = new UpdateManager(app, new UpdateListener() {
			@Override
			public void onUpdateFound() {
				found++;
			}
		});
	}

	@After
	public void tearDown() {
		// Stops the server and clears the proxy properties so later tests do not use a dead port.
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void newerPluginIsFoundDownloadedCheckedAndInstalled() throws Exception {
		String md5 = apk("QvodPlugin.apk", 200000);
		// Section named by pluginKey offering version 2 at the served apk; the spaces around the
		// version are part of the input the parser must accept.
		write("android/markets_sdk_update.cfg", "[" + pluginKey() + "]\nversionCode = 2 \n"
				+ "upgradeURL=" + HOST + "apk/QvodPlugin.apk\nmd5=" + md5 + "\n");
		// A last update time of 0 makes the check due now.
		UserBehaviorPrefs.setLastUpdateTime(app, 0);
		manager.checkUpdateIfDue();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return found == 1;
			}
		});
		manager.upgradePlugin();
		// Checks that the service was given the plugin paths, runs it, and returns the installer
		// intent.
		Intent install = runUpdateService(PluginPaths.getPluginApkFile(), PluginPaths.getPluginTmpFile());
		assertEquals(md5, md5(new File(PluginPaths.getPluginApkFile())));
		// The temp download is gone once the file has been moved to its save path.
		assertFalse(new File(PluginPaths.getPluginTmpFile()).exists());
		View note = notificationView();
		assertEquals(100, ((ProgressBar) note.findViewById(IdResources.progressBar)).getProgress());
		assertEquals("QvodPlugin.apk 100%", text(note));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
	}

	@Test
	public void fullPlayerIsFetchedForTheChannelDownloadedAndInstalled() throws Exception {
		String md5 = apk("QvodPlayer.apk", 50000);
		// Only the section named by the channel type points at the real apk; the other section
		// carries md5 0.
		write("android/markets_sdk.cfg", "[other]\nupgradeURL=" + HOST + "x.apk\nmd5=0\n["
				+ PluginPaths.getChannelType() + "]\nupgradeURL=" + HOST + "apk/QvodPlayer.apk\nmd5=" + md5 + "\n");
		manager.updateToFullVersion();
		runUpdateService(PluginPaths.getPlayerApkFile(), PluginPaths.getPlayerTmpFile());
		assertEquals(md5, md5(new File(PluginPaths.getPlayerApkFile())));
	}

	@Test
	public void channelMissingFallsBackToVersionCfg() throws Exception {
		write("android/version.cfg", "upgradeURL=" + HOST + "apk/v.apk\nmd5=abc\n");
		// An empty result map means no channel entry, so the manager reads version.cfg instead.
		manager.onResult(1, new HashMap<String, UpdateInfo>(), 2);
		Intent service = nextStartedService();
		assertEquals(HOST + "apk/v.apk", service.getStringExtra("URL"));
		assertEquals(PluginPaths.getPlayerApkFile(), service.getStringExtra("SAVE_PATH"));
	}

	@Test
	public void checksOnceADayAndOffersOnlyNewerVersions() throws Exception {
		// An hour ago is within a day, so the check is skipped and the stored time stays the same.
		long recent = System.currentTimeMillis() - 60 * 60 * 1000;
		UserBehaviorPrefs.setLastUpdateTime(app, recent);
		manager.checkUpdateIfDue();
		assertEquals(recent, UserBehaviorPrefs.getLastUpdateTime(app));

		int appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// Same version as the app: nothing is offered; one higher: one callback after idling the
		// looper.
		manager.onResult(1, plugin(appVersion), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, found);
		manager.onResult(1, plugin(appVersion + 1), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, found);

		// 25 hours ago is past a day, so the check runs and stores a newer time.
		UserBehaviorPrefs.setLastUpdateTime(app, System.currentTimeMillis() - 25 * 60 * 60 * 1000);
		manager.checkUpdateIfDue();
		assertTrue(UserBehaviorPrefs.getLastUpdateTime(app) > recent);
	}

	@Test
	public void md5MismatchRetriesOnceAndFailedDownloadIsReported() throws Exception {
		apk("QvodPlugin.apk", 1000);
		// The given MD5 is not the file's, so the check fails on both attempts: the first download
		// and one retry.
		UpdateService service = startService(HOST + "apk/QvodPlugin.apk", "0123456789abcdef0123456789abcdef");
		assertEquals(2, service.downloadAttempts);
		assertEquals(app.getString(StringIds.updateFailed), text(notificationView()));
		// A failed check starts no installer.
		assertNull(shadowOf(app).getNextStartedActivity());

		// The server has no such file, so the download itself fails.
		startService(HOST + "apk/missing.apk", "0123456789abcdef0123456789abcdef");
		assertEquals(app.getString(StringIds.downloadFailed), text(notificationView()));
	}

	@Test
	public void upgradeUrlsKeepTheirQuery() {
		// The query string after the apk name survives parsing.
		assertEquals(HOST + "p.apk?v=1", plugin(1).get(pluginKey()).url);
		assertEquals(HOST + "p.apk?v=1",
				new FullVerParser().parseData("[c]\nupgradeURL=" + HOST + "p.apk?v=1\nmd5=m\n").get("c").url);
	}

	private HashMap<String, UpdatePluginInfo> plugin(int versionCode) {
		return new PluginMarketParser().parseData("[" + pluginKey() + "]\nversionCode = " + versionCode
				+ " \nupgradeURL=" + HOST + "p.apk?v=1\nmd5=m\n");
	}

	/**
	 * Section key built from the channel type and the CPU arch, joined by an underscore.
	 */
	private static String pluginKey() {
		return PluginPaths.getChannelType() + "_" + DeviceUtils.getCpuArch();
	}

	/** Runs the service the manager started (as the host would) and returns the installer intent. */
	private Intent runUpdateService(String savePath, String tmpPath) throws Exception {
		Intent intent = nextStartedService();
		assertEquals(savePath, intent.getStringExtra("SAVE_PATH"));
		assertEquals(tmpPath, intent.getStringExtra("SAVE_TEMP_PATH"));
		run(intent);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(new File(savePath), new File(install.getData().getPath()));
		return install;
	}

	private UpdateService startService(String url, String md5) throws Exception {
		return run(new Intent(app, UpdateService.class).putExtra("URL", url).putExtra("MD5", md5)
				.putExtra("SAVE_PATH", PluginPaths.getPluginApkFile())
				.putExtra("SAVE_TEMP_PATH", PluginPaths.getPluginTmpFile()));
	}

	/** The main looper runs only at the end, so its last notification text is the final one. */
	private UpdateService run(Intent intent) throws Exception {
		// Creates the service and starts it with flags 0 and start id 1, as the host would.
		final UpdateService service = Robolectric.buildService(UpdateService.class, intent).create()
				.startCommand(0, 1).get();
		long end = System.currentTimeMillis() + 20000;
		// Polls every 10 ms for the service stopping itself, failing after 20 seconds.
		while (!shadowOf(service).isStoppedBySelf()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	private Intent nextStartedService() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedService() != null;
			}
		});
		// Peeking leaves the intent queued; getting it removes it, so each call consumes one
		// started service.
		return shadowOf(app).getNextStartedService();
	}

	private View notificationView() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Inflates the RemoteViews of notification 999999 so its text and progress views can be
		// read.
		return shadowOf(nm).getNotification(999999).contentView.apply(app, null);
	}

	private static String text(View note) {
		return ((TextView) note.findViewById(IdResources.notificationText)).getText().toString();
	}

	/**
	 * Polls the condition every 10 ms for up to 20 seconds, idling the main looper each round so
	 * posted callbacks can run.
	 */
	private void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String apk(String name, int size) throws Exception {
		byte[] data = new byte[size];
		// Seeded with the size, so a given size always yields the same bytes.
		new Random(size).nextBytes(data);
		File file = new File(folder, "apk/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return md5(file);
	}

	private void write(String path, String text) throws Exception {
		Files.write(new File(folder, path).toPath(), text.getBytes("UTF-8"));
	}

	private static String md5(File file) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
		// Signum 1 keeps the digest positive, and %032x pads it to 32 hex digits, keeping leading
		// zeros.
		return String.format("%032x", new BigInteger(1, d));
	}
}
