/*
 * Holds one pending progress value for a BufferingSeekBar, always tagged with
 * android.R.id.progress. update overwrites the pending values, and run passes them to
 * refreshProgress and then stores itself in the seek bar's refreshProgressRunnable field.
 */
package com.solletia.plugin.widget;

final class ProgressRunnable implements Runnable {
	private boolean fromUser;
	private int what;
	private int progress;
	final BufferingSeekBar seekBar;

	ProgressRunnable(BufferingSeekBar seekBar, int progress,
			boolean fromUser) {
		this.seekBar = seekBar;
		this.what = android.R.id.progress;
		this.progress = progress;
		this.fromUser = fromUser;
	}

	public final void update(int progress, boolean fromUser) {
		this.what = android.R.id.progress;
		this.progress = progress;
		this.fromUser = fromUser;
	}

	@Override
	public final void run() {
		seekBar.refreshProgress(what, progress, fromUser);
		seekBar.refreshProgressRunnable = this;
	}
}
