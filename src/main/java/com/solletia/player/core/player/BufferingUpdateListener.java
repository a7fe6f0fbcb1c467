package com.solletia.player.core.player;

/**
 * Percent reaches the UI only for online playback that is still downloading.
 */
public interface BufferingUpdateListener {
	/**
	   * onBufferingUpdate主要用于更新当前缓冲进度 
	   * 
	   * @param percentage
	   * 		0-100，其中这个percent 是相对 MediaDuration	  
	   * */
	void onBufferingUpdate(int percentage); //缓冲
}
