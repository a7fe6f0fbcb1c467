/*
 * Carries video width, height and duration to the UI once playback starts.
 */
package com.solletia.player.core.player;

final class VideoInfo {
	final BasePlayerWrapper owner;  //定义调用者
	int width; //播放器的宽
	int height; //播放器的高
	int duration; //播放时长

	VideoInfo(BasePlayerWrapper playerWrapper) {
		owner = playerWrapper;
	}
}
