/*
 * Forwards a click on a dialog button to a DialogInterface listener, using the clicked view's
 * Integer tag as the button id.
 */
package com.solletia.plugin.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	private DialogInterface.OnClickListener listener;
	private Dialog dialog;

	public ButtonClickListener(Dialog dialog,
			DialogInterface.OnClickListener listener) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Clicks on views without an Integer tag, or with no listener set, are dropped silently.
		if (v == null || !(v.getTag() instanceof Integer) || listener == null) {
			return;
		}
		int id = (Integer) v.getTag();
		listener.onClick(dialog, id);
	}
}
