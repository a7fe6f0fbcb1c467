package com.solletia.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.solletia.player.utils.Logger;

/**
 * The Class MyAutoCompleteTextView.
 */
public class MyAutoCompleteTextView extends AutoCompleteTextView {

	/** The text last passed to {@link #replaceText}. */
	private CharSequence replacedText;
	
	/**
	 * Instantiates a new my auto complete text view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public MyAutoCompleteTextView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean enoughToFilter() {
		// Suggestions are filtered at any text length, even when the field is empty.
		return true;
	}

	@Override
	protected void replaceText(final CharSequence text) {
		Logger.debug("MyAutoCompleteTextView", "replaceText");
		// Only records the chosen suggestion; the field's text stays unchanged because
		// super.replaceText is not called.
		replacedText = text;
	}
}
