/*
 * Reacts to a download task's callbacks for the update service it holds, reading and writing that
 * service's fields directly. Progress goes to the service's handler as message 1, and errors and
 * stops end the service. On completion a new thread checks the temporary file's MD5. If the check
 * passes, it moves the file to the final path and opens the package installer. Otherwise it
 * retries the download once before stopping.
 */
package com.solletia.plugin.core.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Logger;
import com.solletia.player.utils.http.download.DownloadObserver;
import com.solletia.plugin.StringIds;

import java.io.File;

final class DownloadListener implements DownloadObserver {
	
	private static final String TAG = "UpdateService";

	/**
	 * Shared state: apkMd5, tempSavePath, savePath, notification, needDismissNotify and
	 * downloadAttempts on this service are all read or changed here.
	 */
	final UpdateService service;
	
	DownloadListener(UpdateService service) {
		this.service = service;
	}

	/** 准备下载 */
	@Override
	public final void onPrepare() {
		Logger.info(TAG, "准备下载");
	}

	/** 开始下载 */
	@Override
	public final void onStart() {
		Logger.info(TAG, "开始下载");
	}
	
	/** 下载错误
	 * @param error int 
	 */
	@Override
	public final void onError(int error) {
		Logger.info(TAG, "下载失败！错误码：" + error);
		// Only error code 1 changes the notification text; every error code still stops the
		// service below.
		switch (error) {
		case 1:
			service.updateNotificationText(service.getString(StringIds.downloadFailed));
			break;
		default:
			break;
		}

		service.stopSelf();
	}

	/** 下载停止 */
	@Override
	public final void onStop() {
		Logger.info(TAG, "停止下载");
		service.stopSelf();
	}

	/** 下载完成 */
	@Override
	public final void onComplete() {
		// Hashing and moving the file run on a new thread, not on the thread that delivers the
		// callback.
		new Thread() {
			public final void run() {
				boolean md5Flg = false;
				Logger.info(TAG, "checkMD5 mApkMd5: " + service.apkMd5
						+ " mApkTempSavePath: " + service.tempSavePath);
				// A null or empty expected MD5 counts as a failed check: message 3 shows the
				// update-failed text, and the retry logic below still runs.
				if (service.apkMd5 != null && !service.apkMd5.equals("")) {
					boolean isMd5Check = FileUtils.checkMd5(service.apkMd5, service.tempSavePath);
					if (isMd5Check) {
						md5Flg = true;
					} else {
						Logger.info(TAG, "checkMD5 \u68c0\u67e5\u5931\u8d25");
						service.handler.sendEmptyMessage(3);
					}
				} else {
					service.handler.sendEmptyMessage(3);
				}

				if (md5Flg) {
					// Cleared so onDestroy leaves the notification up, since its content intent is
					// about to open the installer.
					service.needDismissNotify = false;

					FileUtils.moveFile(service.tempSavePath, service.savePath);

					// 安装(直接启动apk安装界面)
					Intent myIntent = new Intent(Intent.ACTION_VIEW);
					myIntent.setDataAndType(Uri.fromFile(new File(
							service.savePath)),
							"application/vnd.android.package-archive");
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					service.startActivity(myIntent);

					PendingIntent contentIntent = PendingIntent.getActivity(
							service, 0, myIntent, 0);
					service.notification.contentIntent = contentIntent;

					service.updateNotificationText(service
							.getString( StringIds.downloadComplete ));

					service.stopSelf();

					service.stopSelf();
				} else {
					// downloadAttempts starts at 0, so the first failure makes it 1, deletes the
					// partial file and downloads again. A second failure makes it 2 and stops the
					// service.
					service.downloadAttempts++;
					if (service.downloadAttempts == 1) {
						FileUtils.deleteFile(service.tempSavePath);
						service.startDownload();
					} else {
						service.stopSelf();
					}
				}

				Logger.info(TAG, "update thread end.");
			};
		}.start();
	}

	/** 异步更新下载进度
	 * @param progress 
	 */
	@Override
	public final void onProgress(final int progress) {
		Logger.info(TAG, "下载中 " + progress);

		// The int is boxed into msg.obj as an Integer, which ServiceHandler case 1 unboxes.
		Message msg = service.handler.obtainMessage(1);
		msg.obj = progress;
		service.handler.sendMessage(msg);
	}

	
}
