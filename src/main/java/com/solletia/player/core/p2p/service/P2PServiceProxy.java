/*
 * Binder proxy for the P2P service. Every public method builds a request Parcel with an args
 * helper (interface token first, then arguments), passes it to call, and decodes the reply with a
 * callX helper or inline reads. call owns and recycles the request, and whoever reads the reply
 * recycles it. A nullable object travels behind an int marker (1 present, 0 null), lists use the
 * typed-list encoding, and booleans become the ints 1 or 0. An exception the service writes into
 * the reply is rethrown from call.
 */
package com.solletia.player.core.p2p.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.core.p2p.service.cloud.CloudFile;

import java.util.List;

/**
 * IP2PService的客户端代理：按IP2PService.Stub读取的顺序写入每个调用，再按它写入的顺序读取结果
 */
final class P2PServiceProxy implements IP2PService {
	/**
	 * The Stub checks this against the token written by args(); a mismatch makes the call fail on
	 * the service side.
	 */
	private static final String DESCRIPTOR = "com.solletia.player.core.p2p.service.IP2PService";
	private final IBinder remote;

	P2PServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Every request is built from here, so the interface token is always the first item in the
	 * parcel.
	 */
	private static Parcel args() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		return data;
	}

	private static Parcel args(String s) {
		Parcel data = args();
		data.writeString(s);
		return data;
	}

	private static Parcel args(int i) {
		Parcel data = args();
		data.writeInt(i);
		return data;
	}

	private static Parcel args(boolean b) {
		// true is sent as 1 and false as 0, the int the Stub reads back as a boolean.
		return args(b ? 1 : 0);
	}

	/** Sends the call and returns the reply, positioned after the exception header. */
	private Parcel call(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			// The request is recycled here even when transact or readException throws, so callers
			// must not reuse it; the reply stays open for the caller to read and recycle.
			data.recycle();
		}
		return reply;
	}

	private void callVoid(int code, Parcel data) throws RemoteException {
		// For void methods the reply holds only the exception header, so it is recycled at once.
		call(code, data).recycle();
	}

	private int callInt(int code, Parcel data) throws RemoteException {
		Parcel reply = call(code, data);
		// Reads exactly one int after the header; isRunning and hasTask also use this and treat
		// any nonzero value as true.
		int result = reply.readInt();
		reply.recycle();
		return result;
	}

	private String callString(int code, Parcel data) throws RemoteException {
		Parcel reply = call(code, data);
		String result = reply.readString();
		reply.recycle();
		return result;
	}

	/** Reads the int result, then the out object behind its marker. */
	private int callCloud(int code, Parcel data, CloudBaseInfo cbi) throws RemoteException {
		Parcel reply = call(code, data);
		int result = reply.readInt();
		// A nonzero marker means the service wrote the out object and its fields are read into
		// cbi; on 0, cbi is left as it was.
		if (0 != reply.readInt()) {
			cbi.readFromParcel(reply);
		}
		reply.recycle();
		return result;
	}

	private int callCloudList(int code, int groupId, List<CloudFile> fileList) throws RemoteException {
		// The request holds only the group id. readTypedList then replaces fileList's contents
		// with the entries from the reply, so fileList must not be null.
		Parcel reply = call(code, args(groupId));
		int result = reply.readInt();
		reply.readTypedList(fileList, CloudFile.CREATOR);
		reply.recycle();
		return result;
	}

	/**
	 * Writes marker 1 followed by the file's fields, or only 0 for a null file, the
	 * present-or-absent form used for single objects here.
	 */
	private static Parcel args(CloudFile cf) {
		Parcel data = args();
		if (cf != null) {
			data.writeInt(1);
			cf.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
		return data;
	}

	private static Parcel args(List<CloudFile> files) {
		Parcel data = args();
		// writeTypedList writes the element count first (-1 for a null list), then each element
		// behind its own marker.
		data.writeTypedList(files);
		return data;
	}

	/**
	 * Wire order is taskId, fileSize as a long, isCommon as 1 or 0, then maxPeers; the Stub must
	 * read them in exactly this order.
	 */
	public void configureTask(String taskId, long fileSize, boolean isCommon, int maxPeers) throws RemoteException {
		Parcel data = args(taskId);
		data.writeLong(fileSize);
		data.writeInt(isCommon ? 1 : 0);
		data.writeInt(maxPeers);
		callVoid(IP2PService.Stub.TRANSACTION_configureTask, data);
	}

	public int getCloudBaseInfo(CloudBaseInfo cbi, boolean flag) throws RemoteException {
		// flag is the only request argument; the service's answer is read into cbi through the
		// marker in callCloud.
		return callCloud(IP2PService.Stub.TRANSACTION_getCloudBaseInfo, args(flag), cbi);
	}

	public int getCloudFileInfo(CloudFile cf, CloudBaseInfo cbi) throws RemoteException {
		return callCloud(IP2PService.Stub.TRANSACTION_getCloudFileInfo, args(cf), cbi);
	}

	public int getCloudFileDetail(CloudFile cf, CloudBaseInfo cbi) throws RemoteException {
		return callCloud(IP2PService.Stub.TRANSACTION_getCloudFileDetail, args(cf), cbi);
	}

	public int getCloudFileList(int dwGroupId, List<CloudFile> fileList) throws RemoteException {
		return callCloudList(IP2PService.Stub.TRANSACTION_getCloudFileList, dwGroupId, fileList);
	}

	public int getCloudFilesInfo(List<CloudFile> files, CloudBaseInfo cbi) throws RemoteException {
		return callCloud(IP2PService.Stub.TRANSACTION_getCloudFilesInfo, args(files), cbi);
	}

	public int getCloudFilesDetail(List<CloudFile> files, CloudBaseInfo cbi) throws RemoteException {
		return callCloud(IP2PService.Stub.TRANSACTION_getCloudFilesDetail, args(files), cbi);
	}

	public int listCloudFiles(int dwGroupId, List<CloudFile> fileList) throws RemoteException {
		return callCloudList(IP2PService.Stub.TRANSACTION_listCloudFiles, dwGroupId, fileList);
	}

	/**
	 * Same marker scheme as callCloud, but the request carries no arguments and the result is read
	 * into userInfo.
	 */
	public int getVipUserInfo(VipUserInfo userInfo) throws RemoteException {
		Parcel reply = call(IP2PService.Stub.TRANSACTION_getVipUserInfo, args());
		int result = reply.readInt();
		if (0 != reply.readInt()) {
			userInfo.readFromParcel(reply);
		}
		reply.recycle();
		return result;
	}

	/**
	 * The int overload below uses TRANSACTION_getTaskStatus2; each overload needs its own
	 * transaction code because Binder dispatches by code, not by argument types.
	 */
	public int getTaskStatus(String fp) throws RemoteException {
		return callInt(IP2PService.Stub.TRANSACTION_getTaskStatus, args(fp));
	}

	public void registerCallback(IP2PServiceCallback cb) throws RemoteException {
		Parcel data = args();
		// Only the callback's binder crosses the process boundary, and a null callback is sent as
		// a null binder.
		data.writeStrongBinder(cb != null ? cb.asBinder() : null);
		callVoid(IP2PService.Stub.TRANSACTION_registerCallback, data);
	}

	public void unregisterCallback(IP2PServiceCallback cb) throws RemoteException {
		Parcel data = args();
		data.writeStrongBinder(cb != null ? cb.asBinder() : null);
		callVoid(IP2PService.Stub.TRANSACTION_unregisterCallback, data);
	}

	public boolean isRunning() throws RemoteException {
		// Any nonzero int is read as true.
		return 0 != callInt(IP2PService.Stub.TRANSACTION_isRunning, args());
	}

	/**
	 * savePath is sent as an int and type as a long, as declared here; changing either type
	 * changes the wire format the Stub reads.
	 */
	public String createTask(String url, int savePath, long type, boolean startNow, int priority) throws RemoteException {
		Parcel data = args(url);
		data.writeInt(savePath);
		data.writeLong(type);
		data.writeInt(startNow ? 1 : 0);
		data.writeInt(priority);
		return callString(IP2PService.Stub.TRANSACTION_createTask, data);
	}

	public int deleteTask(String taskId) throws RemoteException {
		return callInt(IP2PService.Stub.TRANSACTION_deleteTask, args(taskId));
	}

	public void stopAll() throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_stopAll, args());
	}

	public int getTaskProgress(String taskId) throws RemoteException {
		return callInt(IP2PService.Stub.TRANSACTION_getTaskProgress, args(taskId));
	}

	public int getTaskStatus(int taskType) throws RemoteException {
		return callInt(IP2PService.Stub.TRANSACTION_getTaskStatus2, args(taskType));
	}

	public NetTaskInfo getTaskInfo(String taskId) throws RemoteException {
		Parcel reply = call(IP2PService.Stub.TRANSACTION_getTaskInfo, args(taskId));
		// A 0 marker gives null; otherwise the fields follow in NetTaskInfo's parcel order.
		NetTaskInfo result = (0 != reply.readInt()) ? NetTaskInfo.CREATOR.createFromParcel(reply) : null;
		reply.recycle();
		return result;
	}

	/**
	 * taskInfo is only sent to the service; the result is a new list built from the reply, and
	 * taskInfo itself is not updated.
	 */
	public List<NetTaskInfo> getTasks(String taskId, List<NetTaskInfo> taskInfo) throws RemoteException {
		Parcel data = args(taskId);
		data.writeTypedList(taskInfo);
		Parcel reply = call(IP2PService.Stub.TRANSACTION_getTasks, data);
		// createTypedArrayList returns null when the reply holds a null list (count -1).
		List<NetTaskInfo> result = reply.createTypedArrayList(NetTaskInfo.CREATOR);
		reply.recycle();
		return result;
	}

	public void setAutoStart(boolean flag) throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_setAutoStart, args(flag));
	}

	public void pauseAll() throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_pauseAll, args());
	}

	public long getTaskSize(String taskId) throws RemoteException {
		// Reads a long rather than an int, unlike the other per-task queries.
		Parcel reply = call(IP2PService.Stub.TRANSACTION_getTaskSize, args(taskId));
		long result = reply.readLong();
		reply.recycle();
		return result;
	}

	/**
	 * Same marker scheme as getTaskInfo: 0 yields null, otherwise blockNum and the bit bytes
	 * follow.
	 */
	public TaskBitInfo getTaskBitInfo(String taskId) throws RemoteException {
		Parcel reply = call(IP2PService.Stub.TRANSACTION_getTaskBitInfo, args(taskId));
		TaskBitInfo result = (0 != reply.readInt()) ? TaskBitInfo.CREATOR.createFromParcel(reply) : null;
		reply.recycle();
		return result;
	}

	public int getRunningCount() throws RemoteException {
		return callInt(IP2PService.Stub.TRANSACTION_getRunningCount, args());
	}

	public int getTaskType(int index) throws RemoteException {
		return callInt(IP2PService.Stub.TRANSACTION_getTaskType, args(index));
	}

	/**
	 * The long is written right after taskId, matching the single-int reply read by callInt.
	 */
	public int setTaskSize(String taskId, long maxPeers) throws RemoteException {
		Parcel data = args(taskId);
		data.writeLong(maxPeers);
		return callInt(IP2PService.Stub.TRANSACTION_setTaskSize, data);
	}

	public int addTask(String taskId, String url, String savePath) throws RemoteException {
		Parcel data = args(taskId);
		data.writeString(url);
		data.writeString(savePath);
		return callInt(IP2PService.Stub.TRANSACTION_addTask, data);
	}

	public void startAll() throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_startAll, args());
	}

	public void setAutoRetry(boolean flag) throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_setAutoRetry, args(flag));
	}

	public void cleanCache() throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_cleanCache, args());
	}

	public void resumeAll() throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_resumeAll, args());
	}

	public void setTaskPath(String taskId, String savePath) throws RemoteException {
		Parcel data = args(taskId);
		data.writeString(savePath);
		callVoid(IP2PService.Stub.TRANSACTION_setTaskPath, data);
	}

	public void setTaskPriority(String taskId, int priority) throws RemoteException {
		Parcel data = args(taskId);
		data.writeInt(priority);
		callVoid(IP2PService.Stub.TRANSACTION_setTaskPriority, data);
	}

	public void restartService() throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_restartService, args());
	}

	public int setTaskFlag(String taskId, boolean videoLocked) throws RemoteException {
		Parcel data = args(taskId);
		data.writeInt(videoLocked ? 1 : 0);
		return callInt(IP2PService.Stub.TRANSACTION_setTaskFlag, data);
	}

	/**
	 * VipAccInfo has no fields, so a nonzero marker produces an empty instance and 0 gives null;
	 * the result only tells whether the service returned one.
	 */
	public VipAccInfo getVipAccInfo() throws RemoteException {
		Parcel reply = call(IP2PService.Stub.TRANSACTION_getVipAccInfo, args());
		VipAccInfo result = (0 != reply.readInt()) ? VipAccInfo.CREATOR.createFromParcel(reply) : null;
		reply.recycle();
		return result;
	}

	public int getTaskSpeed(String taskId) throws RemoteException {
		return callInt(IP2PService.Stub.TRANSACTION_getTaskSpeed, args(taskId));
	}

	public int setTaskLimit(String fp2pId, int maxPeers) throws RemoteException {
		Parcel data = args(fp2pId);
		data.writeInt(maxPeers);
		return callInt(IP2PService.Stub.TRANSACTION_setTaskLimit, data);
	}

	public int getTaskError(String fp2pId) throws RemoteException {
		return callInt(IP2PService.Stub.TRANSACTION_getTaskError, args(fp2pId));
	}

	public void shutdown() throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_shutdown, args());
	}

	public void setWifiOnly(boolean enable) throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_setWifiOnly, args(enable));
	}

	public int setDownloadEnabled(boolean enable) throws RemoteException {
		return callInt(IP2PService.Stub.TRANSACTION_setDownloadEnabled, args(enable));
	}

	public void setMaxTasks(int max) throws RemoteException {
		// The method name differs from its transaction constant; TRANSACTION_setMaxRunningTasks,
		// not the name, selects the service method.
		callVoid(IP2PService.Stub.TRANSACTION_setMaxRunningTasks, args(max));
	}

	public boolean hasTask(String url, String savePath) throws RemoteException {
		Parcel data = args(url);
		data.writeString(savePath);
		// url goes first, then savePath, and a nonzero reply means true.
		return 0 != callInt(IP2PService.Stub.TRANSACTION_hasTask, data);
	}

	public void cancelTask(String fp2pId) throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_cancelTask, args(fp2pId));
	}

	public void setSeedEnabled(boolean enable) throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_setSeedEnabled, args(enable));
	}

	public void setNetworkEnabled(boolean enable) throws RemoteException {
		callVoid(IP2PService.Stub.TRANSACTION_setNetworkEnabled, args(enable));
	}

	public String getVersion() throws RemoteException {
		return callString(IP2PService.Stub.TRANSACTION_getVersion, args());
	}

	public String getServerAddress() throws RemoteException {
		return callString(IP2PService.Stub.TRANSACTION_getServerAddress, args());
	}
}
