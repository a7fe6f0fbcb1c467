/*
 * Inflates an action bar layout, keeps references to its buttons, title, logo, switcher, body and
 * extra container, and adds the layout to this frame. Clicks on the left, icon and right buttons
 * all arrive in onClick. Only the right button reacts, and only when a confirm listener and a
 * button state with a second entry are set. That entry's index must equal BUTTON_INDEX. The right
 * button then toggles between the entry's name and value texts, and the entry's enabled flag
 * tracks which text is shown.
 */
package com.solletia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutRes;
import com.solletia.player.res.StyleableIds;

public class ActionBar extends FrameLayout implements View.OnClickListener {

	private View backgroundGroup;

	private Button leftButton;
	private ImageButton iconButton;
	private Button rightButton;

	private TextView titleView;
	private ImageView logoView;

	private Switcher switcher;
	private ViewGroup bodyGroup;

	private FrameLayout extraContainer;

	private Dismissible confirmListener;
	private EntryPair buttonState;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// No code before this point sets inflatedView, so the inflation block runs on every
		// construction.
		if (inflatedView == null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					StyleableIds.actionBarAttrs, 0, 0);
			// Index 0 is the first attribute in StyleableIds.actionBarAttrs; a null drawable
			// leaves the layout's own background in place.
			Drawable entryBackground = a.getDrawable(0);
			a.recycle();
			View actionbar = View.inflate(getContext(),
					LayoutRes.actionBarLayout, null);
			backgroundGroup = actionbar
					.findViewById(IdRes.actionBarBackground);
			leftButton = (Button) actionbar
					.findViewById(IdRes.actionBarLeftButton);
			iconButton = (ImageButton) actionbar
					.findViewById(IdRes.actionBarIconButton);
			rightButton = (Button) actionbar
					.findViewById(IdRes.actionBarRightButton);
			switcher = (Switcher) actionbar
					.findViewById(IdRes.actionBarSwitcher);
			titleView = (TextView) actionbar
					.findViewById(IdRes.actionBarTitle);
			logoView = (ImageView) actionbar
					.findViewById(IdRes.actionBarLogo);

			bodyGroup = (ViewGroup) actionbar
					.findViewById(IdRes.actionBarBody);
			extraContainer = (FrameLayout) actionbar
					.findViewById(IdRes.actionBarExtra);

			// All three buttons send clicks to onClick below, which tells them apart by comparing
			// the view with each field.
			leftButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
			iconButton.setOnClickListener(this);

			inflatedView = actionbar;
			
			if (entryBackground != null) {
				backgroundGroup.setBackgroundDrawable(entryBackground);
			}
		}

		// Attaches the inflated layout to this frame, so its views are what the bar shows.
		addView(inflatedView);
	}

	@Override
	public void onClick(View view) {
		if (confirmListener != null) {
			if ((view == iconButton) || (view == leftButton)) {
				// the icon and left buttons change no state here
			} else
				if ((view == rightButton) && (buttonState != null) && (buttonState.second != null)) {
					// a toggle entry switches the right button between its two texts
					if (buttonState.second.index == BUTTON_INDEX) {
						// Text equal to name means the entry is off. It switches to value only if
						// the confirm listener allows dismissal; otherwise the click leaves both
						// text and flag unchanged.
						if (rightButton.getText().equals(buttonState.second.name)) {							
							if(confirmListener == null || confirmListener.isDismissible()){
								rightButton.setText(buttonState.second.value);							
								buttonState.second.enabled = true;
							}
						} else {
							// Any other text, including value, resets to name and clears enabled,
							// with no dismissal check.
							rightButton.setText(buttonState.second.name);
							buttonState.second.enabled = false;
						}
					}
				}
		}
	}

	private View inflatedView;

	private static final int BUTTON_INDEX = 5;

}
