package com.solletia.player.core.player;

/**
 * BasePlayerWrapper neither implements nor calls this interface.
 */
public interface PlayerUiCallback {
	void onResume2(); //重新播放

	void onProgress(int position); //更新进度条

	void onDimensionChange(int width, int height); //surface尺寸参数

	void pausePlayer(); //暂停播放
}
