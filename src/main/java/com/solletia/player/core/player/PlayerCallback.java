/*
 * Playback events delivered on the main looper by PlayerEventHandler: errors, buffering start and
 * end, position, completion, buffer status, video info and P2P block bitfields.
 */
package com.solletia.player.core.player;

import java.util.BitSet;

public interface PlayerCallback { //回调BasePlayerWrapper
	void onPlayError(int errorCode);

	void onBufferingStart();

	void onBufferingEnd();

	void onPlayPosition(int position);
	
	void onCompletionPosition(int position);

	void onBufferStatus(int percent, int downloadRate, int vipSpeed);

	void onVideoInfo(int width, int height, int duration);
	
	/**
	 * 
	 * @param szBitField 标记这个文件块是否已下载的bitfield
	 * @param blockNum 文件块的总数
	 */
	void onBitFieldUpdate(BitSet szBitField, int blockNum); 

}
