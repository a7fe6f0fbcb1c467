/*
 * Drives ScaleImageView with built touch events and reads the scale and translation back from its
 * image matrix. Each test starts from the fitted state that setUp leaves, a 100x100 bitmap in a
 * laid-out 200x400 view. Pinch, double tap, drag and fling are checked against the zoom limits and
 * the pan edges. A GalleryViewPager is then pointed at the view to check when a horizontal move
 * turns the page.
 */
package com.solletia.player.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A 100x100 image in a 200x400 view: fitted at scale 2, 100 px below the top; zoom 1..3. */
@RunWith(RobolectricTestRunner.class)
public class ScaleImageViewTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ScaleImageView view;

	@Before
	public void setUp() {
		// The view has to be measured and then laid out, in that order, so it has a 200x400 size
		// to fit the bitmap into before any test reads the matrix.
		view = new ScaleImageView(context, null);
		view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 400);
	}

	/**
	 * Builds one event from x,y pairs, one pointer per pair, with pointer ids equal to their
	 * index; four values give two pointers, and an odd trailing value is dropped by the integer
	 * division.
	 */
	private static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, and pressure and size are 1, so
		// events built in a row without the clock moving carry the same time.
		return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private void touch(int action, float... xy) {
		view.dispatchTouchEvent(event(action, xy));
	}

	/**
	 * Action for a second finger going down: pointer index 1 is shifted into the action's
	 * pointer-index bits.
	 */
	private static final int POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	/**
	 * Returns one of the nine matrix entries, chosen by a Matrix index constant such as MSCALE_X
	 * or MTRANS_X.
	 */
	private float value(int index) {
		float[] v = new float[9];
		view.getImageMatrix().getValues(v);
		return v[index];
	}

	/**
	 * Two down/up pairs with no clock advance between them, so the second tap falls well within
	 * any double-tap timeout.
	 */
	private void doubleTap(float x, float y) {
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
		}
	}

	/**
	 * Idling 10 ms between down and move gives the move a time distance, so the drag has a finite
	 * velocity; y stays at 200 so only x changes.
	 */
	private void drag(float fromX, float toX) {
		touch(MotionEvent.ACTION_DOWN, fromX, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		touch(MotionEvent.ACTION_MOVE, toX, 200);
		touch(MotionEvent.ACTION_UP, toX, 200);
	}

	@Test
	public void pinchZoomsWithinItsLimits() {
		touch(MotionEvent.ACTION_DOWN, 100, 150);
		touch(POINTER_DOWN, 100, 150, 100, 250);
		// Finger span grows from 100 (150 to 250) to 200, a ratio of 2, so the fitted scale 2
		// becomes 4.
		touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
		assertEquals(4f, value(Matrix.MSCALE_X), 0.01f);
		// Span 400 is a ratio of 4 against the start, which would give 8.
		touch(MotionEvent.ACTION_MOVE, 100, 0, 100, 400);
		assertEquals(6f, value(Matrix.MSCALE_X), 0.01f); // capped at 3 times the fitted scale
		assertFalse(view.isAtMinScale());
		// Span 20 would shrink the image below the fitted scale, so it stops at 2.
		touch(MotionEvent.ACTION_MOVE, 100, 190, 100, 210);
		assertEquals(2f, value(Matrix.MSCALE_X), 0.01f); // not below the fitted scale
		assertTrue(view.isAtMinScale());
	}

	@Test
	public void doubleTapZoomsInAndBackToTheFittedImage() {
		Matrix fitted = new Matrix(view.getImageMatrix());
		// The tap at x 50 lies over bitmap x 25 in the fitted image; at the maximum scale 6 that
		// is x 150, and a translation of -100 keeps it under the finger.
		doubleTap(50, 200);
		assertEquals(6f, value(Matrix.MSCALE_X), 0.01f);
		assertEquals(-100f, value(Matrix.MTRANS_X), 0.5f); // around the tapped point
		assertFalse(view.isAtMinScale());
		doubleTap(50, 200);
		assertTrue(view.isAtMinScale());
		assertEquals(fitted, view.getImageMatrix());
	}

	@Test
	public void tapClicksOnce() {
		final int[] clicks = {0};
		view.setOnClickListener(v -> clicks[0]++);
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
		touch(MotionEvent.ACTION_DOWN, 50, 200);
		touch(MotionEvent.ACTION_UP, 50, 200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, clicks[0]);
	}

	@Test
	public void zoomedImagePansToItsEdgesAndFlings() {
		doubleTap(50, 200); // content 600x600: x may run from 0 to -400
		// A move of -1000 px overshoots, so the translation stops at the -400 limit.
		drag(150, -850);
		assertEquals(-400f, value(Matrix.MTRANS_X), 0.5f);
		assertTrue(view.atRightEdge);
		assertFalse(view.atLeftEdge);
		drag(0, 1000);
		assertEquals(0f, value(Matrix.MTRANS_X), 0.5f);
		assertTrue(view.atLeftEdge);

		drag(100, 80); // 20 px in 10 ms, then the image keeps moving after the finger lifts
		float lifted = value(Matrix.MTRANS_X);
		// Drawing advances the fling, so the translation keeps dropping after the finger is up.
		view.draw(new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)));
		assertTrue(value(Matrix.MTRANS_X) < lifted);
	}

	/**
	 * A fresh pager whose zoomImage is the test's view sees a down at x 100 and then a move to
	 * toX; 40 is a leftward move of 60 px and 160 a rightward one.
	 */
	private boolean intercepts(float toX) {
		GalleryViewPager pager = new GalleryViewPager(context, null);
		pager.zoomImage = view;
		pager.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
		return pager.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, toX, 200));
	}

	@Test
	public void galleryPagesOnlyAtLeastZoomOrFromAnEdge() {
		assertTrue(intercepts(40));
		doubleTap(50, 200);
		// Zoomed in and away from both edges, the move stays with the image.
		assertFalse(intercepts(40));
		drag(150, -850); // right edge
		// At the right edge, a leftward move is taken by the pager, while a rightward move still
		// goes to the image.
		assertTrue(intercepts(40));
		assertFalse(intercepts(160));
	}
}
