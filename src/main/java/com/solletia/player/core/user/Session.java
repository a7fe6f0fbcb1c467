/*
 * A Java handle for a native user session. The constructor obtains a native id through
 * initUserSession and stores it in m_sessionId. The native pushData, cleanData, commitData and
 * getData methods work on a default data context: callers push fields keyed by SDT_* ids, commit a
 * SESSCMD_* command, and read reply fields by the same ids. cleanSession releases the native id
 * once and zeroes it, so a later call, including the one from finalize, does nothing.
 */
package com.solletia.player.core.user;

import android.util.Log;

public class Session {
	private static final String TAG = "Session";
	private static final boolean DEBUG = true;
	/**
	 * A value of 0 means no native session is held; the no-argument constructor leaves it at 0.
	 */
	private long m_sessionId;

	public Session() {
	}

	public Session(String user, int key) {
		this(user, key, false);
	}

	/**
	 * The debug flag is handed to the native side right after the session is created.
	 */
	public Session(String user, int key, boolean debug_enable) {
		m_sessionId = initUserSession(user, key);
		setDebugEnable(debug_enable);
		Log.d(TAG, "m_sessionID: " + m_sessionId);
	}

	/**
	 * finalize cleans the native session as well; a session already cleaned is not cleared again.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		cleanSession();
	}

	/**
	 * Commands are shorts because commitData takes a short.
	 */
	public static final short SESSCMD_CLEAR_ALL = 17;
	/**
	 * Drops all data pushed to the context, letting the next command start from an empty set of
	 * fields.
	 */
	public native void cleanData();

	/** 向缺省上下文对象当中压入一个 String 型数据。 */
	public native void pushData(int dataID, String dataValue, int dataLength);

	/** 向缺省上下文对象当中压入一个 short 型数据。 */
	public native void pushData(int dataID, short dataValue);

	/** 向缺省上下文对象当中压入一个 int 型数据。 */
	public native void pushData(int dataID, int dataValue);

	/** 向缺省上下文对象当中压入一个 long 型数据。 */
	public native void pushData(int dataID, long dataValue); 

	/** 向缺省上下文中对象中压入二进制流数据. */
	public native void pushData(int dataID, byte[] dataValue, int dataLength);

	private native long initUserSession(String userName, int verifyKey);

	/** 清理会话期数据 */
	public void cleanSession() {
		// The zero guard stops a second release of the same native id when endCloudAction and
		// finalize both run.
		if (this.m_sessionId != 0) {
			this.clearUserSession(this.m_sessionId);
			this.m_sessionId = 0;
		}
	}

	private native void clearUserSession(long sessionID);

	/** 向缺省上下文发送消息。cmdid 为调用缺省独享的那个命令 id */
	public native int commitData(short cmdid);

	/**
	 * The same field id is used both to push a request field and to read a reply field;
	 * SDT_rf_version, for example, is pushed in getFiles and read after deletes.
	 */
	public static final int SDT_username = 1;
	public static final int SDT_password = 2;
	public static final int SDT_email = 3;
	public static final int SDT_ip = 4;
	public static final int SDT_port = 5;
	public static final int SDT_session_id = 6;
	public static final int SDT_bk_level = 7;
	public static final int SDT_kb_score = 8;
	public static final int SDT_vip_level = 9;
	public static final int SDT_vip_expired = 10;
	public static final int SDT_acc_flow = 11;
	public static final int SDT_up_flow = 12;
	public static final int SDT_rf_size = 13;
	public static final int SDT_rf_id = 14;
	public static final int SDT_rf_fid = 15;
	public static final int SDT_reserve1 = 16;
	public static final int SDT_rf_dir_name = 17;
	public static final int SDT_rf_file_name = 18;
	public static final int SDT_rf_hash = 19;
	public static final int SDT_rf_file_size = 20;
	public static final int SDT_rf_dur = 21;
	public static final int SDT_rf_rate = 22;
	public static final int SDT_rf_ptime = 23;
	public static final int SDT_rf_createtime = 24;
	public static final int SDT_rf_version = 25;	
	public static final int SDT_reserved2 = 26;
	public static final int SDT_platform_version = 27;
	public static final int SDT_phone = 28;		
	public static final int SDT_acc_consumed = 29;
	public static final int SDT_tick_time = 30;

	public static final int SDT_rf_contianer = 31;  /* 如 M4a/flv 等 */
	public static final int SDT_rf_vWidth = 37;
	public static final int SDT_rf_vHeight = 38;	

	public static final int SDT_rf_used_space = 41;
	public static final int SDT_rf_total_space = 42;

	/**
	 * Both location fields are short values, pushed and read with the short overload and
	 * DataType_S.
	 */
	public static final int SDT_rf_start_location = 81; /* Short 开始的浮标 */
	public static final int SDT_rf_next_location = 82; /* Short 下一次开始的浮标 */

	public static final int SDT_result = 999;

	/**
	 * iDataOrder picks which value of a repeated field to read, from 0 up to one less than
	 * getDataCount for that field.
	 */
	public native SessionData getData(int iDataType, int iDataFormat, int iDataOrder);

	/**
	 * Reads order 0, the first or only value of the field.
	 */
	public SessionData getData(int iDataType, int iDataFormat) {
		return getData(iDataType, iDataFormat, 0);
	}
	/** 获取返回结果中某个字段的个数。 */
	public native long getDataCount(int iDataType);

	public final static short SESSCMD_MODIFYDIR = 7;
	public final static short SESSCMD_REMOVEDIR = 8;
	public final static short SESSCMD_MODIFYFILE   = 10;
	public final static short SESSCMD_REMOVEFILE   = 11;
	public final static short SESSCMD_GetRFDIR     = 12;   
	public final static short SESSCMD_GetRFFILE    = 13;   
	public final static short SESSCMD_GetVersion   = 15; 
	public final static short SESSCMD_GetRFDIR_BY_LOCATION    = 18;   
	public final static short SESSCMD_GetRFFILE_BY_LOCATION   = 19;  


	public native void setDebugEnable(boolean enable);
	public final static short SESSCMD_NEWDIR       = 6; //新建文件夹
	public final static short SESSCMD_NEWFILE      = 9; //新建文件

}
