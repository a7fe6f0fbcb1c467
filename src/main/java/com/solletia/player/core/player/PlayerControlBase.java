/*
 * Base for an on-screen player control layer. Subclasses build the view and decide what showing
 * and hiding do, and most setters are empty hooks for them to override. setShown stores the state,
 * then calls onShow or onHide. scheduleHide and cancelHide manage a single delayed hideControls
 * call on a Handler bound to the constructing thread's Looper.
 */
package com.solletia.player.core.player;

import android.os.Handler;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.TimeZone;

public abstract class PlayerControlBase implements PlayerEventCallback
{

	protected SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm:ss");

	protected int position = 0;

	// 停留时间
	protected int timeoutMs = 15000;

	private boolean hideScheduled = false;

	protected boolean shown = false, playing = false, locked = false;

	protected Handler handler;

	public PlayerControlBase()
	{
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT +08:00, GMT +0800")); // 设置时区
		handler = new Handler();
	}

	public abstract View createView();

	public void setTitle(CharSequence title)
	{
	}

	public void setSubtitle(CharSequence subtitle)
	{
	}

	public void setBatteryPercent(int percent)
	{
	}

	public void setBrightness(float brightness)
	{
	}

	public void setVolume(int volume)
	{
	}

	public void setBufferedSegments(BitSet bitField, int blockNum)
	{
	}

	public void setPlaybackControl(PlaybackControl callback)
	{
	}

	public void setPlayerUiCallback(PlayerUiCallback callback)
	{
	}
	
	/**
	 * 舞台显示隐藏控制
	 * @param show
	 */
	public final void setShown(boolean show)
	{
		// shown is updated before the hook runs, so onShow and onHide already see the new value.
		this.shown = show;
		if (shown)
		{
			onShow();
		} else
		{
			onHide();
		}
	}
	protected abstract void onShow();
	protected abstract void onHide();
	
	public boolean canHandleKey(int keycode)
	{
		return false;
	}

	public void onBufferingEnd()
	{
	}

	public void setMaxVolume(int maxVolume)
	{
	}

	public boolean isLocked()
	{
		return false;
	}

	public void setOrientation(int orientation)
	{
	}

	public abstract void hideControls();

	/**
	 * 延时关闭控制舞台
	 */
	protected final void scheduleHide()
	{
		if (handler != null)
		{
			hideScheduled = true;
			// Removing before posting restarts the countdown instead of stacking runs: calls at 0
			// s and 3 s give a single hide at 7 s.
			handler.removeCallbacks(hideRunnable);
			handler.postDelayed(hideRunnable, 4000);
		}
	}

	/**
	 * 隐藏控制舞台
	 */
	Runnable hideRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// When the delay ends only hideControls runs, so the subclass decides what hiding
			// does.
			hideControls();
		}
	};

	/**
	 * 取消隐藏
	 */
	protected final void cancelHide()
	{
		// Acts only after scheduleHide has set the flag; the flag is not cleared when the hide
		// runs, so a later cancel finds nothing to remove.
		if (hideScheduled && handler != null)
		{
			handler.removeCallbacks(hideRunnable);
			hideScheduled = false;
		}
	}
}
