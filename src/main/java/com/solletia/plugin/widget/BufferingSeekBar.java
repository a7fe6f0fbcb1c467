/*
 * Extends SeekBar so that progress and max are read and set as position and duration, and acts as
 * its own change listener, passing each event on to an optional BufferingCallback. seekTo applies
 * a position at once on the main thread and otherwise posts a ProgressRunnable, reusing the one
 * parked in refreshProgressRunnable when there is one. refreshProgress raises refreshFromUser
 * around setProgress, so the callback can see a programmatic seek as user-made.
 * setBufferedSegments puts a SegmentDrawable into the secondary-progress layer on first use and
 * redraws.
 */
package com.solletia.plugin.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.BitSet;

/**
 * 播放进度条：进度和时长以毫秒计，已缓冲的分段画在第二进度层上。
 * Every progress change goes to onProgressChanged, a touch start to onStartTrackingTouch and a touch end
 * to onStopTrackingTouch.
 */
public class BufferingSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	private BufferingCallback bufferingCallback;
	private SegmentDrawable segmentDrawable;
	/**
	 * True only while refreshProgress is inside setProgress; onProgressChanged ORs it with the
	 * framework's own fromUser flag.
	 */
	private boolean refreshFromUser = false;
	/** Reused by seekTo calls from other threads; ProgressRunnable hands itself back after running. */
	ProgressRunnable refreshProgressRunnable;

	public BufferingSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public final void setBufferingCallback(BufferingCallback callback) {
		this.bufferingCallback = callback;
	}

	public final int getDuration() {
		return getMax();
	}

	public final void setDuration(int duration) {
		setMax(duration);
	}

	public final int getPosition() {
		return getProgress();
	}

	public final void setPosition(int position) {
		setProgress(position);
	}

	public final void seekTo(int position, boolean fromUser) {
		// Off the main thread the view is not changed directly, so the update is posted; r is
		// either the parked runnable, updated in place, or a new one.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refreshProgress(android.R.id.progress, position, fromUser);
		} else {
			ProgressRunnable r = refreshProgressRunnable;
			if (r != null) {
				refreshProgressRunnable = null;
				r.update(position, fromUser);
			} else {
				r = new ProgressRunnable(this, position, fromUser);
			}
			post(r);
		}
	}

	final void refreshProgress(int id, int progress, boolean fromUser) {
		if (id == android.R.id.progress) {
			// On the main thread setProgress reports a changed value to the listener before it
			// returns, so the flag is set before it and cleared after; an unchanged value produces
			// no callback.
			refreshFromUser = fromUser;
			setProgress(progress);
			refreshFromUser = false;
		}
	}

	public final void setBufferedSegments(BitSet segments, int count) {
		// The progress drawable must be non-null on the first call, and its current bounds size
		// the new drawable; if it is not a LayerDrawable, segments are still recorded but no layer
		// is replaced.
		if (segmentDrawable == null) {
			Drawable d = getProgressDrawable();
			segmentDrawable = new SegmentDrawable(d.getBounds());
			if (d instanceof LayerDrawable) {
				((LayerDrawable) d).setDrawableByLayerId(android.R.id.secondaryProgress, segmentDrawable);
			}
		}
		segmentDrawable.setSegments(segments, count);
		invalidate();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (bufferingCallback != null) {
			bufferingCallback.onProgressChanged(progress, fromUser || refreshFromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (bufferingCallback != null) {
			bufferingCallback.onStartTrackingTouch();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (bufferingCallback != null) {
			bufferingCallback.onStopTrackingTouch(this);
		}
	}
}
