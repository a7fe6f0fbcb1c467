/*
 * Downloads one URL to a file on a new background thread. prepare creates the parent directory,
 * start spawns the thread, and download streams the body to disk. It reports progress as a
 * percentage and ends with either onError(1) or onComplete. Every listener callback except
 * onPrepare runs on the download thread.
 */
package com.solletia.player.utils.http.download;

import android.content.Context;

import com.solletia.player.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载任务：在自己的线程里把url下载到savePath，进度有变化时回调
 */
public final class DownloadTask {

	private static final String TAG = "DownloadTask";

	private final String url;
	private final String savePath;
	private DownloadObserver listener;

	public DownloadTask(Context context, String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	public final void setListener(DownloadObserver listener) {
		this.listener = listener;
	}

	/** 准备下载：建立保存目录 */
	public final void prepare() {
		File parent = new File(savePath).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		if (listener != null) {
			listener.onPrepare();
		}
	}

	/** 开始下载 */
	public final void start() {
		// Each call starts another thread. Nothing prevents two downloads writing the same
		// savePath at once.
		new Thread(TAG) {
			@Override
			public void run() {
				download();
			}
		}.start();
	}

	final void download() {
		if (listener != null) {
			listener.onStart();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(40 * 1000);
			conn.setReadTimeout(40 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + conn.getResponseCode());
			}
			// getContentLength returns -1 when the server sends no length, and that disables the
			// percentage and the completeness check.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(savePath);
			byte[] buf = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// For example, 4096 of 16384 bytes gives 25. With an unknown total this stays
					// 0, so onProgress(0) fires only once.
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					// Reporting only on change limits the callbacks to about 101 per download,
					// whatever the chunk count.
					if (progress != lastProgress && listener != null) {
						lastProgress = progress;
						listener.onProgress(progress);
					}
				}
			} finally {
				// Both streams close even when a read or write fails midway.
				out.close();
				in.close();
			}
			// A body shorter than the declared length counts as a failure, and the partial file
			// stays on disk.
			if (total > 0 && done != total) {
				throw new IOException("incomplete " + done + "/" + total);
			}
		} catch (Exception e) {
			Logger.info(TAG, "download failed: " + url + " " + e);
			if (listener != null) {
				listener.onError(1);
			}
			// Returning here skips onComplete, so a listener gets exactly one terminal callback.
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (listener != null) {
			listener.onComplete();
		}
	}
}
