/*
 * UI controls for resuming, pausing, seeking with a type and setting volume.
 */
package com.solletia.player.core.player;

public interface PlayerUiCallback {
	void resumePlayer(); //重新播放

	void setVolume(int volume); //设置系统音量

	void seekTo(int position, int type); //拖动进度

	void pausePlayer(); //暂停播放
}
