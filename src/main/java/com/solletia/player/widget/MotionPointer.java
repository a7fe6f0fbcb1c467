/*
 * Reads per-pointer coordinates straight from the wrapped MotionEvent, giving x and y by pointer
 * index for PointerEventWrapper.
 */
package com.solletia.player.widget;

import android.view.MotionEvent;

public final class MotionPointer extends PointerEventWrapper {
    protected MotionPointer(final MotionEvent motionEvent) {
        super(motionEvent);
    }

    @Override
    public final float getPointerX(final int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public final float getPointerY(final int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
