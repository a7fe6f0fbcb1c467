/*
 * Wraps a user session held in native code, whose handle comes from initUserSession and is kept in
 * m_sessionId. The static block loads three native libraries when the class is initialized, before
 * any native method here can be called. Callers pass fields keyed by the int SDT_ constants
 * through the pushData overloads. They run a request through commitData with one of the short
 * SESSCMD_ constants, and read values back through getData and getDataCount. cleanSession hands
 * the handle to clearUserSession once and resets it to 0, and finalize calls it as a fallback.
 */
package com.solletia.player.core.p2p.service.cloud;

import android.util.Log;

/**
 * 用户云会话类
 */
public class Session {
	
	private static final String TAG= "Session";
	private static final boolean DEBUG = true;
	
	static{
    	// If any of these loads fails, an UnsatisfiedLinkError is thrown and the class cannot be
    	// initialized, so no Session can be created.
    	System.loadLibrary("stlport_shared");
    	System.loadLibrary("qvodbase");
    	System.loadLibrary("qvodbase_jni");
	}
	
	/**
	 * These command ids are declared short to match the parameter type of commitData(short).
	 */
	public static final short SESSCMD_NEWDIR = 0x0006;
	public static final short SESSCMD_MODIFYDIR = 0x0007;
	public static final short SESSCMD_REMOVEDIR=0x0008;
	public static final short SESSCMD_NEWFILE = 0x0009;
	public static final short SESSCMD_MODIFYFILE = 0x000A;
	public static final short SESSCMD_REMOVEFILE=0x000B;
	public static final short SESSCMD_GetRFDIR=0x000C;
	public static final short SESSCMD_GetRFFILE=0x000D;
	public static final short SESSCMD_CLEAR_ALL=0x0011;
	public static final short SESSCMD_GetVersion=0x000F;
	public static final short SESSCMD_GetRFDIR_BY_LOCATION=0x0012;
	public static final short SESSCMD_GetRFFILE_BY_LOCATION=0x0013;
	
	/**
	 * These keys are ints so they match the key parameter of pushData, getData and getDataCount.
	 */
	public static final int SDT_result = 0x03E7;//ok or error
	
	public static final int SDT_username=0x0001;
	public static final int SDT_password=0x0002;
	public static final int SDT_email=0x0003;
	public static final int SDT_ip=0x0004;
	public static final int SDT_port=0x0005;
	public static final int SDT_session_id=0x0006;
	public static final int SDT_bk_level=0x0007;
	public static final int SDT_kb_score=0x0008;
	public static final int SDT_vip_level=0x0009;
	public static final int SDT_vip_expired=0x000A;
	public static final int SDT_acc_flow=0x000B;
	public static final int SDT_up_flow=0x000C;
	public static final int SDT_rf_size=0x000D;
	public static final int SDT_rf_id=0x000E;
	public static final int SDT_rf_fid=0x000F;
	public static final int SDT_reserve1=0x0010;
	public static final int SDT_rf_dir_name=0x0011;
	public static final int SDT_rf_file_name=0x0012;
	public static final int SDT_rf_hash=0x0013;
	public static final int SDT_rf_file_size=0x0014;
	public static final int SDT_rf_dur=0x0015;
	public static final int SDT_rf_rate=0x0016;
	public static final int SDT_rf_ptime=0x0017;
	public static final int SDT_rf_createtime=0x0018;
	public static final int SDT_rf_version=0x0019;
	public static final int SDT_reserved2=0x001a;
	public static final int SDT_acc_consumed=0x001d;
	public static final int SDT_rf_used_space=0x0029;
	public static final int SDT_rf_total_space=0x002a;
	public static final int SDT_tick_time=0x001e;
	public static final int SDT_phone=0x001c;
	public static final int SDT_platform_version = 0x001b;
	public static final int SDT_rf_vWidth=0x0025;
	public static final int SDT_rf_vHeight=0x0026;
	public static final int SDT_rf_contianer=0x001f;
	public static final int SDT_rf_start_location = 0x0051;
	public static final int SDT_rf_next_location=0x0052;

	/**
	 * Handle returned by initUserSession. 0 means there is no live session, either because the
	 * no-argument constructor was used or because cleanSession has already run.
	 */
	private long m_sessionId;
	
	private native void clearUserSession(long _sessionID);
	private native long initUserSession(String username, int clearCache);

	public native void pushData(int key, int value);
	public native void pushData(int key, long value);
	public native void pushData(int key, String value, int size);
	public native void pushData(int key, short value);
	public native void pushData(int key, byte[] value, int size);
	
	public native void cleanData();
	public native int commitData(short commandID);
	
	public SessionData getData(int key, int index){
		// Reads the value at offset 0 of the entry at index for key.
		return getData(key, index, 0);
	}
	public native SessionData getData(int key, int index, int offset);
	
	public native long getDataCount(int key);
	
	/**
	 * Never calls initUserSession, so m_sessionId stays 0 and cleanSession does nothing for such
	 * an instance.
	 */
	public Session(){
	}
	
	public Session(String username, int clearLocalCache){
		// Delegates with debug output disabled.
		this(username, clearLocalCache, false); 
	}
	
	public Session(String username, int clearLocalCache, boolean enableDebug){
		// The handle is stored before setDebugEnable runs, so the native call already has a
		// session to act on.
		m_sessionId = initUserSession(username, clearLocalCache);
		setDebugEnable(enableDebug);
		Log.d(TAG, "m_sessionID: " + m_sessionId);
	}
	
	public native void setDebugEnable(boolean enable);

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		cleanSession();
	}
	
	/**
	 * finalize also calls this; a session already cleaned is not cleared again.
	 */
	public void cleanSession(){
		// The zero check, together with the reset below, turns a second call (for example from
		// finalize after an explicit call) into a no-op.
		if (m_sessionId != 0) {
			clearUserSession(m_sessionId);
			m_sessionId = 0;
		}
	}
}
