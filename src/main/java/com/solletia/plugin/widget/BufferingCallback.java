package com.solletia.plugin.widget;

/**
 * Receives a BufferingSeekBar's progress changes (in ms) and the start and end of a touch on it.
 */
public interface BufferingCallback {
	
	void onStopTrackingTouch(BufferingSeekBar seekBar);
	
	void onProgressChanged(int progress, boolean fromUser);
	
	void onStartTrackingTouch();
	
}
