/*
 * Callbacks DownloadTask invokes: onPrepare from prepare, then onStart, onProgress and finally
 * onError or onComplete.
 */
package com.solletia.player.utils.http.download;

/**
 * 下载状态回调
 */
public interface DownloadObserver {

	public void onPrepare();

	public void onStart();

	/** @param error 1 下载失败 */
	public void onError(int error);

	public void onStop();

	public void onComplete();

	/** @param progress 0..100 */
	public void onProgress(int progress);
}
