package com.solletia.player.core.player;

/**
 * Requests from the controls to the player. Seek targets are in milliseconds.
 */
public interface PlaybackControl {
  public void setVolume(float percent);
  public void seekTo(int targetMs);
  public void stop();
}
