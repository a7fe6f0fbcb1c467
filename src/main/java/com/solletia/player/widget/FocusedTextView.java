/*
 * A TextView whose isFocused always returns true, so any TextView logic that checks focus behaves
 * as if it had focus.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FocusedTextView extends TextView {

	public FocusedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
