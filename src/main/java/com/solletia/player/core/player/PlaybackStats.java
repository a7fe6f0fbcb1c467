/*
 * Mutable holder for buffer percent, download rate and acceleration speed, sent with buffer-status
 * messages.
 */
package com.solletia.player.core.player;

/**获取播放器一些状态值，主要是：缓冲、速度*/
final class PlaybackStats {
	final BasePlayerWrapper owner; //调用者
	int bufferPercent; //缓冲状态(0~100%)
	volatile int downloadRate; //下载速度
	volatile int vipSpeed; //VIP加速下载速度，未加速时为 -1

	PlaybackStats(BasePlayerWrapper basePlayerWrapper) {
		owner = basePlayerWrapper;
	};
}
