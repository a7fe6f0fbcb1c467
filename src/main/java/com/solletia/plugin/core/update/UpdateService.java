/*
 * Downloads one APK in the background, shows progress in a notification, then hands the file to
 * the package installer. onStart reads the url, MD5 and two paths from the intent and calls
 * startDownload. That deletes both files and starts a DownloadTask, whose DownloadListener and
 * ServiceHandler update the notification through the package-visible fields here. onDestroy
 * removes the notification unless a finished download cleared needDismissNotify, and then kills
 * the process.
 */
package com.solletia.plugin.core.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.widget.RemoteViews;

import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Logger;
import com.solletia.player.utils.SdCardUtils;
import com.solletia.player.utils.StringUtils;
import com.solletia.player.utils.http.download.DownloadTask;
import com.solletia.plugin.DrawableIds;
import com.solletia.plugin.IdResources;
import com.solletia.plugin.LayoutIds;
import com.solletia.plugin.StringIds;

import java.io.File;

/**
 * 更新下载服务
 */
public class UpdateService extends Service {
	
	private static final String TAG = "UpdateService";
	private NotificationManager notificationManager;	
	/**
	 * A fixed id, so every notify and cancel call here targets the same single notification.
	 */
	private final int NOTIFYID = 999999;
	Notification notification;
	/**
	 * Set only by initIntent, and read directly by the listener and the handler.
	 */
	public String url=null , fileName=null, apkMd5= null, savePath=null , tempSavePath=null;
	ServiceHandler handler = null;
	private UpdateBinder binder = new UpdateBinder(this);
	/**
	 * Counts failed MD5 checks; the listener retries only when this reaches 1.
	 */
	volatile int downloadAttempts = 0;
	/**
	 * Stays true until a verified APK is moved into place; after that, onDestroy keeps the
	 * notification so its install intent stays tappable.
	 */
	boolean needDismissNotify = true;
	
	@Override
	public IBinder onBind(Intent intent) {
		Logger.verbose(TAG, "onBind() called");
		return binder;
	}
	
	@Override
	public void onCreate() {
		Logger.verbose(TAG, "onCreate() called");
		super.onCreate();
		handler = new ServiceHandler(this);
		
		// 初始化通知栏
		initNotification();
	}

	@Override
	public void onDestroy() {
		Logger.verbose(TAG, "onDestroy() called mNeedDismissNotify: "+needDismissNotify);
		super.onDestroy();
		if (needDismissNotify)	notificationManager.cancel(NOTIFYID);
		// Ends the whole process hosting the service, not only the service.
		Process.killProcess(Process.myPid());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.verbose(TAG, "onStart() called");
		super.onStart(intent, startId);
		// A null intent or an empty url stops the service at once.
		if(intent != null && initIntent(intent)){
			startDownload();
		}else{
			stopSelf();
		}
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.trace(TAG, "onUnbind() called");
		return super.onUnbind(intent);
	}
	
	/** 初始化intent传进来的数据 */
	final boolean initIntent(Intent intent) {
		boolean isSuccess = false;
		final Bundle data = intent.getExtras();
		final String tmpUrl = data.getString("URL");
		final String tmpApkMd5 = data.getString("MD5");
		final String tmpApkSavePath = data.getString("SAVE_PATH");
		final String tmpApkTempSavePath = data.getString("SAVE_TEMP_PATH");
		Logger.info(TAG, "initIntent - url:" + tmpUrl);
		// Only url is checked. MD5 and paths are stored even when null, and a null MD5 later fails
		// verification.
		if (!StringUtils.isEmpty(tmpUrl)) {
			url = tmpUrl;
			apkMd5 = tmpApkMd5;
			savePath = tmpApkSavePath;
			tempSavePath = tmpApkTempSavePath;			
			// Derived from savePath and shown in the progress text.
			fileName = FileUtils.getFileName(savePath);
			isSuccess = true;
		}
		return isSuccess;
	}
	
	/** 开始下载 */
	final void startDownload() {
		// 检测sd卡
		final String rootPath = SdCardUtils.getRootPath(true);
		// If there is no storage root, or the root directory doesn't exist, no download starts.
		if (rootPath != null && url != null) {
			final File sdcardDir = new File(rootPath);
			if (sdcardDir.exists()) {
				// Both files are deleted first, so the later MD5 check sees only this download's
				// output.
				FileUtils.deleteFile(savePath);// 下载前先删除旧文件
				FileUtils.deleteFile(tempSavePath);
				// Writes to the temporary path; only a file that passes the MD5 check is moved to
				// savePath.
				DownloadTask dtask = new DownloadTask(this, url, tempSavePath);
				dtask.setListener(new DownloadListener(this));
				dtask.prepare();
				dtask.start();
			}
		}
	}

	/** 初始化通知栏 */
	final void initNotification() {
		Logger.debug(TAG, "--------- initNotification --------------");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    	// An empty intent is the placeholder until a finished download swaps in the installer
    	// intent.
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
    	notification = new Notification();
    	notification.icon = DrawableIds.appIcon;
        notification.tickerText = getString(StringIds.tickerText);
        notification.contentIntent = contentIntent;
        
        notification.contentView = new RemoteViews(getPackageName(),
                LayoutIds.notificationLayout);
        // The bar maximum of 100 matches the progress values sent as message 1.
        notification.contentView.setProgressBar(IdResources.progressBar,
                100, 0, false);
        notificationManager.notify(NOTIFYID,notification);
	}
	
	/** 更新通知栏 */
	final void updateNotificationText(final String info) {
		// Each update replaces the flags with auto-cancel, so tapping the notification dismisses
		// it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView.setTextViewText(IdResources.notificationText, info);
        notificationManager.notify(NOTIFYID, notification);
	}	

	/**
	 * 更新下载服务
	 */
	public static class UpdateBinder extends Binder {
		
		/**
		 * Holds the service reference; onBind returns this one instance for every bind.
		 */
		final UpdateService service;
		
		public UpdateBinder(UpdateService service) {
			super();
			this.service = service;
		}
	}
}
