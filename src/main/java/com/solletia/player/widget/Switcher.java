package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

/**
 * The switcher slot of the ActionBar layout: shows one of its two children at a time.
 */
public class Switcher extends ViewSwitcher {

	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
