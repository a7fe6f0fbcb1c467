/*
 * Handles messages on the looper of the thread that creates it, which is the service's onCreate
 * thread, and turns message codes into notification changes. Code 1 carries an Integer progress
 * and redraws the bar and text, and code 3 shows the failure text. Code 2 moves the temporary APK
 * into place, launches the installer, points the notification at it and stops the service.
 */
package com.solletia.plugin.core.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Logger;
import com.solletia.plugin.IdResources;
import com.solletia.plugin.StringIds;

import java.io.File;

final class ServiceHandler extends Handler {

	private static final String TAG = "UpdateService";

	final UpdateService service;
	
	ServiceHandler(UpdateService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {   
        switch(msg.what) {        	
        case 1 :
        	// The cast expects msg.obj to be an Integer; any other type throws ClassCastException.
        	// Values are drawn against the bar's maximum of 100.
        	int progress = (Integer) msg.obj;
        	// The format takes the file name first and the progress second.
        	String info = String.format(service.getString( StringIds.progressFormat ), service.fileName, progress);
        	
        	service.notification.contentView.setProgressBar(IdResources.progressBar, 100, progress, false);
        	service.updateNotificationText(info);
        	Logger.debug(TAG, "-------progress = " + progress + " info: " + info);
        	break;
        	
        case 3:
        	service.updateNotificationText(service.getString( StringIds.updateFailed ));
        	break;
        	
        case 2:
        	// Cleared so onDestroy keeps the notification, whose content intent is then set to
        	// open the installer.
        	service.needDismissNotify = false;
        	
			FileUtils.moveFile(service.tempSavePath,service.savePath);
			
			// 安装(直接启动apk安装界面)
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setDataAndType(Uri.fromFile(new File(service.savePath)),
					"application/vnd.android.package-archive");
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			service.startActivity(myIntent);

	    	PendingIntent contentIntent = PendingIntent.getActivity(service, 0, myIntent, 0);
	    	service.notification.contentIntent = contentIntent;
	    	
	    	service.updateNotificationText(service.getString( StringIds.downloadComplete ));
        	
        	service.stopSelf();
        	break;

        default:
        	break;
        }
    }
}
