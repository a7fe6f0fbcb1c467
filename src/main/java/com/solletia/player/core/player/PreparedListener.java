/*
 * Notified once the engine finishes asynchronous preparation.
 */
package com.solletia.player.core.player;

public interface PreparedListener {
	/**
	   * 当流媒体对象preparedstate，准备后 
	   * 
	   * 		
	   * */
	void onPrepared(); //在播放器准备就绪的时候回调
}
