/*
 * Checks the player screen's rules and its widgets one at a time, outside a full playback run.
 * File names are read by calling the private setPlayPath reflectively, intent URIs are resolved on
 * a bare created activity, and buffering text and the battery mapping are checked on a screen
 * launched through Launcher. SegmentDrawable and SimpleProgressBar draw onto recording Canvas
 * subclasses, so their rectangles and colours can be compared directly.
 */
package com.solletia.plugin.for_360yunpan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.solletia.Launcher;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.player.BasePlayerActivity;
import com.solletia.plugin.widget.SegmentDrawable;
import com.solletia.plugin.widget.SimpleProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/** The rules the player screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
	/**
	 * Forty hex characters fill the hash field between the '|' separators of the qvod and bdhd
	 * paths.
	 */
	private static final String HASH = "0123456789abcdef0123456789abcdef01234567";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Launcher.installNativeLibs(app);
	}

	@After
	public void tearDown() {
		P2PManager.resetInstance();
	}

	/**
	 * Calls the private setPlayPath on a bare BasePlayerActivity and reads back the fileName field
	 * it sets.
	 */
	private static String fileName(String path) {
		BasePlayerActivity a = new BasePlayerActivity();
		ReflectionHelpers.callInstanceMethod(BasePlayerActivity.class, a, "setPlayPath", ClassParameter.from(String.class, path));
		return ReflectionHelpers.getField(a, "fileName");
	}

	@Test
	public void setPlayPathTakesTheNameAfterTheLastSeparator() {
		assertEquals("my video.mp4", fileName("file:///sdcard/movies/my video.mp4"));
		// A trailing '|' does not count as the last separator: the qvod path still yields
		// movie.rmvb.
		assertEquals("movie.rmvb", fileName("qvod://1024|" + HASH + "|movie.rmvb|"));
		assertEquals("clip.mp4", fileName("bdhd://1024|" + HASH + "|clip.mp4"));
		assertEquals(null, fileName(null));
	}

	@Test
	public void resolveIntentAcceptsHttpAndDecodedFileUris() throws Exception {
		PluginPlayerActivity a = Robolectric.buildActivity(PluginPlayerActivity.class).create().get();
		// An intent with no data resolves to -1.
		assertEquals(-1, resolve(a, null));
		// File URIs are decoded, and both "%20" and "+" become spaces, while an http URI is kept
		// exactly as given.
		assertEquals(0, resolve(a, "file:///sdcard/my%20video+1.mp4"));
		assertEquals("file:///sdcard/my video 1.mp4", a.playPath2);
		assertEquals(0, resolve(a, "http://host/my%20video.mp4"));
		assertEquals("http://host/my%20video.mp4", a.playPath2);
	}

	private static int resolve(PluginPlayerActivity a, String uri) {
		// A null uri gives a VIEW intent with null data, which is the -1 case above.
		a.setIntent(new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri)));
		return a.resolveIntent();
	}

	@Test
	public void bufferingTextAndBatteryStatus() throws Exception {
		Launcher.setNetwork(app, "wifi");
		Launcher host = new Launcher();
		host.quiet = true;
		PluginPlayerActivity a = host.launch(Uri.parse("file:///sdcard/a.mp4"), 80);
		assertEquals("Buffering 45%", a.formatBufferingText(45, 0, 0).toString());
		assertEquals("Buffering…", a.formatBufferingText(0, 0, 0).toString());
		// When the last two arguments are given, both sizes are appended in parentheses joined by
		// "+"; with -1 as the third argument, the "+" part is left out.
		String sizes = a.formatBufferingText(0, 2048, 1024).toString();
		assertTrue(sizes.matches("Buffering…\\(.+\\+.+\\)"));
		assertFalse(a.formatBufferingText(0, 2048, -1).toString().contains("+"));

		// Each row holds the three arguments and the expected batteryStatus. With 2 as the third
		// argument, the result is 1 even at 90%. With 3, the result rises with the level as a
		// share of the scale: 29% gives 2, 49% gives 3, 79% gives 4, and 80% gives 5. The row 37
		// of 50 is 74%, so it lands at 4 with 79%, which shows that the scale is taken into
		// account.
		int[][] cases = { { 90, 100, 2, 1 }, { 29, 100, 3, 2 }, { 49, 100, 3, 3 }, { 79, 100, 3, 4 }, { 37, 50, 3, 4 }, { 80, 100, 3, 5 } };
		for (int[] c : cases) {
			a.updateBatteryInfo(c[0], c[1], c[2]);
			assertEquals((Integer) c[3], ReflectionHelpers.getField(a, "batteryStatus"));
		}
	}

	@Test
	public void segmentDrawableDrawsEachRunOverItsOwnSegments() {
		final List<RectF> drawn = new ArrayList<RectF>();
		// Records a copy of each rectangle, because the drawable may reuse the same RectF object
		// between calls.
		Canvas canvas = new Canvas() {
			@Override
			public void drawRect(RectF rect, Paint paint) {
				drawn.add(new RectF(rect));
			}
		};
		// A width of 100 with 10 segments makes each segment 10 px wide. The runs [0,2), {3} and
		// [5,10) become 0–20, 30–40 and 50–100, one rectangle per run rather than one per bit.
		SegmentDrawable d = new SegmentDrawable(new Rect(0, 0, 100, 10));
		BitSet bits = new BitSet();
		bits.set(0, 2);
		bits.set(3);
		bits.set(5, 10);
		d.setSegments(bits, 10);
		d.draw(canvas);
		assertEquals(3, drawn.size());
		assertEquals(new RectF(0, 0, 20, 10), drawn.get(0));
		assertEquals(new RectF(30, 0, 40, 10), drawn.get(1));
		assertEquals(new RectF(50, 0, 100, 10), drawn.get(2));
	}

	@Test
	public void simpleProgressBarWithoutAColourDrawsOpaque() {
		final List<Integer> colours = new ArrayList<Integer>();
		// The bar gets no colour set, and only the paint of the first drawRect call is checked.
		SimpleProgressBar bar = new SimpleProgressBar(app);
		bar.layout(0, 0, 24, 12);
		bar.setProgress(50);
		bar.draw(new Canvas() {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				colours.add(paint.getColor());
			}
		});
		// With no colour set, the bar draws with opaque white.
		assertEquals(0xffffffff, (int) colours.get(0));
	}
}
