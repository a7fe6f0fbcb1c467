/*
 * Sends the player screen's start statistic through StatService, with StandInServer receiving HTTP
 * through the proxy properties. startScreen optionally drops the active network, lets a fresh
 * screen call sendStartStat twice, and checks that only one service start was requested. It then
 * passes that intent through a Parcel, runs StatService with the copy, and drains the service's
 * looper. Posted records are decrypted with the StatisticsCrypt.getQlak key and stored offline
 * lines with PluginPaths.cryptKey, so the tests can read field "12" (0 when connected, 1 offline)
 * and check that the uid in "10" never appears in the log.
 */
package com.solletia.plugin.for_360yunpan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import com.solletia.player.core.stat.StatisticsCrypt;
import com.solletia.player.utils.EncodeUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.plugin.core.api.mapping.params.StartStatParam;
import com.solletia.plugin.core.stat.StatService;
import com.solletia.plugin.core.storage.PluginPaths;
import com.solletia.stubs.StandInServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The screen's start statistic through StatService: posted when connected, stored offline else. */
@RunWith(RobolectricTestRunner.class)
public class StartStatTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The server's files come from the temporary folder, and the proxy properties route every
		// HTTP post to it.
		server = StandInServer.start(tmp.getRoot());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	@Test
	public void connectedStartPostsTheStartStatistic() throws Exception {
		startScreen(true);
		List<JsonNode> starts = postedStartStats();
		assertEquals(1, starts.size());
		assertEquals(0, starts.get(0).get("12").getIntValue());
		// The uid in field "10" is 32 characters long.
		assertEquals(32, starts.get(0).get("10").getTextValue().length());
		assertNotLogged(starts.get(0).get("10").getTextValue());
	}

	@Test
	public void offlineStartIsStoredAndSentAtTheNextConnectedStart() throws Exception {
		startScreen(false);
		// Each stored statistic is one encrypted line in the offline file.
		List<String> lines = FileUtils.readLines(PluginPaths.getOfflineStatFile());
		assertEquals(1, lines.size());
		JsonNode stored = new ObjectMapper().readTree(decrypt(lines.get(0), PluginPaths.cryptKey));
		assertEquals(StartStatParam.TYPE, stored.get("0").getIntValue());
		assertEquals(1, stored.get("12").getIntValue());
		// Nothing is posted while offline.
		assertTrue(server.posts().isEmpty());
		assertNotLogged(stored.get("10").getTextValue());

		startScreen(true);
		List<JsonNode> starts = postedStartStats();
		// The next connected start posts its own start statistic first, then the stored one
		// exactly as it was stored, and the offline file is deleted.
		assertEquals(2, starts.size());
		assertEquals(stored, starts.get(1));
		assertFalse(new File(PluginPaths.getOfflineStatFile()).exists());
	}

	/** The statistics are sent and stored encrypted; their plaintext (here the uid) is not logged. */
	private static void assertNotLogged(String text) {
		// Every log message is searched for the plaintext, and the failing message is shown when
		// one is found.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(text));
		}
	}

	/** One screen asks twice; what it starts crosses to the service's process and runs there. */
	private void startScreen(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (!connected) {
			shadowOf(cm).setActiveNetworkInfo(null);
		}
		// The activity is only constructed, with no lifecycle run, so sendStartStat is tested on
		// its own.
		PluginPlayerActivity activity = Robolectric.buildActivity(PluginPlayerActivity.class).get();
		activity.sendStartStat();
		activity.sendStartStat();
		// The second sendStartStat call must not start the service a second time.
		Intent sent = shadowOf(activity).getNextStartedService();
		assertNull(shadowOf(activity).getNextStartedService());
		// The network is restored before StatService runs, so storing the statistic offline rests
		// on what the screen saw when it sent it.
		shadowOf(cm).setActiveNetworkInfo(network);

		Parcel parcel = Parcel.obtain();
		// Writing the intent to a Parcel and reading it back makes the extras really serialised,
		// as when they cross to another process; the class loader lets StartStatParam be read back
		// from them.
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		received.setExtrasClassLoader(StartStatParam.class.getClassLoader());
		StatService service = Robolectric.buildService(StatService.class, received).create()
				.startCommand(0, 1).get();
		// StatService handles the intent on its own looper, kept in mServiceLooper, and idling
		// that looper runs the work before the assertions.
		Looper looper = ReflectionHelpers.getField(service, "mServiceLooper");
		shadowOf(looper).idle();
	}

	/** The start statistics in the posted records, decrypted as the stats server would, in order. */
	private List<JsonNode> postedStartStats() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		String key = StatisticsCrypt.getQlak(RuntimeEnvironment.getApplication());
		List<JsonNode> starts = new ArrayList<JsonNode>();
		for (StandInServer.Post post : server.posts()) {
			JsonNode record = mapper.readTree(post.bodyText());
			// Each post is a JSON record with an encrypt flag of 1 and a "static" field that
			// decrypts to an array of items; item field "0" gives the statistic's type.
			assertEquals(1, record.get("encrypt").getIntValue());
			for (JsonNode item : mapper.readTree(decrypt(record.get("static").getTextValue(), key))) {
				if (item.get("0").getIntValue() == StartStatParam.TYPE) {
					starts.add(item);
				}
			}
		}
		return starts;
	}

	private static String decrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
		// The key string's bytes, in the default charset, are the AES key; the data is decoded
		// with EncodeUtils.decode before the cipher runs.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
		return new String(cipher.doFinal(EncodeUtils.decode(data)));
	}
}
