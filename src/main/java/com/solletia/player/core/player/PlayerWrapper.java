/*
 * Lists what a player implementation provides to its caller: creating and initializing a player,
 * attaching a surface and callback, setting start conditions, starting playback of a path, and
 * pausing, resuming, seeking, detaching or closing it.
 */
package com.solletia.player.core.player;

import android.view.SurfaceHolder;

/**
 * 播放器封装接口（BasePlayerWrapper 实现，BasePlayerActivity 调用）
 */
public interface PlayerWrapper {

	boolean isPlayerCreated();

	void initPlayer();

	void setPlayerCallback(PlayerCallback playerCallback);

	void pausePlayback();

	void resumePlayback();

	void closePlayer();

	void detachPlayer();

	void seekTo(int position);

	void setSurfaceHolder(SurfaceHolder surfaceHolder);

	void setCanStartPlay(boolean canStartPlay);

	void setStartPosition(int startPosition);

	void startPlay(String path);

	boolean isStarted();
}
