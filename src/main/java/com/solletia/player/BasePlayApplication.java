package com.solletia.player;

import android.app.Application;
import android.content.Context;

import com.solletia.player.core.config.ServerConfig;
import com.solletia.player.core.play.LibLoadHelper;
import com.solletia.player.core.p2p.IP2PAccountInfo;
import com.solletia.player.utils.Logger;

public abstract class BasePlayApplication extends Application {
	
	private static Context appContext = null;
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getAppContext() {
		return appContext;
	}
	
	/**
	 * get new p2p info builder, must be provided by subclass
	 * @return builder
	 */
	public abstract IP2PAccountInfo createP2pBuilder();
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("BasePlayApplication", "PlayerApplication - onCreate");
		appContext = getApplicationContext();
		
		//make sure some required libraries can be loaded
		LibLoadHelper.getFfmpegLib(getApplicationContext());
		// The lookup results are discarded here. A fallback match is cached for later calls, while
		// a miss is not.
		LibLoadHelper.getPlayerLib(getApplicationContext());
		
		//create p2p info builder
		final IP2PAccountInfo builder = createP2pBuilder();
		// A null builder aborts application startup with a RuntimeException.
		if (builder == null) {
			throw new RuntimeException("p2p builder must be created");
		}
		
		//peer player port
		final int peerPort = builder.getHttpPort();
		// The builder's getHttpPort value becomes the local port, which also rebuilds
		// ServerConfig's base url.
		ServerConfig.setPort(peerPort);
	}
	
	@Override
	public void onTerminate() {
		Logger.info("BasePlayApplication", "onTerminate");
		super.onTerminate();
	}
}
