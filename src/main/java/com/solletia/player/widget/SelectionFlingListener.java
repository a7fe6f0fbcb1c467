/*
 * Gesture listener for SelectionHeadListView. When a fling is detected, it stops the list's fast
 * scroller if that scroller is running, then returns the default onFling result.
 */
package com.solletia.player.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SelectionFlingListener extends GestureDetector.SimpleOnGestureListener {
    final SelectionHeadListView listView;
    SelectionFlingListener(SelectionHeadListView view) {
        listView = view;
    }

    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        if (listView.fastScroller != null && listView.fastScroller.isRunning()) {
            listView.fastScroller.stop();
        }
        return super.onFling(downEvent, moveEvent, velocityX, velocityY);
    }
}
