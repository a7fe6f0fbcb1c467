/*
 * Runs PluginPlayerActivity against a P2PService that Robolectric builds and binds in-process,
 * with the P2P engine calls going to ShadowP2PJniWrapper. start() marks storage mounted and sets
 * the network type, creates the service, routes the screen's bindService to that service's binder,
 * and only then sets up the screen with a VIEW intent for the URL. run() then drives the main
 * looper in 100 ms steps and fires surfaceCreated on new SurfaceViews until the test's condition
 * holds. The tests cover piece display and task pausing on close, refusal of a malformed URL, and
 * the mobile-data answer that stops the service.
 */
package com.solletia.plugin.for_360yunpan.activity;

import static com.solletia.player.core.p2p.service.P2PServiceTest.HASH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.solletia.Launcher;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.service.P2PJniWrapper;
import com.solletia.player.core.p2p.service.P2PService;
import com.solletia.player.core.p2p.service.P2PServiceTest;
import com.solletia.player.core.player.PlayerWrapper;
import com.solletia.plugin.for_360yunpan.R;
import com.solletia.stubs.ShadowP2PJniWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.BitSet;
import java.util.concurrent.TimeUnit;

/** The screen plays a P2P URL from the engine's HTTP server, and refuses a malformed one. */
@RunWith(RobolectricTestRunner.class)
public class P2PPlayTest {
	private ServiceController<P2PService> service;
	private ActivityController<PluginPlayerActivity> screen;

	@Before
	public void setUp() {
		ShadowP2PJniWrapper.reset();
	}

	/**
	 * The binder is registered before setup(), because setup() runs the create, start and resume
	 * steps, and the screen may bind during them; a registration made after that point would miss
	 * the bind.
	 */
	private PluginPlayerActivity start(String url, int network) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		P2PServiceTest.setNetwork(network);
		Application app = RuntimeEnvironment.getApplication();
		Launcher.installNativeLibs(app);
		service = Robolectric.buildService(P2PService.class).create();
		// Any bindService aimed at P2PService now gets the binder that P2PServiceTest.remote
		// builds from this service's own onBind result.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, P2PService.class),
				P2PServiceTest.remote(service.get().onBind(new Intent())));
		screen = Robolectric.buildActivity(PluginPlayerActivity.class,
				new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")).setup();
		return screen.get();
	}

	@After
	public void tearDown() {
		// Without this reset, the P2PManager singleton created for this test would still be there
		// for the next test.
		P2PManager.resetInstance();
		service.destroy();
	}

	/** Advances the clock until the condition holds, creating the screen's surface. */
	private void run(PluginPlayerActivity activity, java.util.concurrent.Callable<Boolean> until) throws Exception {
		P2PServiceTest.await(() -> {
			// Each poll advances the simulated clock by 100 ms, so delayed posts from the screen
			// and the service come due.
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			// Surfaces are scanned on every poll, because SurfaceViews can be added to the layout
			// after the first one.
			createSurfaces(activity.getWindow().getDecorView());
			return until.call();
		});
	}

	/**
	 * Robolectric never creates a surface on its own, so this walks the view tree depth-first and
	 * calls every registered SurfaceHolder.Callback once; the tag marks a view as done, which also
	 * means a SurfaceView that already carries any tag is skipped.
	 */
	private static void createSurfaces(View view) {
		if (view instanceof SurfaceView && view.getTag() == null) {
			view.setTag("created");
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			for (SurfaceHolder.Callback c : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
				c.surfaceCreated(holder);
			}
		}
		// The instanceof test sits in the loop condition, so a leaf view runs no iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			createSurfaces(((ViewGroup) view).getChildAt(i));
		}
	}

	@Test
	public void playsAP2PUrlWithItsPiecesAndClosesIt() throws Exception {
		File video = File.createTempFile("clip", ".mp4");
		FileOutputStream out = new FileOutputStream(video);
		// Five pieces of zero bytes make a file whose full piece set the seek bar should show.
		out.write(new byte[5 * ShadowP2PJniWrapper.PIECE]);
		out.close();
		String url = ShadowP2PJniWrapper.place(video);
		final PluginPlayerActivity activity = start(url, ConnectivityManager.TYPE_WIFI);
		final View seekBar = activity.findViewById(R.id.progress_seekbar);
		// Waits until the seek bar's segment drawable has all 5 pieces set, which means the engine
		// has reported every piece of the placed file.
		run(activity, () -> {
			Object pieces = ReflectionHelpers.getField(seekBar, "segmentDrawable");
			return pieces != null && ((BitSet) ReflectionHelpers.getField(pieces, "segments")).cardinality() == 5;
		});
		String hash = url.split("/")[4].toUpperCase();
		assertEquals(hash, ShadowP2PJniWrapper.playingHash);

		// a local file played next: the P2P disk warning still comes, and closing stops the P2P tasks
		ReflectionHelpers.<PlayerWrapper>getField(activity, "playerWrapper").startPlay(video.getPath());
		// The very large first argument, Long.MAX_VALUE / 2, is what the low-disk toast awaited on
		// the next line rests on, even though the screen is now playing a local file.
		P2PJniWrapper.createTask(P2PServiceTest.url(Long.MAX_VALUE / 2, HASH), 3);
		run(activity, () -> "Low disk space.".equals(ShadowToast.getTextOfLatestToast()));

		activity.finishPlayer();
		screen.pause().stop().destroy();
		// Closing is complete when the engine no longer plays and exactly one service connection
		// has been unbound.
		run(activity, () -> !ShadowP2PJniWrapper.playing
				&& shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() == 1);
		Object manager = ReflectionHelpers.getField(service.get(), "serviceManager");
		// Only the hash of the URL that was played ends up in the service's pausedTasks list.
		assertEquals(Arrays.asList(hash), ReflectionHelpers.getField(manager, "pausedTasks"));
		// On Wi-Fi, the service keeps running after the screen closes; contrast this with the
		// mobile-data test below.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void malformedP2PUrlShowsItsMessageAndCloses() throws Exception {
		// The hash part "abc" is malformed, so the screen shows its message and finishes instead
		// of playing.
		PluginPlayerActivity activity = start(P2PServiceTest.url(100, "abc"), ConnectivityManager.TYPE_WIFI);
		run(activity, activity::isFinishing);
		assertEquals("This video cannot be played.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forbiddingMobileDataStopsTheService() throws Exception {
		final PluginPlayerActivity activity = start(P2PServiceTest.url(100, HASH), ConnectivityManager.TYPE_MOBILE);
		// On a mobile network, the screen first asks through a dialog; the wait lasts until that
		// dialog exists.
		run(activity, () -> ShadowDialog.getLatestDialog() != null);
		activity.dialogClickListener.onClick(ShadowDialog.getLatestDialog(), 3);
		screen.pause().stop().destroy();
		// After this answer, destroying the screen must lead the service to stop itself.
		run(activity, () -> shadowOf(service.get()).isStoppedBySelf());
	}
}
