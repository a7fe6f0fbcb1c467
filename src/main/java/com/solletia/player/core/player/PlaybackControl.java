package com.solletia.player.core.player;

/**
 * Requests from the controls to the player.
 */
public interface PlaybackControl {
  public void setBrightness(float percent);
  public void setDisplayMode(int mode);
  public void stop();
}
