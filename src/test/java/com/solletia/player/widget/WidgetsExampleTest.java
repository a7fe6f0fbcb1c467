/*
 * Builds WidgetsExampleActivity before each test and checks its widgets through their children,
 * their drawn shapes, their animations and their touch routing. Drawing is read back from
 * ShadowCanvas history, and drag-grid slides are stepped by hand. Other tests construct widgets
 * directly and check one behaviour each. The last test hosts a fragment and checks the transition
 * used when it starts an activity.
 */
package com.solletia.player.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.fragment.BaseEventFragment;
import com.solletia.player.res.AnimIds;
import com.solletia.player.res.IdRes;

@RunWith(RobolectricTestRunner.class)
public class WidgetsExampleTest {

	private WidgetsExampleActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(WidgetsExampleActivity.class).setup().get();
	}

	/**
	 * Each call gives a new canvas, so its drawn-shape history starts empty.
	 */
	private Canvas canvas() {
		return new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void actionBarInflatesItsLayoutAndTakesTheBackgroundAttribute() {
		ActionBar bar = activity.actionBar;
		// The background attribute ends up on the inner background view, as a ColorDrawable
		// holding that colour.
		assertEquals(0xff008577, ((ColorDrawable) bar.findViewById(IdRes.actionBarBackground).getBackground()).getColor());
		assertTrue(bar.findViewById(IdRes.actionBarSwitcher) instanceof Switcher);
		assertNotNull(bar.findViewById(IdRes.actionBarExtra));
	}

	@Test
	public void preferenceRowsShowTitleAndValueCheckBoxOrIconByType() {
		assertEquals(LinearLayout.VERTICAL, activity.preferences.getOrientation());
		PreferenceItemView value = activity.prefValue;
		// Child 0 holds the title and child 1 the value.
		assertEquals("Quality", ((TextView) value.getChildAt(0)).getText().toString());
		assertEquals("HD", ((TextView) value.getChildAt(1)).getText().toString());
		// Disabling the row also disables its value child.
		value.setEnabled(false);
		assertFalse(value.getChildAt(1).isEnabled());
		PreferenceItemView check = activity.prefCheck;
		assertTrue(((CheckBox) check.getChildAt(1)).isChecked());
		UrlImageView icon = (UrlImageView) activity.prefIcon.findViewById(IdRes.iconImageId);
		assertNotNull(icon.getDrawable());
		// 40dp reads back as 40 px, which is what a density factor of 1 gives.
		assertEquals(40, icon.getLayoutParams().width);
	}

	@Test
	public void circleProgressErasesAllButTheProgressWedgeAndBarTakesItsColour() {
		CircleProgressBar circle = activity.circle;
		Canvas canvas = canvas();
		// onDraw is called directly, so the widget draws at whatever size it has without a window.
		circle.onDraw(canvas);
		// progress 25 from the layout: erase from 0 degrees (3 o'clock) round to 12 o'clock
		ShadowCanvas.ArcPaintHistoryEvent arc = shadowOf(canvas).getDrawnArc(0);
		assertEquals(0f, arc.startAngle, 0.01f);
		// 25 of 100 keeps a 90 degree wedge, so 270 degrees are erased from 0.
		assertEquals(270f, arc.sweepAngle, 0.01f);
		circle.setProgress(50);
		circle.onDraw(canvas);
		// Progress 50 erases 180 degrees; the index is 1 because the same canvas already holds the
		// first arc.
		assertEquals(180f, shadowOf(canvas).getDrawnArc(1).sweepAngle, 0.01f);

		SimpleProgressBar bar = activity.bar;
		canvas = canvas();
		bar.onDraw(canvas);
		// The bar is drawn as a rectangle painted with the progressColor attribute.
		assertEquals(0xffff5722, shadowOf(canvas).getDrawnRect(0).paint.getColor());
	}

	// the frames a drawn window would give: each running slide is stepped at its start and its end
	private void runAnimations(DragGridView grid) {
		for (int frame = 0; frame < 2; frame++) {
			for (int i = 0; i < grid.getChildCount(); i++) {
				Animation slide = grid.getChildAt(i).getAnimation();
				if (slide != null)
					slide.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
			}
			// Moves the shared clock on by 250 ms between the two steps and runs whatever was
			// posted to the main looper in the meantime.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
	}

	@Test
	public void dragMoveSlidesCellsBetweenOneSlotThenTellsTheAdapter() {
		DragGridView grid = activity.grid;
		// Moving slot 1 to slot 4 slides children 2 to 4 back one slot each; the loop checks that
		// only those carry an animation.
		grid.animateMove(1, 4);
		for (int i = 0; i < 6; i++)
			assertEquals("child " + i, i >= 2 && i <= 4, grid.getChildAt(i).getAnimation() != null);
		runAnimations(grid);
		assertFalse(grid.isAnimating());
		// The adapter's onDrag has moved B from index 1 to index 4.
		assertEquals(Arrays.asList("A", "C", "D", "E", "B", "F"), activity.cells);

		grid.wiggling = true;
		// With wiggling set, resetting gives the children the grid's shared shake animation,
		// checked here on child 0.
		grid.resetAnimations();
		assertSame(grid.shakeAnimation, grid.getChildAt(0).getAnimation());
	}

	@Test
	public void dragMoveBackShiftsTheCellsInBetweenForward() {
		DragGridView grid = activity.grid;
		// Moving slot 4 to slot 1 slides children 1 to 3 forward; afterwards E sits at index 1.
		grid.animateMove(4, 1);
		for (int i = 0; i < 6; i++)
			assertEquals("child " + i, i >= 1 && i <= 3, grid.getChildAt(i).getAnimation() != null);
		runAnimations(grid);
		assertEquals(Arrays.asList("A", "E", "B", "C", "D", "F"), activity.cells);
	}

	@Test
	public void textAndImageVariants() {
		// Reports focus without any focus request.
		assertTrue(new FocusedTextView(activity, null).isFocused());
		MyAutoCompleteTextView auto = new MyAutoCompleteTextView(activity, null);
		// Filtering is allowed even with no text typed.
		assertTrue(auto.enoughToFilter());
		auto.setText("typed");
		// Replacing with a suggestion leaves the typed text as it was.
		auto.replaceText("suggestion");
		assertEquals("typed", auto.getText().toString());
		SpecificImageView image = new SpecificImageView(activity, null);
		image.layout(0, 0, 10, 10);
		image.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
		// Setting a bitmap after layout leaves no layout pending.
		assertFalse(image.isLayoutRequested());
	}

	@Test
	public void viewCentererCentresTheViewOnThePoint() {
		View cell = new View(activity);
		cell.layout(0, 0, 100, 40);
		// A 100x40 view centred on (300, 100) gets left 300 - 50 = 250 and top 100 - 20 = 80.
		new ViewCenterer(cell).moveCenterTo(300, 100);
		assertEquals(250, cell.getLeft());
		assertEquals(80, cell.getTop());
	}

	// a touch down in the 50 px title bar goes to it; a later one on the page does not
	@Test
	public void titleBarTakesOnlyTouchesThatGoDownOnIt() {
		// Both classes get the same setup and checks.
		for (TitleBarWebView web : new TitleBarWebView[] { new TitleBarWebView(activity, null), new JBTitleBarWebView(activity, null) }) {
			final int[] touches = {0};
			web.titleBar = new View(activity);
			web.titleBar.layout(0, 0, 200, 50);
			// Counts each touch and consumes it by returning true.
			web.titleBar.setOnTouchListener((v, e) -> ++touches[0] > 0);
			web.layout(0, 0, 200, 400);
			for (float y : new float[] { 20, 200 }) {
				web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
				web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, y, 0));
			}
			// Two counts: the down and the up at y 20, out of the four events sent.
			assertEquals(2, touches[0]);
		}
	}

	/**
	 * Empty public subclass used only as a fragment to host.
	 */
	public static class PlainFragment extends BaseEventFragment {
	}

	@Test
	public void fragmentStartsActivitiesWithTheTransition() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PlainFragment fragment = new PlainFragment();
		host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commit();
		// Runs the commit at once so the fragment is attached before it starts an activity.
		host.getSupportFragmentManager().executePendingTransactions();
		fragment.startActivity(new Intent(host, WidgetsExampleActivity.class));
		ShadowActivity shadow = shadowOf(host);
		assertEquals(WidgetsExampleActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// The host records the enter and exit animations set when the fragment started the
		// activity.
		assertEquals(AnimIds.enterAnim, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(AnimIds.exitAnim, shadow.getPendingTransitionExitAnimationResourceId());
	}
}
