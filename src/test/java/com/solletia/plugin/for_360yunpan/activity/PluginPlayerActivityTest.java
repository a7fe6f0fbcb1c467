/*
 * Drives PluginPlayerActivity end to end through Launcher acting as the host. launch() opens the
 * screen for a URI with 80 as the battery level, which appears in the title bar. host.step
 * advances time, host.act sends taps, clicks, drags, seeks and keys, and host.screen reports what
 * is shown, such as the title bar, dialog and prepare logo. The media files come from the /media/
 * test resources. The tests cover local playback to the end, the controls and gestures, HTTP
 * playback gated by network type, refusals at start, and play error messages.
 */
package com.solletia.plugin.for_360yunpan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solletia.Launcher;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.plugin.for_360yunpan.R;
import com.solletia.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The player screen's jobs, run through the launcher as the host. */
@RunWith(RobolectricTestRunner.class)
public class PluginPlayerActivityTest {
	private Application app;
	private Launcher host;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Launcher.installNativeLibs(app);
		Launcher.setNetwork(app, "wifi");
	}

	@After
	public void tearDown() {
		P2PManager.resetInstance();
		// The proxy properties are JVM-wide; left set by the HTTP test, they would send later
		// tests' HTTP to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private PluginPlayerActivity launch(String uri) throws Exception {
		host = new Launcher();
		host.quiet = true;
		return host.launch(uri == null ? null : Uri.parse(uri), 80);
	}

	private static File file(String name) throws Exception {
		// toURI decodes the resource URL, so a name like "portrait clip.mp4" comes back with its
		// space.
		return new File(PluginPlayerActivityTest.class.getResource("/media/" + name).toURI());
	}

	private static String media(String name) throws Exception {
		return "file://" + file(name).getPath().replace(" ", "%20");
	}

	private static String text(PluginPlayerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int position(PluginPlayerActivity a) {
		// The seek bar counts milliseconds, and integer division gives whole seconds, so 15 500
		// becomes 15.
		return ((SeekBar) a.findViewById(R.id.progress_seekbar)).getProgress() / 1000;
	}

	@Test
	public void localFilePlaysToTheEndAndCloses() throws Exception {
		PluginPlayerActivity a = launch(media("portrait clip.mp4"));
		assertEquals("portrait clip.mp4", host.screen.get("title bar"));
		assertEquals("shown", host.screen.get("prepare logo"));
		host.step(a, 500);
		assertNull(host.screen.get("prepare logo"));
		host.act(a, "tap");
		host.step(a, 500);
		// The clip lasts 8 seconds; after 500 + 500 + 1000 + 7000 = 9000 ms it has passed its end,
		// so the screen has finished.
		assertEquals("0:00:08", text(a, R.id.total_duration));
		String shown = text(a, R.id.play_duration);
		host.step(a, 1000);
		assertNotEquals(shown, text(a, R.id.play_duration));
		assertFalse(a.isFinishing());
		host.step(a, 7000);
		assertTrue(a.isFinishing());
	}

	@Test
	public void controlsOnAPlayingVideo() throws Exception {
		PluginPlayerActivity a = launch(media("sample clip.mp4"));
		host.step(a, 500);
		host.act(a, "tap");
		host.step(a, 500);
		assertTrue(host.screen.get("title bar").endsWith("80%  [battery icon]"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.control_layout).getVisibility());
		int p = position(a);
		// Forward jumps 15 seconds at once, with no need to step the clock, and back (below) jumps
		// 15 seconds the other way.
		host.act(a, "click=control_forward");
		assertEquals(p + 15, position(a));
		host.step(a, 1100);
		p = position(a);
		assertTrue(p >= 15);
		host.act(a, "click=control_back");
		assertEquals(p - 15, position(a));
		host.step(a, 2100);
		p = position(a);
		// If p was 16 before going back, back leaves 1, and 2.1 s of play reaches about 3, so the
		// position is at most 4.
		assertTrue(p <= 4);
		// While paused, the position stays fixed across 2 s, and the bottom bar shows the play
		// button.
		host.act(a, "click=control_play_pause");
		host.step(a, 2000);
		assertEquals(p, position(a));
		assertTrue(host.screen.get("title bar").startsWith("sample clip.mp4"));
		assertTrue(host.screen.get("bottom bar").contains("(btn_play)"));
		host.act(a, "click=control_play_pause");
		host.act(a, "seek=30");
		assertEquals(30, position(a), 1);
		// Building "0:00:" + seconds only matches while the position has two digits, as it does at
		// 30.
		assertEquals(text(a, R.id.play_duration), "0:00:" + position(a));
		host.step(a, 2100);
		assertEquals(32, position(a), 1);
		int before = position(a);
		host.act(a, "drag=left");
		host.step(a, 100);
		assertTrue(position(a) < before);
		// After 4 s without input, the controls hide.
		host.step(a, 4000);
		assertEquals(View.GONE, a.findViewById(R.id.control_layout).getVisibility());

		// A double tap switches the picture ratio, and the centre text names the full ratio.
		host.act(a, "doubletap");
		host.step(a, 100);
		assertEquals(a.getString(R.string.ratio_full), text(a, R.id.center_info));
		AudioManager audio = (AudioManager) a.getSystemService(AudioManager.class);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A vertical drag on the right side changes the music volume, a volume key changes it by
		// exactly one step, and a drag on the left side changes the window brightness.
		host.act(a, "drag=up@right");
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		host.act(a, "key=KEYCODE_VOLUME_DOWN");
		assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		host.act(a, "drag=down@left");
		assertTrue(a.getWindow().getAttributes().screenBrightness < 0.9f);
		host.act(a, "key=KEYCODE_BACK");
		assertTrue(a.isFinishing());

		// A portrait clip makes the screen request portrait orientation once it is prepared, and
		// the control buttons leave the view tree while the seek bar stays.
		a = launch(media("portrait clip.mp4"));
		assertNotNull(a.findViewById(R.id.control_buttons));
		host.step(a, 500);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertNull(a.findViewById(R.id.control_buttons));
		assertNotNull(a.findViewById(R.id.progress_seekbar));
	}

	@Test
	public void httpUrlPlaysOnlyWhenTheNetworkCheckAllows() throws Exception {
		File dir = Files.createTempDirectory("served").toFile();
		Files.copy(file("sample clip.mp4").toPath(), new File(dir, "clip.mp4").toPath());
		StandInServer server = StandInServer.start(dir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			Launcher.setNetwork(app, "mobile");
			PluginPlayerActivity a = launch("http://videos.example.com/clip.mp4");
			host.step(a, 1000);
			// On mobile data, a permission dialog appears and the prepare logo stays until btn_1
			// accepts; btn_2 finishes the screen instead.
			assertTrue(host.screen.get("dialog").contains(a.getString(R.string.is_permit_3g)));
			assertEquals("shown", host.screen.get("prepare logo"));
			host.act(a, "click=btn_1");
			host.step(a, 1000);
			assertNull(host.screen.get("prepare logo"));
			assertNull(host.screen.get("dialog"));

			a = launch("http://videos.example.com/clip.mp4");
			host.step(a, 500);
			host.act(a, "click=btn_2");
			assertTrue(a.isFinishing());

			Launcher.setNetwork(app, "none");
			a = launch("http://videos.example.com/clip.mp4");
			host.step(a, 500);
			// With no network, the screen shows the no-network toast and finishes.
			assertEquals(a.getString(R.string.play_error_no_network), ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void refusalsAtStart() throws Exception {
		// A scheme other than file or http is refused with the general play error.
		PluginPlayerActivity a = launch("ftp://host/video.mp4");
		assertEquals(a.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		// While a package named com.solletia.player is installed, the screen hands the URI to it
		// through QvodPlayer.VIDEO_PLAY_ACTION and finishes. The package is removed afterwards so
		// that later launches play here.
		PackageInfo full = new PackageInfo();
		full.packageName = "com.solletia.player";
		shadowOf(app.getPackageManager()).installPackage(full);
		a = launch(media("sample clip.mp4"));
		assertEquals("QvodPlayer.VIDEO_PLAY_ACTION data=" + media("sample clip.mp4") + " type=video/* extras=null",
				host.screen.get("started activity"));
		assertTrue(a.isFinishing());
		shadowOf(app.getPackageManager()).removePackage("com.solletia.player");

		// With the native libraries deleted, the screen shows the CPU-incompatible dialog instead
		// of playing.
		for (File lib : new File(app.getApplicationInfo().nativeLibraryDir).listFiles()) {
			lib.delete();
		}
		a = launch(media("sample clip.mp4"));
		assertTrue(host.screen.get("dialog").contains(a.getString(R.string.cpu_incompatible)));
		host.act(a, "click=btn_1");
		assertTrue(a.isFinishing());
	}

	@Test
	public void playErrorsShowTheirMessage() throws Exception {
		// A missing file gives the no-data message, while an existing empty file gives the general
		// play error.
		PluginPlayerActivity a = launch("file:///no/such%20video.mp4");
		host.step(a, 500);
		assertEquals(a.getString(R.string.play_error_no_data), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		File empty = File.createTempFile("empty", ".mp4");
		a = launch("file://" + empty.getPath());
		host.step(a, 500);
		assertEquals(a.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		int toasts = ShadowToast.shownToastCount();
		// Error 2 reported twice shows only one toast, the no-space message.
		a.onPlayError(2);
		a.onPlayError(2);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(a.getString(R.string.play_error_no_space), ShadowToast.getTextOfLatestToast());
	}
}
