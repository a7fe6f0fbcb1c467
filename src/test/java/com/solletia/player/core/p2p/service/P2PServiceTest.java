/*
 * Runs P2PService under Robolectric and reaches it the way the app does. setUp creates the service
 * and wraps its binder so every call crosses a Parcel. It registers that binder for bindService
 * and waits until P2PManager reports state 1. Tests then drive the manager, HTTP range fetches
 * against ServerConfig's base URL, PlayCheckUtil and the service's P2PServiceManager queues, and
 * check the results against ShadowP2PJniWrapper's static fields, which setUp clears first.
 * tearDown releases the manager, resets its singleton and destroys the service, in that order.
 */
package com.solletia.player.core.p2p.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.solletia.player.core.config.ServerConfig;
import com.solletia.player.core.config.StoragePrefs;
import com.solletia.player.core.p2p.IP2PManager;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.core.play.PlayUtil;
import com.solletia.player.utils.SdCardUtils;
import com.solletia.plugin.core.playcheck.PlayCheckUtil;
import com.solletia.stubs.ShadowP2PJniWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The P2P service bound by P2PManager through IP2PService.Stub and P2PServiceProxy, over the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public class P2PServiceTest {
	/**
	 * A 40-character lowercase hex hash; PlayUtil.extractQvodHash and the task APIs are expected
	 * to report it upper-cased, hence QHASH.
	 */
	public static final String HASH = "0123456789abcdef0123456789abcdef01234567";
	/**
	 * Upper-case form, as returned by extractQvodHash for URLs carrying HASH and as used by place
	 * for both the folder and the file name.
	 */
	static final String QHASH = HASH.toUpperCase();

	/**
	 * Kept so tearDown can destroy the service and tests can reach its serviceManager field.
	 */
	ServiceController<P2PService> controller;
	/**
	 * The singleton from P2PManager.getInstance, bound through the Parcel-crossing binder below.
	 */
	IP2PManager manager;
	IBinder remote;
	/**
	 * Every state P2PManager passes to its listener, in arrival order; setUp waits for a 1, and
	 * the first test expects the last two to be -1 then 1.
	 */
	final List<Integer> states = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		// Clears static engine state from any earlier test before the service is created.
		ShadowP2PJniWrapper.reset();
		// A mounted card and a mobile connection are the baseline; tests that need Wi-Fi or no
		// network switch it themselves.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		Application app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildService(P2PService.class).create();
		// onBind's stub is wrapped so P2PManager's asInterface finds no local interface and has to
		// use the proxy.
		remote = remote(controller.get().onBind(new Intent()));
		// Without this registration Robolectric's bindService would have no binder to hand to
		// P2PManager.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, P2PService.class), remote);
		manager = P2PManager.getInstance(app);
		// Registered before waiting, so the states sent during binding and start-up are recorded.
		manager.addP2PStateListener(states::add);
		// Binding and engine start-up finish asynchronously; await pumps the main looper until
		// state 1 shows up or about five seconds pass.
		await(() -> states.contains(1));
	}

	@After
	public void tearDown() {
		// Runs after every test, including one that already called release(true); resetting the
		// singleton lets the next setUp build a fresh manager.
		manager.release(false);
		P2PManager.resetInstance();
		controller.destroy();
	}

	/** A binder without a local interface, so asInterface gives the proxy and every call crosses a Parcel. */
	public static IBinder remote(final IBinder stub) {
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// Passes the caller's own Parcels through, so the stub reads what the proxy wrote
				// and writes straight into the proxy's reply.
				return stub.transact(code, data, reply, flags);
			}
		};
	}

	public static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network at all; otherwise a connected, available
		// NetworkInfo of that type with subtype 0 is installed.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds; the engine and its events run on their own threads. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// At most 250 rounds of 20 ms, about five seconds; the condition is checked before each
		// round, so one that already holds costs no waiting.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Checked once more so that a timeout fails the test here.
		assertTrue(condition.call());
	}

	/**
	 * Writes length bytes to dir/HASH/HASH, with both names upper-cased; byte i holds the low
	 * eight bits of i * 7, so byte 1 is 7, as the first test reads back.
	 */
	public static File place(String dir, String hash, int length) throws Exception {
		File file = new File(new File(dir, hash.toUpperCase()), hash.toUpperCase());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		for (int i = 0; i < length; i++) {
			out.write(i * 7);
		}
		out.close();
		return file;
	}

	public static String url(long size, String hash) {
		// Gives base + size + "/" + hash + "/a.mp4", the P2P address shape that PlayUtil and
		// PlayCheckUtil parse in these tests.
		return ServerConfig.getBaseUrl() + size + "/" + hash + "/a.mp4";
	}

	public static byte[] fetch(String url, String range) throws Exception {
		// One GET with the given Range header; the body is read into an array of exactly
		// Content-Length bytes.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Range", range);
		InputStream in = c.getInputStream();
		byte[] body = new byte[c.getContentLength()];
		// read may return fewer bytes than asked, so it is called until the array is full.
		for (int n = 0; n < body.length;) {
			n += in.read(body, n, body.length - n);
		}
		in.close();
		return body;
	}

	@Test
	public void serviceStartsTheEngineAndAnswersItsClient() throws Exception {
		assertEquals(Arrays.asList(-1, 1), states.subList(states.size() - 2, states.size()));
		// getServerInfo answers with the storage directory from StoragePrefs, and the directory
		// exists once the engine is up.
		String dir = manager.getServerInfo();
		assertEquals(StoragePrefs.getStoragePath(RuntimeEnvironment.getApplication()), dir);
		assertTrue(new File(dir).isDirectory());
		// The engine's network flag starts off here; pauseAll further down is expected to turn it
		// on.
		assertFalse(ShadowP2PJniWrapper.networkOn);

		// Three full pieces plus 10 bytes, so the file spans 4 pieces, which is what blockNum
		// checks below.
		int length = 3 * ShadowP2PJniWrapper.PIECE + 10;
		place(dir, HASH, length);
		String hash = PlayUtil.extractQvodHash(url(length, HASH));
		// Despite its name, deleteTask on this hash is expected to leave it as the engine's
		// playing task, as the next two asserts check.
		manager.deleteTask(hash);
		assertEquals(hash, ShadowP2PJniWrapper.playingHash);
		assertTrue(ShadowP2PJniWrapper.playing);
		// The range fetch goes through the service's HTTP server; body[1] is 1 * 7 = 7, as written
		// by place.
		byte[] body = fetch(url(length, HASH), "bytes=0-99");
		assertEquals(100, body.length);
		assertEquals(7, body[1]);

		// After the single fetched range, totaldownload is exactly one PIECE, and szFileName is
		// the dir/QHASH/QHASH path that place wrote.
		NetTaskInfo info = manager.getTaskInfo(hash);
		assertEquals(hash, info.getHash());
		assertEquals(1, info.status);
		assertEquals(length, info.filelen);
		assertEquals(ShadowP2PJniWrapper.PIECE, info.totaldownload);
		assertEquals(new File(new File(dir, QHASH), QHASH).getPath(), info.szFileName);
		assertEquals(hash, manager.getTaskList("").get(0).getHash());
		// Four blocks with only block 0 set, matching the one piece that was read; the lowercase
		// HASH is not a known task, so its bit info is null.
		TaskBitInfo bits = manager.getTaskBitInfo(hash);
		assertEquals(4, bits.blockNum);
		assertEquals("{0}", bits.szBitField.toString());
		assertNull(manager.getTaskBitInfo(HASH));

		// Both setters return 0, and the engine records the rate and the size as a pair for the
		// hash.
		assertEquals(0, manager.setPlayFileRate(hash, 1500));
		assertEquals(0, manager.setFileSize(hash, 4096));
		assertArrayEquals(new long[] { 1500, 4096 }, ShadowP2PJniWrapper.playInfo(hash));

		manager.pauseAll();
		assertTrue(ShadowP2PJniWrapper.networkOn);

		// release(true) is expected to leave the task at engine status 2 and to make the service
		// stop itself.
		manager.release(true);
		assertEquals(2, P2PJniWrapper.queryTask(hash).status);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void shortSpaceDeletesTheCachedTasksAndTheirFiles() throws Exception {
		// Wi-Fi, so that a URL which fits in free space is allowed to play (0) rather than asked
		// about.
		setNetwork(ConnectivityManager.TYPE_WIFI);
		String dir = manager.getServerInfo();
		File cached = place(dir, HASH, 1000);
		// One fetch makes the cached file a task the manager can report.
		fetch(url(1000, HASH), "bytes=0-9");
		assertNotNull(manager.getTaskInfo(QHASH));
		// A new hash sized at nine tenths of free space, e.g. 900 for 1000 free; the test expects
		// isAllowPlay to allow it and to remove the cached task and its folder.
		long free = SdCardUtils.getAvailableSize(dir);
		String other = "89abcdef0123456789abcdef0123456789abcdef";
		assertEquals(0, PlayCheckUtil.isAllowPlay(RuntimeEnvironment.getApplication(), url(free * 9 / 10, other)));
		assertNull(manager.getTaskInfo(QHASH));
		assertFalse(cached.getParentFile().exists());
	}

	@Test
	public void playCheckCodes() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String base = ServerConfig.getBaseUrl();
		// Null, a 39-character hash, a non-numeric size, a zero size and extra path segments each
		// give 4.
		assertEquals(4, PlayCheckUtil.isAllowPlay(c, null));
		assertEquals(4, PlayCheckUtil.isAllowPlay(c, base + "100/" + HASH.substring(1)));
		assertEquals(4, PlayCheckUtil.isAllowPlay(c, base + "1x0/" + HASH));
		assertEquals(4, PlayCheckUtil.isAllowPlay(c, base + "0/" + HASH));
		assertEquals(4, PlayCheckUtil.isAllowPlay(c, base + "100/" + HASH + "/a/b"));
		// A file URL gives 0 even on the mobile network set in setUp.
		assertEquals(0, PlayCheckUtil.isAllowPlay(c, "file:///sdcard/a.mp4"));
		// A size of Long.MAX_VALUE / 2 gives 3 while the engine holds no task for the hash.
		assertEquals(3, PlayCheckUtil.isAllowPlay(c, url(Long.MAX_VALUE / 2, HASH)));
		// a P2P URL that fits, or another host: mobile asks (2), none refuses (1), Wi-Fi plays (0)
		assertEquals(2, PlayCheckUtil.isAllowPlay(c, url(1000, HASH)));
		setNetwork(-1);
		assertEquals(1, PlayCheckUtil.isAllowPlay(c, "http://example.com/a.mp4"));
		setNetwork(ConnectivityManager.TYPE_WIFI);
		assertEquals(0, PlayCheckUtil.isAllowPlay(c, url(1000, HASH)));
		// once the engine has the task, only the network counts
		P2PJniWrapper.createTask(url(Long.MAX_VALUE / 2, HASH), 3);
		assertEquals(0, PlayCheckUtil.isAllowPlay(c, url(Long.MAX_VALUE / 2, HASH)));
	}

	@Test
	public void extractQvodHash() {
		String base = ServerConfig.getBaseUrl();
		// The hash is taken from the segment after the size, with or without a trailing file name,
		// and upper-cased; a 41-character segment, a missing size segment or another host give
		// null.
		assertEquals(QHASH, PlayUtil.extractQvodHash(url(5, HASH)));
		assertEquals(QHASH, PlayUtil.extractQvodHash(base + "5/" + HASH));
		assertNull(PlayUtil.extractQvodHash(base + "5/" + HASH + "0"));
		assertNull(PlayUtil.extractQvodHash(base + HASH));
		assertNull(PlayUtil.extractQvodHash("http://example.com:8041/5/" + HASH));
	}

	@Test
	public void onlyThePlayingTaskDownloadsAndTheOthersResumeAfter() throws Exception {
		P2PServiceManager m = controller.get().serviceManager;
		// With two download slots, three tasks created in mode 1 fill downloadingTasks in creation
		// order and queue the third.
		m.setMaxDownloadTaskNum(2);
		// Three distinct hashes, made by replacing QHASH's first character with A, B and C.
		String[] h = { "A" + QHASH.substring(1), "B" + QHASH.substring(1), "C" + QHASH.substring(1) };
		for (String hash : h) {
			m.createTaskWithMode("qvod://100|" + hash + "|" + hash + "|", 1);
		}
		assertEquals(Arrays.asList(h[0], h[1]), m.downloadingTasks);
		assertEquals(Arrays.asList(h[2]), m.waitingDownloadTasks);

		// deleteTask on the queued h[2] moves it to the front: it alone downloads, h[0] falls back
		// to engine status 2 and h[1] is reported at status 5.
		manager.deleteTask(h[2]);
		assertEquals(Arrays.asList(h[2]), m.downloadingTasks);
		assertEquals(Arrays.asList(h[0], h[1]), m.waitingDownloadTasks);
		assertEquals(2, P2PJniWrapper.queryTask(h[0]).status);
		assertEquals(5, manager.getTaskInfo(h[1]).status);
		assertEquals(1, manager.getTaskInfo(h[2]).status);

		// After stopAll, h[0] downloads again beside h[2], while h[1] keeps status 5.
		manager.stopAll();
		List<NetTaskInfo> tasks = manager.getTaskList("");
		assertEquals(Arrays.asList(h[0], h[2]), m.downloadingTasks);
		// The statuses are compared as Byte values because status holds a byte, and a boxed
		// Integer would never equal it.
		assertEquals(Arrays.asList((byte) 1, (byte) 5, (byte) 1),
				Arrays.asList(tasks.get(0).status, tasks.get(1).status, tasks.get(2).status));
	}

	@Test
	public void queuesSeededFromATaskListKeepItsWaitingTask() throws Exception {
		P2PServiceManager m = controller.get().serviceManager;
		String a = "A" + QHASH.substring(1), b = "B" + QHASH.substring(1);
		P2PJniWrapper.createTask("qvod://100|" + a + "|a|", 3);
		P2PJniWrapper.createTask("qvod://100|" + b + "|b|", 3);
		List<NetTaskInfo> tasks = P2PJniWrapper.queryTaskList();
		// Statuses are rewritten by hand; refreshTasks is expected to queue the status-1 task as
		// downloading and the status-5 task as waiting.
		tasks.get(0).status = 1;
		tasks.get(1).status = 5;
		m.refreshTasks(tasks);
		assertEquals(Arrays.asList(a), m.downloadingTasks);
		assertEquals(Arrays.asList(b), m.waitingDownloadTasks);
	}

	@Test
	public void addressesWithoutAHashCreateNoTask() throws Exception {
		P2PServiceManager m = controller.get().serviceManager;
		// A valid task is created first, so the asserts can show that the later calls added
		// nothing to downloadingTasks.
		m.createTaskWithMode("qvod://100|" + QHASH + "|a|", 1);
		// A qvod address with no hash and a base URL holding only a size both come back as an
		// empty hash.
		assertEquals("", m.createTaskFromUrl("qvod://100|"));
		assertEquals("", m.createTaskWithMode(ServerConfig.getBaseUrl() + "100", 2));
		assertEquals(Arrays.asList(QHASH), m.downloadingTasks);
		// parseTaskSize reports -1 for the same hashless address.
		assertEquals(-1, P2PServiceManager.parseTaskSize("qvod://100|"));
	}

	@Test
	public void aMountedCardGetsItsCacheFoldersAndTheEngineStartsOnIt() throws Exception {
		// A fresh temp directory serves as the card root; it is set before the broadcast so that
		// the service sees this path.
		File card = new File(Files.createTempDirectory("sd").toFile(), "storage/card");
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		// The media-mounted broadcast restarts the engine; await looks for a second state 1 after
		// the one setUp saw.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
		await(() -> states.lastIndexOf(1) > states.indexOf(1));
		File dir = new File(manager.getServerInfo());
		// The storage directory is created directly under the new card root.
		assertEquals(card, dir.getParentFile());
		assertTrue(dir.isDirectory());
	}

	@Test
	public void serviceCallbacksReachTheManagersListeners() throws Exception {
		// The manager's private callback binder is wrapped the same way as the service's, so each
		// call below is marshalled through P2PServiceCallbackProxy.
		IP2PServiceCallback callback = IP2PServiceCallback.Stub.asInterface(
				remote((IBinder) ReflectionHelpers.getField(manager, "serviceCallback")));
		assertTrue(callback instanceof P2PServiceCallbackProxy);
		final List<String> heard = new ArrayList<String>();
		manager.addDiskSpaceListener(() -> heard.add("full"));
		// The VIP listener is appended to the manager's private list by reflection.
		ReflectionHelpers.<List<IP2PManager.IVipUserStateChangedListener>>getField(manager, "vipStateListeners")
				.add(state -> heard.add("vip " + state));
		callback.onP2PStateChanged(2);
		callback.onDiskSpaceNotEnough();
		callback.onVipUserStateChanged(1);
		// onMessage has no listener here; the asserts show that it leaves the other results alone.
		callback.onMessage("m");
		// Idled so that any callbacks posted to the main looper run first; state 2 is then stored,
		// and the two listeners have fired in call order.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, manager.getP2PState());
		assertEquals(Arrays.asList("full", "vip 1"), heard);
	}
}
