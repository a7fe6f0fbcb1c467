/*
 * Declares the JNI bindings to a native P2P download library, with static wrappers that log calls,
 * fill result holders and turn native status codes into nulls, empty strings or lists. Callers run
 * init before any task call, and each task operation takes the hash string that createTask
 * returns. queryTaskList reads the task list for the other helpers: stopAllTask, deleteAllTask and
 * queryRunningTaskCount each call it and then keep only tasks with status 1.
 * queryTaskTotalDownloadLen does not call the library; it keeps its counters in the static
 * downloadLenSteps array.
 */
package com.solletia.player.core.p2p.service;

import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.core.p2p.VipLoginStatus;
import com.solletia.player.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * JNI Wrapper for P2P library.
 */
public class P2PJniWrapper {

	static {
		
		// The three libraries are loaded once, in this order, when the class initialises. A
		// missing library raises UnsatisfiedLinkError at that point, and no native method can run
		// before this block.
		System.loadLibrary("stlport_shared");
		System.loadLibrary("qvodbase");
		System.loadLibrary("qvodnetjni");

	}

	public native static int qnet_init(String szVersion, String szPrivatePath,
			P2pInitParam initParam);
	public native static void qnet_uninit();

	public native static int qnet_setDefaultDownPath(String szPath);
	public native static int qnet_createTask(String szUrl, byte[] szTaskHash,
			int maxfilelen);
	public native static int qnet_runTask(String hash);
	public native static int qnet_pauseTask(String hash);
	public native static int qnet_deleteTask(String hash);
	
	public native static int qnet_queryHideTaskInfo(NetTaskInfo[] infos,int[] num);
	
	public native static int qnet_queryTaskInfo(NetTaskInfo[] infos, int[] num);
	public native static int qnet_queryTaskByHash(String hash,
			NetTaskInfo taskInfo);
	
	public native static int qnet_setNetworkStatus(boolean bConnect);
	public native static int qnet_setUploadStatus(boolean bUpload);
	public native static int qnet_setOnWhichPage(int onWhichPage);
	public native static int qnet_queryBitInfo(String hash, TaskBitInfo bitInfo);
	public native static int qnet_queryHttpAddress(String hash);
	public native static int qnet_setRateLimit( int nRate ); 
	public native static int qnet_setDownloadPos(String hash, long pos, int playDuration);
	public native static int qnet_setFileIndexPosition(String hash, long filePosition);
	public native static int qnet_setPlayFileRate(String hash, int rate);
	public native static int qnet_setSmallFile(boolean small);
	public native static int qnet_setLoginStatus(VipLoginStatus status);
	public native static void setCallBackObj(P2PServiceManager obj);

	public native static int qnet_setPlayingTask(String playingHash, boolean playing);
	public native static String qnet_getP2pVersion();

	public native static int qnet_getVipGlobalAccelerateInfo( VipAccInfo vipAcc );
	public native static int qnet_setVipTaskAccelerate(String taskHash, boolean set);
	public native static int qnet_isAccHash(String taskHash);

	
	/*-------------------------初始化----------------------------*/
	public static int initState = 0;
	
	public static int init(String szVersion, String savePath,
			P2pInitParam initParam) {
		int code = qnet_init(szVersion, savePath, initParam);
		Logger.log("JNIWrapper", "qnet_init() code = " + code
				+ " error ? " + (code != 0));
		return code;
	}

	public static void uninit() {
		qnet_uninit();
	}

	//释放所有资源
	public static void release() {
		release(true);
	}
	
	/**
	 * With false, nothing happens. With true, status-1 tasks are paused through queryTaskList
	 * first, and the library is uninitialised only after that.
	 */
	public static void release(boolean b){
		if(b){
			stopAllTask();
			uninit();
		}
	}
	
	//设置默认保存路径
	public static int setDefaultDownPath(String path) {
		return qnet_setDefaultDownPath(path);
	}
	
	/*------------------------任务操作-----------------------------*/
	//新建任务
	//param:url 资源的hash
	//return: 任务的hash
	public static String createTask(String url, int maxfilelen) {
		// The native call writes the new task hash into this fixed 40-byte buffer, and a nonzero
		// status yields "" rather than null. All 40 bytes are decoded with the platform default
		// charset, so any bytes the library leaves zero become characters in the returned string.
		byte[] hashBuffer = new byte[40];
		int iRet = qnet_createTask(url, hashBuffer, maxfilelen);
		if (iRet != 0)
			return "";
		return new String(hashBuffer);
	}
	
	public static void stopAllTask() {
		List<NetTaskInfo> infos = queryTaskList();
		if (infos != null) {
			for (NetTaskInfo task : infos) {
				// Only tasks with status 1 are paused and the rest are left alone. Entries come
				// from queryTaskList, so each one already has a non-null hash.
				if (task.status == 1) {
					String hash = task.getHash();
					if (hash != null) {
						pauseTask(hash);
					}
				}
			}
		}
	}

	public static void deleteAllTask() {
		List<NetTaskInfo> infos = queryTaskList();
		if (infos != null) {
			for (NetTaskInfo task : infos) {
				if (task.status == 1) {
					String hash = task.getHash();
					if (hash != null) {
						deleteTask(hash);
					}
				}
			}
		}
	}
	
	public static int pauseTask(String hash) {
		Logger.log("JNIWrapper","pauseTask.. hash = "+hash);
		return qnet_pauseTask(hash);
	}

	public static int runTask(String hash) {
		Logger.log("JNIWrapper","runTask.. hash = "+hash);
		return qnet_runTask(hash);
	}

	public static int deleteTask(String hash) {
		Logger.log("JNIWrapper","deleteTask.. hash = "+hash);
		return qnet_deleteTask(hash);
	}
	
	public static NetTaskInfo queryTask(String hash) {
		NetTaskInfo ret = new NetTaskInfo();
		// The status code is ignored. Presence is judged only by whether the library filled in a
		// hash, so an unknown hash gives null.
		qnet_queryTaskByHash(hash, ret);
		if (ret.getHash() == null) {
			return null;
		}
		return ret;
	}
	
	public static TaskBitInfo queryBitInfo(String hash) {
		TaskBitInfo info = new TaskBitInfo();
		if (0 != qnet_queryBitInfo(hash, info))
			return null;
		return info;
	}

	public static List<NetTaskInfo> queryTaskList() {
		// The first attempt uses ten empty holders, and the library reports the real task count
		// through num[0].
		NetTaskInfo[] ary = new NetTaskInfo[10];
		for (int i = 0; i < 10; i++) {
			ary[i] = new NetTaskInfo();
		}
		int[] num = new int[1];
		int err =0;
		err = qnet_queryTaskInfo(ary, num);
		
		
		Logger.log("JNIWrapper","err="+err);
		// Status -15 with a positive count triggers one retry with the count plus four holders, so
		// 12 tasks gives 16 slots. Any other nonzero status returns null.
		if(err == -15 && num[0] > 0){
			Logger.log("JNIWrapper","buffer not enough!!! num[0]="+num[0]);
			int newnum = num[0] + 4;
			ary = new NetTaskInfo[newnum];
			for(int i=0; i<newnum; i++){
				ary[i] = new NetTaskInfo();
			}
			qnet_queryTaskInfo(ary, num);
		}else if(err != 0){
			return null;
		}
		List<NetTaskInfo> list = new ArrayList<NetTaskInfo>(ary.length);
		// Holders the library did not fill keep a null hash and are dropped, so the list holds
		// only reported tasks and may be empty.
		for (NetTaskInfo info : ary) {
			 if(info.getHash() != null){
				 list.add(info);
			 } 
		}			
			return list;
		
	}

	public static int  queryRunningTaskCount() {
		List<NetTaskInfo> infos = queryTaskList();
		if (infos == null || infos.size() == 0) {
			return 0;
		}
		return getDownloadingTaskCount(infos);
	}
	
	public static int getDownloadingTaskCount(List<NetTaskInfo> infos) {
		int runningCount = 0;
		if (infos != null) {
			for (NetTaskInfo task : infos) {
				if (task != null && task.status == 1) {					
					// A status-1 task counts as downloading while its file length exceeds the
					// downloaded total, or while the length is still 0. For example, filelen 100
					// with totaldownload 100 is not counted, but filelen 0 is.
					if(task.filelen>task.totaldownload || task.filelen==0){
						runningCount++;
					}										
				}
			}
		}
		return runningCount;
	}
	
	public static int setNetworkStatus(boolean bConnect) {
		return qnet_setNetworkStatus(bConnect);
	}

	public static int setUploadStatus( boolean bUpload )
	{
		return qnet_setUploadStatus(bUpload);
	}
	
	public static int setRateLimit( int rate ) {
		return qnet_setRateLimit(rate);
	}

	public static int setDownloadPos(String hash, long pos) {
		return qnet_setDownloadPos(hash, pos, 1);
	}
	
	public static int setFileIndexPosition(String hash, long filePosition) {
		return qnet_setFileIndexPosition(hash, filePosition);
	}
	
	public static int setSmallFile(boolean small) {
		return qnet_setSmallFile(small);
	}
	
	public static int setVipTaskAccelerate(String taskHash, boolean set) {
		return qnet_setVipTaskAccelerate(taskHash, set);
	}

	public static VipAccInfo getVipGlobalAccelerateInfo() {		
		VipAccInfo acc = new VipAccInfo();
		if (0 != qnet_getVipGlobalAccelerateInfo( acc ))
			return null;
		return acc;
	}

	public static long queryTaskTotalDownloadLen(String hash) {
		long ret = 0;
		
		// Each of the hashes "0001" to "0004" has its own counter slot and step: 10, 4, 2 and 1.
		// The limit is checked before adding, so "0002" returns 4, 8, up to 100, then 104, and 0
		// on every later call. Any other hash returns 0.
		if("0001".equals(hash)) {
			if(downloadLenSteps[0] <= 10240000) {
				downloadLenSteps[0] += 10;
				ret = downloadLenSteps[0];
			}
		} else if("0002".equals(hash)) {
			if(downloadLenSteps[1] <= 100) {
				downloadLenSteps[1] += 4;
				ret = downloadLenSteps[1];
			}
		} else if("0003".equals(hash)) {
			if(downloadLenSteps[2] <= 100) {
				downloadLenSteps[2] += 2;
				ret = downloadLenSteps[2];
			}
		} else if("0004".equals(hash)) {
			if(downloadLenSteps[3] <= 100) {
				downloadLenSteps[3] += 1;
				ret = downloadLenSteps[3];
			}
		}
		
		return ret;
	}

	/**
	 * Holds the counters used by queryTaskTotalDownloadLen, shared by all callers and not reset
	 * anywhere in this class.
	 */
	public static int[] downloadLenSteps = new int[4];

	public static int searchAccHash(String hash){
		return qnet_isAccHash(hash);
	}
}
