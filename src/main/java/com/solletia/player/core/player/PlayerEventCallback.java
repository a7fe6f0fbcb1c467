/*
 * Listener for path changes, total duration, position, start and finish.
 */
package com.solletia.player.core.player;

public interface PlayerEventCallback {

	void onPathChanged(String path);

	void setTotalDuration(int duration);

	void setPlayPosition(int position);

	void onStart();

	void onFinish();
}
