/*
 * Runs as an Android service that hosts the P2P download engine while clients are bound. onCreate
 * builds a P2PServiceManager, hands it to the native layer as the callback object, starts its
 * check thread and then listens for SD card and network changes. The service stops itself in two
 * cases: a download-complete notice arrives with no bound clients, or Wi-Fi drops after having
 * been connected while nothing plays. Clients reach it through mBinder, which reads
 * serviceManager, cloudManager and startedByOfficialApp directly. onDestroy releases the manager
 * and kills the process.
 */
package com.solletia.player.core.p2p.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.solletia.player.BasePlayApplication;
import com.solletia.player.core.user.CloudServiceManager;
import com.solletia.player.utils.SdCardUtils;

/**
 * P2P Download Service.
 */
public class P2PService extends Service  {
	
	private BroadcastReceiver mediaReceiver;
	private BroadcastReceiver connectivityReceiver;

	P2PServiceManager serviceManager = null;

	CloudServiceManager cloudManager = null;
	
	NetworkInfo.State networkState;
	
	/**
	 * Stays true unless a start intent carried the extra set to false, and a missing extra also
	 * counts as true. The binder's stopAll stops the service only when this is false.
	 */
	boolean startedByOfficialApp = false;
	
	/**
	 * Counts the bound clients: onBind and onRebind raise it and onUnbind lowers it. The
	 * download-complete listener stops the service only at 0.
	 */
	int bindCount = 0;

	@Override
	public void 
	onStart(
		Intent intent, 
		int startId
	) {
		Log.d(TAG, "onStart() called mBindCount:"+bindCount+" startId:" + startId);
		super.onStart(intent, startId);
		if (serviceManager != null) {
			serviceManager.setNetworkFlag(false);
		}
		// A null intent leaves the flag at its previous value.
		if(null != intent)
			startedByOfficialApp = intent.getBooleanExtra("KEY_STARTED_BY_OFFICAL_APP", true);
		Log.w(TAG, "onStart() called over,is started by offical app ? "+startedByOfficialApp);
	}

	@Override
	public IBinder 
	onBind(
		Intent intent
	) 
	{
	    bindCount ++;
	    Log.d(TAG, "onBind bind count: "+bindCount);
		return mBinder;
	}
	
	@Override
	public void 
	onRebind(
		Intent intent
	) 
	{
		super.onRebind(intent);
	    bindCount ++;
	    Log.d(TAG, "onRebind bind count: "+bindCount);
	}
	
	@Override
	public boolean 
	onUnbind(
		Intent intent
	) {
	    bindCount --;
	    Log.d(TAG, "onUnbind bind count: "+bindCount);
		// Returning true makes the system call onRebind for later binds, which keeps bindCount
		// counting those clients.
		return true;
	}
	
	@Override
	public void 
	onCreate(
	) {
		super.onCreate();
        ConnectivityManager conn = 
            (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeds the Wi-Fi state that the connectivity receiver compares against. Without a
        // connectivity manager or Wi-Fi info it stays DISCONNECTED, so no disconnect broadcast can
        // stop the service until a connect has been seen.
        networkState = NetworkInfo.State.DISCONNECTED;
        if( null == conn )
            networkState = NetworkInfo.State.DISCONNECTED;
        else
        {
            NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if( null == wifiInfo )
                networkState = NetworkInfo.State.DISCONNECTED;
            else
                networkState = wifiInfo.getState();
        }
		Log.d(TAG, "onCreate");
		
		BasePlayApplication app = (BasePlayApplication) getApplication();
		serviceManager = new P2PServiceManager(getApplicationContext(), app.createP2pBuilder());
		
		serviceManager.setNetworkListener(new DownloadCompleteListener() {
			@Override
			public void onDownloadComplete(boolean stopService) {
				Log.d(TAG, "onDownloadComplete stopService:"+stopService+" mBindCount:"+bindCount);
				if (stopService && bindCount == 0) {
					stopSelf();
				}
			}
		});
		
		// Registers the manager with the native layer before its check thread starts.
		P2PJniWrapper.setCallBackObj(serviceManager);
		
		serviceManager.startCheckThread();
		
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED); // 挂接sdcard
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED); // 拔出sdcard
		// Media mount broadcasts carry a file: data URI, so the filter matches only with this
		// scheme added.
		intentFilter.addDataScheme("file");
		mediaReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Fires on both mount and unmount, but restarts the check thread only when the
				// card is available.
				if(SdCardUtils.isAvailable())  // mounted
				{
					Log.d(TAG, "sdcard mount again , init p2p");
					serviceManager.startCheckThread();
				}
			}
		};
		registerReceiver(mediaReceiver, intentFilter);
	
		
		// Monitor network connection state
		IntentFilter intentnetWorkfisher = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		connectivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) { 
				if ((intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
					&& (serviceManager != null)) {
					// 获得网络连接服务
					ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					if(null == connectivityManager)
					    return;
					NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo.State state = NetworkInfo.State.DISCONNECTED;
					if( null == wifiInfo )
					    state = NetworkInfo.State.DISCONNECTED;
					else
					    state = wifiInfo.getState();
					if (state == NetworkInfo.State.CONNECTED) {
						serviceManager.onWifiConnected();
						// Records CONNECTED so that a later non-connected broadcast counts as a
						// transition. The else branch never resets this field.
						networkState = NetworkInfo.State.CONNECTED;
						
					} else {
						serviceManager.onWifiDisconnected();
						// Stops only on a transition away from a previously connected Wi-Fi, and
						// never while playing. Clients get notifyP2PStateChanged(0) first.
						if( !serviceManager.isPlaying() 
							&& (networkState == NetworkInfo.State.CONNECTED) ) {
							serviceManager.notifyP2PStateChanged(0);
							Log.d(TAG,"wifi disconnected and is not playing ,we should finish quite service $################# state = "+state);
							stopSelf();
						}
					}
				}
			}
		};
		registerReceiver(connectivityReceiver, intentnetWorkfisher);
	}

	@Override
	public void 
	onDestroy(
	) 
	{
		Log.d(TAG, "P2PService - onDestory");
		super.onDestroy();
		if (mediaReceiver != null) {
			unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}

		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		serviceManager.release();
		
		// Ends the whole process after cleanup, so anything else running in it is lost too.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/** The external interface for P2P Service. */
	private final IP2PService.Stub mBinder = new P2PServiceBinder(this);
	
	private static final String TAG = "P2PService";


}
