package com.solletia.plugin.widget;

/**
 * Receives buffering progress for the seek bar given to attachSeekBar.
 */
public interface BufferingCallback {
	
	void attachSeekBar(BufferingSeekBar seekBar);
	
	void onBufferProgress(int percent, boolean fromUser);
	
	void onBufferComplete();
	
}
