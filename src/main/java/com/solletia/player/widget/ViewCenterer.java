/*
 * Moves a view by laying it out again so its center lands on a given point, keeping its current
 * size.
 */
package com.solletia.player.widget;

import android.view.View;

/**
 * 使View跟随移动
 */
public final class ViewCenterer {
    
	/** 需要移动的View*/
    private View view;
    
    public ViewCenterer(View view) {
        this.view = view;
    }
    
    public final void moveCenterTo(float centerX, float centerY) {
    	int w = view.getWidth();
    	int h = view.getHeight();
    	// An unsized view is left in place. Example: 100×40 centered on (200, 300) is laid out at
    	// (150, 280).
    	if (w > 0 && h > 0) {
            int moveX = (int) (centerX - (w / 2));
            int moveY = (int) (centerY - (h / 2));
            view.layout(moveX, moveY, moveX + w, moveY + h);
        }
    }
}
