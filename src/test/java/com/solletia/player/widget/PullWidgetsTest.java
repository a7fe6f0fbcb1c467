/*
 * Drives the pull-to-refresh widgets and section lists through real touch sequences on a
 * Robolectric activity. Each touch advances the paused main looper by its gap before it is
 * dispatched, so the widgets see timestamps from which they judge how fast a swipe was. The time
 * of the last ACTION_DOWN is reused for the rest of that gesture. show sets a view as the content
 * and idles until it is laid out; scrollView wraps three 50 px rows in a PullScrollView, and pull
 * performs the drag that the list tests share. Tests read scroll offsets, header texts and
 * PullHandler's pull and state fields.
 */
package com.solletia.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solletia.player.res.IdRes;
import com.solletia.plugin.for_360yunpan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The pull lists and PullScrollView, driven by touch as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullWidgetsTest {
    private Activity activity;
    /**
     * Time of the last ACTION_DOWN; every later event of that gesture is stamped with it, as one
     * gesture's events must share a down time.
     */
    private long downTime;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs whatever becomes due, so
        // animations and posted layouts move on by exactly that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Sends one touch event; gapMs is the time since the previous one (a small gap is a fast swipe). */
    void touch(View v, int action, float y, long gapMs) {
        touch(v, action, 100, y, gapMs);
    }

    void touch(View v, int action, float x, float y, long gapMs) {
        // The clock moves first, so the event's time is gapMs after the previous event's.
        idle(gapMs);
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // metaState 0; the short overload fixes x at 100.
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    <T extends View> T show(T view) {
        activity.setContentView(view);
        // The idle lets the requested layout run, so sizes and scroll offsets are settled before
        // any touch.
        idle(100);
        return view;
    }

    ArrayAdapter<String> items(int n) {
        String[] a = new String[n];
        for (int i = 0; i < n; i++) {
            a[i] = "item " + i;
        }
        return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, a);
    }

    /** Rows of a fixed height, labelled by position. */
    ArrayAdapter<String> rows(int n, final int height) {
        // Resource 0 is never inflated because getView builds every row itself; the array of nulls
        // only supplies the count.
        return new ArrayAdapter<String>(activity, 0, new String[n]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView t = new TextView(activity);
                t.setText("row " + position);
                t.setHeight(height);
                // Both the TextView height and the AbsListView params are set, so the list
                // measures each row at exactly height px.
                t.setLayoutParams(new AbsListView.LayoutParams(-1, height));
                return t;
            }
        };
    }

    PullScrollView scrollView() {
        return scrollView(Robolectric.buildAttributeSet().build(), null);
    }

    /** As above, with extra (if given) below the rows at wrap-content height. */
    PullScrollView scrollView(AttributeSet attrs, View extra) {
        PullScrollView psv = new PullScrollView(activity, attrs);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // A horizontal padding of 7 lets the tests check that the content's padding is unchanged
        // after a pull.
        content.setPadding(7, 0, 7, 0);
        for (int i = 0; i < 3; i++) {
            TextView t = new TextView(activity);
            t.setText("row " + i);
            content.addView(t, new LinearLayout.LayoutParams(-1, 50));
        }
        if (extra != null) {
            content.addView(extra, new LinearLayout.LayoutParams(-1, -2));
        }
        // The content wraps its rows: 3 × 50 px plus the extra view, if any.
        psv.addView(content, new ViewGroup.LayoutParams(-1, -2));
        psv.onFinishInflate(); // as LayoutInflater does once the children are added
        return show(psv);
    }

    String headerText(View psv) {
        // Looks up the header label by IdRes.headerTextId inside the PullScrollView.
        return ((TextView) psv.findViewById(IdRes.headerTextId)).getText().toString();
    }

    @Test
    public void pullScrollViewPullsToLoadingAndSettlesOnTheHeader() {
        PullScrollView psv = scrollView();
        // rest: 500 px padding and the 225 dp header scrolled out of view
        assertEquals(725, psv.getScrollY());
        assertEquals(7, psv.getChildAt(0).getPaddingLeft());
        assertEquals("Pull down to refresh", headerText(psv));

        // Three moves from y 100 to 350 drag 250 px downward, far enough for the release text.
        touch(psv, MotionEvent.ACTION_DOWN, 100, 0);
        touch(psv, MotionEvent.ACTION_MOVE, 150, 50);
        touch(psv, MotionEvent.ACTION_MOVE, 250, 50);
        touch(psv, MotionEvent.ACTION_MOVE, 350, 50);
        assertEquals("Release to refresh", headerText(psv));
        assertEquals(View.VISIBLE, psv.findViewById(IdRes.arrowImageId).getVisibility());

        // Releasing while ready starts loading: the text changes, the progress bar shows and the
        // arrow hides.
        touch(psv, MotionEvent.ACTION_UP, 350, 50);
        assertEquals("Loading…", headerText(psv));
        assertEquals(View.VISIBLE, psv.findViewById(IdRes.progressBarId).getVisibility());
        assertEquals(View.GONE, psv.findViewById(IdRes.arrowImageId).getVisibility());
        // 600 ms lets the scroller finish; computeScroll then applies its final offset.
        idle(600);
        psv.computeScroll();
        // settles with the header's 60 dp band in view: 500 + 165 dp
        assertEquals(665, psv.getScrollY());
    }

    @Test
    public void pullScrollViewShortPullShowsPullTextAndBouncesBack() {
        PullScrollView psv = scrollView();
        touch(psv, MotionEvent.ACTION_DOWN, 100, 0);
        // A 50 px pull stays short of ready, so the offset lies between rest (725) and the loading
        // position (665).
        touch(psv, MotionEvent.ACTION_MOVE, 140, 50);
        touch(psv, MotionEvent.ACTION_MOVE, 150, 50);
        assertEquals("Pull down to refresh", headerText(psv));
        assertTrue(psv.getScrollY() < 725 && psv.getScrollY() > 665);

        // Releasing from the pull state animates back to rest without loading.
        touch(psv, MotionEvent.ACTION_UP, 150, 50);
        idle(600);
        psv.computeScroll();
        assertEquals(725, psv.getScrollY());
        assertEquals(7, psv.getChildAt(0).getPaddingLeft());
        assertEquals(View.GONE, psv.findViewById(IdRes.progressBarId).getVisibility());
    }

    @Test
    public void pullScrollViewDraggedFromReadyBackPastRestDoesNotLoad() {
        // A tall extra child gives the view room to scroll below its rest position when the finger
        // moves back up.
        View tall = new View(activity);
        tall.setMinimumHeight(2000);
        PullScrollView psv = scrollView(Robolectric.buildAttributeSet().build(), tall);
        touch(psv, MotionEvent.ACTION_DOWN, 100, 0);
        touch(psv, MotionEvent.ACTION_MOVE, 150, 50);
        touch(psv, MotionEvent.ACTION_MOVE, 250, 50);
        touch(psv, MotionEvent.ACTION_MOVE, 350, 50);
        assertEquals("Release to refresh", headerText(psv));
        touch(psv, MotionEvent.ACTION_MOVE, 50, 50); // back up, past the rest position
        assertTrue(psv.getScrollY() > 725);
        // Released there, after the ready text had appeared, the test expects no loading to start.
        touch(psv, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(View.GONE, psv.findViewById(IdRes.progressBarId).getVisibility());
    }

    @Test
    public void pullScrollViewLaysOutAnEmptyWrapContentList() {
        ListView list = new ListView(activity);
        list.setId(android.R.id.list);
        list.setAdapter(items(0));
        // pullContentList names the list by id; the list's wrap-content height (-2) is expected to
        // remain as set.
        scrollView(Robolectric.buildAttributeSet().addAttribute(R.attr.pullContentList, "@android:id/list").build(), list);
        assertEquals(-2, list.getLayoutParams().height);
    }

    /** Down at the top, then moves down; returns the list's handler. */
    PullHandler pull(AbsListView list, PullListTouchHelper helper, float to) {
        // Down at y 50, a move to 70 after 100 ms, then a move to the target; the pull counts from
        // 70, so the pull equals half of (to − 70).
        touch(list, MotionEvent.ACTION_DOWN, 50, 0);
        touch(list, MotionEvent.ACTION_MOVE, 70, 100);
        touch(list, MotionEvent.ACTION_MOVE, to, 100);
        return helper.pullHandler;
    }

    @Test
    public void pullListViewFromAttributesDrawsIndicatorAndSettlesOnRelease() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pullEnabled, "true").addAttribute(R.attr.pullTopEnabled, "true").build();
        PullListView list = new PullListView(activity, attrs);
        list.setAdapter(items(30));
        show(list);
        // pullEnabled in the attributes is expected to turn fast scroll on, as
        // setFastScrollEnabled does for the grid below.
        assertTrue(list.isFastScrollEnabled());

        PullHandler h = pull(list, list.pullHelper, 250);
        assertEquals(90, h.pull); // half the finger's 180 px past the slop
        assertEquals(PullHandler.STATE_READY, h.state);
        assertEquals(0, list.getFirstVisiblePosition());

        touch(list, MotionEvent.ACTION_MOVE, 250, 300); // held still, then a slow release: back at once
        touch(list, MotionEvent.ACTION_UP, 250, 50);
        assertEquals(0, h.pull);
        assertEquals(PullHandler.STATE_IDLE, h.state);
    }

    @Test
    public void pullGridViewFromSetFastScrollEnabledSettlesWithAnimationAfterAFastRelease() {
        PullGridView grid = new PullGridView(activity, null);
        grid.setNumColumns(3);
        grid.setAdapter(items(30));
        grid.setFastScrollEnabled(true);
        show(grid);

        PullHandler h = pull(grid, grid.pullHelper, 100);
        // Worked: 100 − 70 = 30, halved to 15, which leaves the handler in the pull state rather
        // than ready.
        assertEquals(15, h.pull);
        assertEquals(PullHandler.STATE_PULL, h.state);
        touch(grid, MotionEvent.ACTION_MOVE, 240, 10);
        touch(grid, MotionEvent.ACTION_UP, 240, 10); // fast release: animated
        assertEquals(PullHandler.STATE_SETTLING, h.state);
        assertTrue(h.pull > 0);
        // 400 ms is long enough for the settle animation to bring pull back to 0 and the state to
        // idle.
        idle(400);
        assertEquals(0, h.pull);
        assertEquals(PullHandler.STATE_IDLE, h.state);
    }

    @Test
    public void pullGridViewSelectedBeforeLayoutTellsTheCallerAndLeavesItsFirstAdapter() {
        PullGridView grid = new PullGridView(activity, null);
        grid.setNumColumns(3);
        grid.setAdapter(items(60));
        grid.setFastScrollEnabled(true);
        final int[] told = {-1};
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView v, int state) { }
            public void onScroll(AbsListView v, int first, int visible, int total) { told[0] = first; }
        });
        grid.setSelection(0); // before the first layout: the grid still measures
        show(grid);
        assertTrue(grid.getHeight() > 0);

        // scrolling away from the top drops the pull, and the caller's listener is told too
        PullHandler h = pull(grid, grid.pullHelper, 250);
        assertTrue(h.pull > 0);
        grid.setSelection(30);
        // The idle lets the selection's layout and scroll callback run.
        idle(100);
        assertEquals(0, h.pull);
        assertEquals(30, told[0]);
        // The gesture is ended before the adapter is swapped.
        touch(grid, MotionEvent.ACTION_UP, 250, 300);
        // a new adapter, then the grid leaves the window: the observer leaves the first adapter
        grid.setAdapter(items(3));
        activity.setContentView(new View(activity));
    }

    @Test
    public void pullRules() {
        PullListView list = new PullListView(activity, null);
        ArrayAdapter<String> adapter = items(40);
        list.setAdapter(adapter);
        list.setFastScrollEnabled(true);
        show(list);
        // The handler object is read once and reused; the asserts below watch its fields change.
        PullHandler h = list.pullHelper.pullHandler;

        // an adapter change drops the indicator
        pull(list, list.pullHelper, 250);
        assertEquals(PullHandler.STATE_READY, h.state);
        // The test expects notifyDataSetChanged alone to clear the pull, with no idle before the
        // check.
        adapter.notifyDataSetChanged();
        assertEquals(0, h.pull);

        // so does scrolling away from the top, with a caller's scroll listener set and told too
        final int[] told = {0};
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView v, int state) { }
            public void onScroll(AbsListView v, int first, int visible, int total) { told[0] = first; }
        });
        // The finger is still down from pull; this move keeps the ready state, so that the
        // selection change below is what drops it.
        touch(list, MotionEvent.ACTION_MOVE, 240, 100);
        assertEquals(PullHandler.STATE_READY, h.state);
        list.setSelection(10);
        idle(100);
        assertEquals(0, h.pull);
        assertEquals(10, told[0]);
        // Up after a 300 ms pause ends the held gesture.
        touch(list, MotionEvent.ACTION_UP, 240, 300);

        // away from the top the finger scrolls the list, no pull
        pull(list, list.pullHelper, 250);
        assertEquals(0, h.pull);
        // From position 10 the list scrolls toward the top under the drag instead of pulling.
        assertTrue(list.getFirstVisiblePosition() < 10);
        touch(list, MotionEvent.ACTION_UP, 250, 300);

        // turning pulling off removes the handler
        list.setFastScrollEnabled(false);
        assertEquals(null, list.pullHelper.pullHandler);
        assertEquals(false, list.isFastScrollEnabled());
    }

    /** Sections of five rows, A, B, ...; refreshSections labels the header with the first row's section. */
    class Sections extends SectionHeaderAdapter {
        /**
         * header and list are set by the test after construction; refreshSections reads both, so
         * it depends on them being set first.
         */
        final ArrayAdapter<String> rows;
        final String[] names;
        TextView header;
        AbsListView list;

        Sections(int count) {
            rows = rows(count, 40);
            // (count + 4) / 5 rounds up: 80 rows give 16 sections and 0 rows give none.
            names = new String[(count + 4) / 5];
            for (int i = 0; i < names.length; i++) {
                names[i] = String.valueOf((char) ('A' + i));
            }
        }

        public int getCount() { return rows.getCount(); }
        public Object getItem(int i) { return null; }
        public long getItemId(int i) { return i; }
        public View getView(int i, View v, ViewGroup parent) { return rows.getView(i, v, parent); }
        public Object[] getSections() { return names; }
        /**
         * A section starts every five rows; a section index past the last gives -1.
         */
        public int getPositionForSection(int s) { return s < names.length ? s * 5 : -1; }
        public int getSectionForPosition(int p) { return p / 5; }
        public void onScrollStateChanged(AbsListView view, int state) { }
        /**
         * The header shows the section of the first visible row; for example, row 55 gives 55 / 5
         * = 11, which is L.
         */
        public void refreshSections() { header.setText(names[getSectionForPosition(list.getFirstVisiblePosition())]); }
    }

    @Test
    public void selectionHeadListViewPinsAndPushesHeaderAndFastScrollsToSections() {
        SelectionHeadListView list = new SelectionHeadListView(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.fastScrollEnabled, "true").build());
        Sections adapter = new Sections(80);
        adapter.list = list;
        adapter.header = new TextView(activity);
        adapter.header.setLayoutParams(new AbsListView.LayoutParams(-1, 40));
        list.setAdapter(adapter);
        list.setHeaderView(adapter.header);
        show(list);
        assertEquals("A", adapter.header.getText().toString());
        assertEquals(0, adapter.header.getTop());

        // the thumb sits at the top right; dragged to 70% of the height it jumps to section L (11 of 16)
        int right = list.getWidth() - 5;
        touch(list, MotionEvent.ACTION_DOWN, right, 10, 0);
        touch(list, MotionEvent.ACTION_MOVE, right, list.getHeight() * 0.7f, 50);
        assertTrue(list.fastScroller.isRunning());
        touch(list, MotionEvent.ACTION_UP, right, list.getHeight() * 0.7f, 50);
        idle(100);
        // Section L starts at row 11 × 5 = 55, which becomes the first visible row.
        assertEquals(55, list.getFirstVisiblePosition());
        assertEquals("L", adapter.header.getText().toString());

        // a finger drag of 200 px (180 after the touch slop) brings the section's last row (59) to the top: the header is pushed up with it
        touch(list, MotionEvent.ACTION_DOWN, 400, 0);
        touch(list, MotionEvent.ACTION_MOVE, 390, 100);
        touch(list, MotionEvent.ACTION_MOVE, 300, 100);
        touch(list, MotionEvent.ACTION_MOVE, 200, 100);
        touch(list, MotionEvent.ACTION_MOVE, 200, 300);
        touch(list, MotionEvent.ACTION_UP, 200, 50);
        assertEquals(59, list.getFirstVisiblePosition());
        // With row 59 only partly visible and its bottom under 40 px, the 40 px header's top is
        // that bottom minus 40; a bottom of 25 puts it at −15.
        int bottom = list.getChildAt(0).getBottom();
        assertTrue(bottom < 40);
        assertEquals(bottom - 40, adapter.header.getTop());
        assertEquals("L", adapter.header.getText().toString());
    }

    @Test
    public void sectionItemTypes() {
        Sections a = new Sections(80);
        // Expects 0 for a position before the list, 1 for an ordinary row, and 0 for any position
        // of an empty adapter.
        assertEquals(0, a.getSectionItemType(-1));
        assertEquals(1, a.getSectionItemType(3));
        assertEquals(2, a.getSectionItemType(4)); // last row of A
        assertEquals(1, a.getSectionItemType(79)); // last section: no next one
        assertEquals(0, new Sections(0).getSectionItemType(0));
    }

    @Test
    public void scrollListViewContentIsOneRowTallerAndIgnoresDrags() {
        FrameLayout frame = new FrameLayout(activity);
        ScrollListViewContent list = new ScrollListViewContent(activity, null);
        list.setAdapter(rows(30, 40));
        list.setDividerHeight(2);
        frame.addView(list, new FrameLayout.LayoutParams(-1, 200));
        show(frame);
        // The list is given 200 px but lays out at 242: one 40 px row plus its 2 px divider
        // taller.
        assertEquals(242, list.getHeight());

        // Drags of 130 px, first upward and then sideways, leave the first row at the top with top
        // 0.
        touch(list, MotionEvent.ACTION_DOWN, 150, 0);
        touch(list, MotionEvent.ACTION_MOVE, 100, 50);
        touch(list, MotionEvent.ACTION_MOVE, 20, 50);
        touch(list, MotionEvent.ACTION_UP, 20, 50);
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(0, list.getChildAt(0).getTop());
    }

    @Test
    public void wrapGridViewWrapsAllRows() {
        LinearLayout frame = new LinearLayout(activity);
        WrapGridView grid = new WrapGridView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.numColumns, "3").addAttribute(android.R.attr.verticalSpacing, "10px").build());
        // Seven items in three columns need three rows, and the grid is expected to measure itself
        // tall enough for all of them inside its wrap-content parent.
        grid.setAdapter(rows(7, 40));
        frame.addView(grid, new LinearLayout.LayoutParams(-1, -2));
        show(frame);
        // three rows of 40 and two gaps of 10
        assertEquals(140, grid.getHeight());
    }
}
