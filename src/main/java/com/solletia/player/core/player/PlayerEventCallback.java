package com.solletia.player.core.player;

/**
 * BasePlayerWrapper neither implements nor calls this interface.
 */
public interface PlayerEventCallback {

	void onPathChanged(String path);

	void onErrorCode(int err);

	void onStateChange(int state);

	void onStart();

	void onFinish();
}
