/*
 * Reads and changes screen brightness at two levels: the system-wide brightness mode and level
 * kept in Settings.System, and the per-window brightness on an Activity's layout params. The
 * system level runs 0..255 and the window level runs 0..1. saveBrightness links the two by copying
 * the current system level, scaled, onto the window.
 */
package com.solletia.player.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度工具(系统亮度0..255, 窗口亮度0..1)
 */
public final class BrightnessUtils {

	private BrightnessUtils() {
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** 系统是否自动调节亮度 */
	public static boolean isAutoBrightness(Context context) {
		// A missing mode setting defaults to manual, so it reads as not automatic.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	/** 关闭自动调节亮度 */
	public static void disableAutoBrightness(Context context) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/** 恢复自动调节亮度 */
	public static void restoreBrightness(Context context) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/** 把系统亮度记到窗口上 */
	public static void saveBrightness(Activity activity) {
		int value = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		// Scales 0..255 down to the window's 0..1 range. For example, 128 becomes about 0.502, and
		// the fallback of 255 becomes 1.0.
		setBrightness(activity, value / 255.0f);
	}

	/** 窗口亮度 0..1 */
	public static float getBrightness(Activity activity) {
		return activity.getWindow().getAttributes().screenBrightness;
	}

	/** 设置窗口亮度 0..1 */
	public static void setBrightness(Activity activity, float brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		// Passing the params back through setAttributes is what makes the window apply the new
		// value; changing the field alone does not notify it.
		activity.getWindow().setAttributes(lp);
	}
}
