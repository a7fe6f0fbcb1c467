package com.solletia.player.core.player;

//VideoSizeChangedListener 之后 是初始化 surface 尺寸
public interface VideoSizeChangedListener {
	/**
	   * 当用尺寸变化 
	   * 
	   * @param width
	   *     宽
	   * @param height
	   *     高
	   * */
	void onVideoSizeChanged(int width, int height); //设置视频格式
}
