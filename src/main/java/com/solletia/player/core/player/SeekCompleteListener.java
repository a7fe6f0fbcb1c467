package com.solletia.player.core.player;

/**
 * BasePlayerWrapper only logs this; no follow-up runs after a seek.
 */
public interface SeekCompleteListener {
	/**
	   * 完成seek whence和时(毫秒)流达到这一刻
	   * */
	void onSeekComplete(); //播放seek完毕
}
