/*
 * A WebView that acts as its own title bar delegate: it reports the height of titleBar and routes
 * touches that begin on the visible part of the title bar to it. titleBar, scrolling,
 * touchingTitleBar and getVisibleTitleHeight belong to TitleBarWebView. onSetEmbeddedTitleBar does
 * nothing.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClassic.TitleBarDelegate;

public class JBTitleBarWebView extends TitleBarWebView implements TitleBarDelegate {

    public JBTitleBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JBTitleBarWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSetEmbeddedTitleBar(final View title) {
    }

    @Override
    public int getTitleHeight() {
        // With no title bar the reported height is 0.
        return (titleBar != null) ? titleBar.getHeight() : 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches that go down within the visible title bar are sent to the
        // title bar, shifted by the current vertical scroll offset.
        if (titleBar != null) {
            int scrollY = getScrollY();
            int visibleTitleBarOffsetY = getVisibleTitleHeight();
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    scrolling = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scrolling = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Only DOWN decides whether a gesture belongs to the title bar; later events
                    // keep that choice even after leaving it.
                    touchingTitleBar = y <= visibleTitleBarOffsetY;
                    break;
            }

            if (touchingTitleBar) {
                // For example, y 20 with scrollY 50 is delivered to the title bar as 70.
                ev.setLocation(x, y + scrollY);
                return titleBar.dispatchTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }
}
