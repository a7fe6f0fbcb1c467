package com.solletia.player.core.p2p.service;

/**
 * P2PService stops itself on true only when no client is bound.
 */
public interface DownloadCompleteListener {
	/**
	 * 通知监听器下载任务完成
	 * 
	 * @param stopService 是否需要停止p2pservice
	 */
	void onDownloadComplete(boolean stopService);
}
