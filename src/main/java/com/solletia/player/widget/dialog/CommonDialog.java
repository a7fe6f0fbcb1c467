/*
 * Shows one message dialog at a time through static state. showDialog builds the window from
 * inflated layouts, and a shared click listener runs the stored confirm callback and then
 * dismisses. The dismiss listener clears the current dialog and every callback, so each callback
 * serves one dialog. There is a single callback slot, so the callback that runs is whatever was
 * stored last when OK is pressed.
 */
package com.solletia.player.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletia.player.res.IdRes;
import com.solletia.player.res.LayoutRes;
import com.solletia.player.res.ResDrawables;
import com.solletia.player.utils.Logger;

public final class CommonDialog {
	/**
	 * Set after show and cleared on dismiss. While it is showing, further showDialog calls return
	 * null.
	 */
	private static Dialog currentDialog;
	private static DialogConfirmCallback callback;
	private static DialogInterface.OnCancelListener cancelCallback;
	private static DialogInterface.OnDismissListener dismissCallback;
	private static boolean pending = false;

	/**
	 * Runs the cancel callback at most once. A cancel is followed by a dismiss, which clears the
	 * rest.
	 */
	private static DialogInterface.OnCancelListener defaultCancelListener = new DialogInterface.OnCancelListener() {
		public final void onCancel(DialogInterface dialog) {
			if (cancelCallback != null) {
				cancelCallback.onCancel(dialog);
				cancelCallback = null;
			}
		}
	};
	private static DialogInterface.OnDismissListener defaultDismissListener = new DialogInterface.OnDismissListener() {
		public final void onDismiss(DialogInterface dialog) {
			// Clearing here lets the next showDialog proceed and keeps one dialog's callbacks from
			// reaching the next.
			currentDialog = null;
			callback = null;
			cancelCallback = null;
			if (dismissCallback != null) {
				dismissCallback.onDismiss(dialog);
				dismissCallback = null;
			}
		}
	};

	/**
	 * 显示提示对话框，okText不为null时带一个确认按钮
	 */
	public static Dialog showDialog(Context context, String confirmHtml, String okText) {
		// 错误的context对象，dialog无法弹出
		if (context == null) {
			return null;
		}
		// 生成布局UI
		View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.dialogContent, null);
		// 获取内部控件
		TextView confirmTV = (TextView) contentView.findViewById(IdRes.messageText);
		CheckBox checkBox = (CheckBox) contentView.findViewById(IdRes.checkBox);
		// 设置confirm部分
		confirmTV.setText(Html.fromHtml(confirmHtml));
		// 隐藏checkBox
		checkBox.setVisibility(View.GONE);
		// 显示当前Dialog
		if (context == null || (currentDialog != null && currentDialog.isShowing())) {
			return null;
		}
		Dialog dialog = new Dialog(context);
		View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.dialogFrame, null);
		dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button okBtn = (Button) dialogView.findViewById(IdRes.okButton);
		// Tag 0 is what buttonClickListener parses. With a null okText the dialog has no button at
		// all, since the cancel button is hidden too.
		if (okText != null) {
			okBtn.setTag(0);
			okBtn.setText(okText);
			okBtn.setOnClickListener(buttonClickListener);
			okBtn.setVisibility(View.VISIBLE);
		} else {
			okBtn.setVisibility(View.GONE);
		}
		// 让取消按钮不可见
		dialogView.findViewById(IdRes.cancelButton).setVisibility(View.GONE);
		// 装载用户界面
		((LinearLayout) dialogView.findViewById(IdRes.contentLayout)).addView(contentView);
		dialog.setContentView(dialogView);

		dialog.setOnCancelListener(defaultCancelListener);
		dialog.setOnDismissListener(defaultDismissListener);
		dialog.getWindow().setBackgroundDrawableResource(ResDrawables.dialogBackground);
		// 强制设置对话框大小
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width is 8/9 of the shorter screen side, capped at 320dp. For example, 480x800 at
		// density 1.5 gives 426, under the 480 cap; 1080x1920 at density 2 gives 960, cut to 640.
		int theDefaultWidth = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		int max = (int)(320 * dm.density);		// 最大宽度 320dp
		int w = theDefaultWidth * 8 / 9;		// 宽度默认是real-width * 8/9
		Logger.debug("CommonDialog", " dm.density:" + dm.density + " dm.widthPixels:" + dm.widthPixels + " dm.heightPixels:" + dm.heightPixels + " max:" + max + " w:" + w);
		if (w >= max) {
			w = max;
		}
		dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getDecorView().requestLayout();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		currentDialog = dialog;
		return dialog;
	}
	
	public static View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public final void onClick(View v) {
            int buttonId = Integer.parseInt(v.getTag().toString());
            // The confirm callback runs at most once. The dismiss that follows triggers
            // defaultDismissListener, which clears the remaining state.
            if (callback != null) {
            	// 调用回调函数
                callback.confirm();
                callback = null;
            }
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
		}
	};
	
	/**
	 * Replaces the single stored callback, including one meant for a dialog already on screen.
	 */
	public static void setCallback(DialogConfirmCallback confirm) {
		callback = confirm;
	}
}
