/*
 * Notified by the engine when playback reaches the end.
 */
package com.solletia.player.core.player;

public interface CompletionListener {
	void onCompletion(); //播放完成
}
