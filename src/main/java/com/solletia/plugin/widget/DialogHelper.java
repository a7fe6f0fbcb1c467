/*
 * Builds and shows a dialog with one or two buttons from the black_normal_dialog layout. Both
 * buttons share one ButtonClickListener, which reports the tagged id of whichever was pressed to
 * the callback. The window is sized to 15/16 of the shorter screen side, capped at 320 dp, with
 * wrap-content height.
 */
package com.solletia.plugin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solletia.plugin.for_360yunpan.R;

public final class DialogHelper {
	public static Dialog createDialog(Context ctx, int id1, String text1,
			int id2, String text2, String title, String msg,
			DialogInterface.OnClickListener callback,
			DialogInterface.OnDismissListener onDismiss) {
		Dialog dialog = new Dialog(ctx, R.style.Translucent_NoTitle);
		ButtonClickListener listener = new ButtonClickListener(dialog, callback);

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.black_normal_dialog, null);
		TextView titleT = (TextView) layout.findViewById(R.id.tv_title);
		TextView msgT = (TextView) layout.findViewById(R.id.tv_msg);
		Button btn1 = (Button) layout.findViewById(R.id.btn_1);
		Button btn2 = (Button) layout.findViewById(R.id.btn_2);
		titleT.setText(title);
		msgT.setText(msg);
		btn1.setText(text1);
		// ButtonClickListener reads this tag back and passes it to callback as the which argument.
		btn1.setTag(Integer.valueOf(id1));
		btn1.setOnClickListener(listener);
		// A null text2 hides the second button, so id2 is then never reported.
		if (text2 != null) {
			btn2.setText(text2);
			btn2.setTag(Integer.valueOf(id2));
			btn2.setOnClickListener(listener);
		} else {
			btn2.setVisibility(View.GONE);
		}
		dialog.setContentView(layout);

		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Taking the shorter side keeps the dialog width the same in portrait and landscape.
		int width = dm.widthPixels > dm.heightPixels ? dm.heightPixels
				: dm.widthPixels;
		int maxWidth = (int) (dm.density * 320);
		width = width * 15 / 16;
		final String TAG = "DialogHelper";
		Log.i(TAG, " dm.density:" + dm.density + " dm.widthPixels:"
				+ dm.widthPixels + " dm.heightPixels:" + dm.heightPixels
				+ " max:" + maxWidth + " w:" + width);
		// For example, a 1080x1920 screen at density 3 gives 1080*15/16 = 1012, which is capped to
		// the 960 px maximum.
		width = width >= maxWidth ? maxWidth : width;

		dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getDecorView().requestLayout();
		
		if (onDismiss != null) {
			dialog.setOnDismissListener(onDismiss);
		}
		// The dialog is returned already showing.
		dialog.show();

		return dialog;
	}

}
