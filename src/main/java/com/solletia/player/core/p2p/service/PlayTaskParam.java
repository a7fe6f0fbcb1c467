/*
 * Plain holder of creation settings for a playback task; no behavior.
 */
package com.solletia.player.core.p2p.service;

/**
 * 播放任务的创建参数
 */
public class PlayTaskParam {
	public long createTime;
	public boolean isPrivate;
	public int fromType;
	public String refUrl;
	public String refUrlTitle;
}
