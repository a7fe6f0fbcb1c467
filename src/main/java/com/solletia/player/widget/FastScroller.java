/*
 * Draws and drives a fast-scroll thumb on the list's right edge. setAdapter decides whether it is
 * active, because only a SectionIndexer adapter supplies sections. The thumb's vertical position
 * follows the first visible item. A touch on the thumb starts a drag that maps finger height to a
 * section, jumps the list there, and draws that section's label in a centered box until release.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

/**
 * 快速滚动: 列表右侧的滑块, 按住拖动时按手指高度跳到适配器(SectionIndexer)的分段,
 * 拖动中在列表中央显示当前分段.
 */
final class FastScroller {
    private final AbsListView listView;
    private final float thumbWidth;
    private final float thumbHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null when the adapter is not a SectionIndexer. sections is then null too, which turns off
     * both drawing and touch handling.
     */
    private SectionIndexer indexer;
    private Object[] sections;
    private int width;
    private int height;
    private boolean dragging;
    /**
     * -1 means no section is chosen yet, so the first scrollTo always jumps and the label box
     * stays hidden.
     */
    private int currentSection = -1;

    FastScroller(Context context, AbsListView listView) {
        this.listView = listView;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp, scaled by density: a 24 by 48 dp thumb and 32 dp label text.
        thumbWidth = 24 * density;
        thumbHeight = 48 * density;
        paint.setTextSize(32 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // The list may not be laid out yet, so these can be 0 until setSize is called with real
        // dimensions.
        setSize(listView.getWidth(), listView.getHeight());
        setAdapter(listView.getAdapter());
    }

    void setAdapter(ListAdapter adapter) {
        indexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
        sections = indexer != null ? indexer.getSections() : null;
    }

    void setSize(int w, int h) {
        width = w;
        height = h;
    }

    boolean isRunning() {
        return dragging;
    }

    void stop() {
        dragging = false;
        currentSection = -1;
        listView.invalidate();
    }

    void release() {
        stop();
        setAdapter(null);
    }

    void draw(Canvas canvas) {
        // A zero height also guards thumbTop and the drag mapping against dividing by zero.
        if (sections == null || sections.length == 0 || height <= 0) {
            return;
        }
        float top = thumbTop();
        paint.setColor(dragging ? 0xff1e88e5 : 0x99757575);
        canvas.drawRect(width - thumbWidth, top, width, top + thumbHeight, paint);
        if (dragging && currentSection >= 0) {
            // The label box's half-size equals the text size, so 32 dp text gives a 64 dp square.
            float half = paint.getTextSize();
            paint.setColor(0xcc000000);
            canvas.drawRect(width / 2f - half, height / 2f - half, width / 2f + half, height / 2f + half, paint);
            paint.setColor(0xffffffff);
            // Moving the baseline down by a third of the text size roughly centers the glyphs
            // vertically in the box.
            canvas.drawText(String.valueOf(sections[currentSection]), width / 2f, height / 2f + half / 3, paint);
        }
    }

    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 只有按在滑块上才开始拖动
                float top = thumbTop();
                // Presses outside the thumb's rectangle return false, so the list handles them
                // normally.
                if (sections == null || sections.length == 0 || ev.getX() < width - thumbWidth
                        || ev.getY() < top || ev.getY() > top + thumbHeight) {
                    return false;
                }
                dragging = true;
                scrollTo(ev.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                scrollTo(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                stop();
                return true;
        }
        return false;
    }

    /** 手指高度按比例对应到分段, 列表跳到该分段的第一项 */
    private void scrollTo(float y) {
        // The finger's share of the height picks the section, clamped to valid indices. For
        // example, with a 1000 px height and 26 sections, y = 500 gives 13; y at or past the
        // bottom clamps to 25.
        int section = Math.max(0, Math.min(sections.length - 1, (int) (y * sections.length / height)));
        if (section != currentSection) {
            currentSection = section;
            // The list jumps only when the section changes, not on every move event.
            listView.setSelection(indexer.getPositionForSection(section));
        }
        // Redraws every time, so the thumb and label follow the finger even within one section.
        listView.invalidate();
    }

    /** 滑块顶端: 跟随列表的第一项 */
    private float thumbTop() {
        // Counts the items that do not fit on screen; none means the thumb stays at the top.
        int scrollable = listView.getCount() - listView.getChildCount();
        float range = height - thumbHeight;
        if (scrollable <= 0 || range <= 0) {
            return 0;
        }
        // For example, 100 items, 10 visible children and a 1000 px height with a 96 px thumb give
        // 45 × 904 / 90 ≈ 452 px.
        return Math.min(range, range * listView.getFirstVisiblePosition() / scrollable);
    }
}
