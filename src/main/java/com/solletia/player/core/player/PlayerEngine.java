/*
 * Abstraction over a playback core: set a data source, prepareAsync, then start once prepared.
 * pause, restart and seekTo control it; reset, close and release end it or allow it to be reused.
 * Events arrive through the seven listener setters, and setPlayerService gives the engine a way to
 * call back for download rate and file-index seeking.
 */
package com.solletia.player.core.player;

import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 抽象播放内核
 */
public interface PlayerEngine { 
	/**
	 * Interface fields are implicitly static and final, so every implementation shares this one
	 * object.
	 */
	public static Object lock = new Object();

	/** 准备播放 */
	void prepareAsync();

	/** 开始播放 */
	void start();

	/** 停止播放，不能再播放 */
	void close();

	/** reset：true->可以使用reset()继续播放。false->不能使用reset()继续播放。 */
	void reset(boolean b);

	void playerDetach();

	void release();

	/** 设置播放位置/ seek需要在 Prepared状态下进行，如果是在idle和Initialized状态下是没有什么用的 */
	void seekTo(int progress);

	/** 设置视频路径 */
	void setDataSource(String path) throws IOException;

	/** 播放中，pause */
	void pause();

	boolean isPlaying();

	int getCurrentPosition();

	int getVideoWidth(); // 获取播放视图的宽度

	int getVideoHeight(); // 获取播放视图的高度

	/** 
	 * 返回媒体文件总时长 
	 * 必须 
	 * 1\ ready 
	 * 2\正在播放状态 
	 * 开始播放之前，调用这个方法没有什么作用，是0
	 * */
	int getDuration();

	/** 恢复播放 */
	void restart();

	void setOnBufferingUpdateListener(BufferingUpdateListener listener);

	void setOnVideoSizeChangedListener(VideoSizeChangedListener listener);

	void setOnPreparedListener(PreparedListener listener);

	void setOnCompletionListener(CompletionListener listener);

	void setOnSeekCompleteListener(SeekCompleteListener listener);

	void setOnErrorListener(ErrorListener listener);

	void setOnInfoListener(InfoListener listener);

	void setDisplay(SurfaceHolder surfaceHolder);

	/** 获得播放当前视频的码率 */
	int getPlayerVideoRate();

	void setPlayerService(PlayerService service);

	/** 启动画图线程>>JNI>>即时的注册画图线程 */
	void startDrawFrame();
}
