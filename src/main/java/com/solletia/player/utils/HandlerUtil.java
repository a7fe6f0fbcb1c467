/*
 * Null-tolerant wrappers for posting messages to a Handler, plus a rescheduling helper for the
 * playback progress tick.
 */
package com.solletia.player.utils;

import android.os.Handler;

/**
 * Handler消息工具
 */
public final class HandlerUtil {

	/** 播放进度更新的消息 */
	private static final int MSG_PROGRESS = 18;

	/** 播放进度更新间隔(毫秒) */
	private static final long PROGRESS_INTERVAL = 1000;

	private HandlerUtil() {
	}

	public static void sendEmptyMessage(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	/** 约1秒后更新播放进度, 先去掉未处理的更新 */
	public static void scheduleProgressRefresh(Handler handler) {
		if (handler != null) {
			// Removing pending ticks first keeps at most one progress message queued. Repeated
			// calls push it back to one second from the latest call.
			handler.removeMessages(MSG_PROGRESS);
			handler.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_INTERVAL);
		}
	}
}
