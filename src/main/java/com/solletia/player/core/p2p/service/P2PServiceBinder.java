/*
 * Implements the IP2PService stub by forwarding each call in one step to the owning P2PService's
 * serviceManager or cloudManager, or to P2PJniWrapper statics. Calls that need a manager test it
 * for null first and fall back to a fixed result: -1 or null for task calls, 3 for cloud calls, or
 * nothing. The comments below name the target wherever it is not a same-named call.
 */
package com.solletia.player.core.p2p.service;

import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.core.p2p.service.cloud.CloudFile;

import java.util.List;

final class P2PServiceBinder extends IP2PService.Stub
{
	/**
	 * The binder keeps no state of its own; every call reads this service's fields.
	 */
	final P2PService service;
	P2PServiceBinder( P2PService _service ){service=_service;};
	
	@Override
	public TaskBitInfo 
	getTaskBitInfo(
		String hash
	) {
		return P2PJniWrapper.queryBitInfo(hash);
	}

	@Override
	public void 
	registerCallback(
		IP2PServiceCallback callback
	) 
	{
		if (service.serviceManager != null) {
			service.serviceManager.registerCallback(callback);
		}
	}

	@Override
	public void 
	unregisterCallback(
		IP2PServiceCallback callback
	) 
	{
		if (service.serviceManager != null) {
			service.serviceManager.unregisterCallback(callback);
		}
	}

	@Override
	public boolean 
	hasTask(
		String serverType,
		String path
	) {
		// Returns false and uses neither argument.
		return false;
	}

	@Override
	public String 
	createTask(
		String url, 
		int maxFileLen, 
		long filePos,
		boolean licenceValid,
		int boostmode
	) 
	{
		// Only url and maxFileLen reach the manager; filePos, licenceValid and boostmode are
		// ignored.
		return service.serviceManager == null ? null :
			service.serviceManager.createTaskWithMode(url, maxFileLen);
	}

	@Override
	public void 
	configureTask(
		String hash, 
		long filePos,
		boolean licenceValid, 
		int priority
	) {
		if (service.serviceManager != null) {
			// Marks this hash as the playing task and sets the playing flag; the other arguments
			// are ignored.
			service.serviceManager.setPlayingHash(hash);
			service.serviceManager.setPlayingStatus(true);
		}
	}

	@Override
	public int 
	addTask(
		String serverType, 
		String path, 
		String cookie
	) {
		if (service.serviceManager == null) {
			return -1;
		}
		// Both static results are discarded, and the call returns 0 once they complete.
		P2PServiceManager.getStubInt();
		P2PServiceManager.getVipUserInfo();
		return 0;
	}

	@Override
	public int 
	setTaskLimit(
		String hash, 
		int serial
	) {
		return service.serviceManager == null ? -1 :
			P2PServiceManager.setPlayFileRate(hash, serial);
	}
	@Override
	public long 
	getTaskSize(
		String hash
	) {
		// Returns the counter-based value from queryTaskTotalDownloadLen, not a native query.
		return P2PJniWrapper.queryTaskTotalDownloadLen(hash);
	}
	@Override
	public int 
	getTaskSpeed(
		String hash
	) {
		// Returns the native qnet_isAccHash result for the hash.
		return P2PJniWrapper.searchAccHash(hash);
	}
	@Override
	public String 
	getVersion(
	) 
	{
		return service.serviceManager == null ? null : P2PServiceManager.getP2pVersion();
	}
	@Override
	public String 
	getServerAddress(
	) {
		return service.serviceManager == null ? null : service.serviceManager.getDownloadPath();
	}
	
	@Override
	public int 
	getTaskStatus(
		int navigate
	) {
		// Applies navigate as the native rate limit and returns that call's status.
		return P2PJniWrapper.setRateLimit(navigate);
	}
	
	@Override
	public int 
	getTaskType(
		int type
	) {
		// Passes type to the manager's setOnWhichPage.
		return service.serviceManager == null ? -1 :
			P2PServiceManager.setOnWhichPage(type);
	}

	@Override
	public int 
	setTaskSize(
		String hash, 
		long filePos
	) {
		// Sets the file index position of the hash to filePos.
		return P2PJniWrapper.setFileIndexPosition(hash, filePos);
	}

	@Override
	public int 
	setTaskFlag(
		String hash, 
		boolean isLicence
	) {
		// Returns the manager's stub count; hash and isLicence are not used.
		return service.serviceManager == null ? -1 : 
			P2PServiceManager.getStubCount();
	}

	@Override
	public int 
	getTaskError(
		String hash
	) 
	{
		// Passes hash to the manager as the default download path.
		return service.serviceManager == null ? -1 :
			service.serviceManager.setDefaultDownPath(hash);
	}

	@Override
	public NetTaskInfo 
	getTaskInfo(
		String hash
	) {
		return service.serviceManager == null ? null :
			service.serviceManager.queryTask(hash);
	}

	@Override
	public void 
	restartService(
	) 
	{
		// Ends the cloud action when a cloud manager is set; cleanCache begins one.
		if(service.cloudManager != null){
			service.cloudManager.endCloudAction();
		}
	}

	@Override
	public int 
	getRunningCount(
	) {
		return P2PJniWrapper.queryRunningTaskCount();
	}

	@Override
	public void 
	setTaskPriority(
		String hash, 
		int owner
	) {
		if (service.serviceManager != null)
			service.serviceManager.setPrivateOwner(hash, owner);
	}

	@Override
	public void 
	setAutoRetry(
		boolean isVip
	) {
		// Passes isVip to the manager's setCanUse3G.
		if (service.serviceManager != null)
			service.serviceManager.setCanUse3G(isVip);
	}

	@Override
	public void 
	cleanCache(
	) {
		if(service.cloudManager != null){
			service.cloudManager.beginCloudAction();
		}
	}

	@Override
	public void 
	setTaskPath(
		String hash, 
		String path
	) {
		// Marks the hash as owned; path is not used.
		if (service.serviceManager != null)
			service.serviceManager.setOwner(hash);
	}

	@Override
	public void 
	shutdown(
	) {
		if (service.serviceManager != null)
			service.serviceManager.setPlayingStatus(false);
	}

	@Override
	public void 
	resumeAll(
	) {
		// Clears the service's cloud manager, after which each cloud call below returns 3.
		service.cloudManager = null;
	}

	@Override
	public void 
	stopAll(
	) 
	{
		// Stops the service only when it was started with the extra set to false.
		if(!service.startedByOfficialApp)
			service.stopSelf();
	}

	@Override
	public void 
	cancelTask(
		String hash
	) {
		if (service.serviceManager != null)
			service.serviceManager.deleteTask(hash);
	}

	@Override
	public void 
	pauseAll(
	) 
	{
		// Without a manager, the pause goes straight to the native library through
		// P2PJniWrapper.stopAllTask.
		if (service.serviceManager != null)
			service.serviceManager.stopAllTasks();
		else
			P2PJniWrapper.stopAllTask();
	}

	@Override
	public void 
	startAll(
	) 
	{
		// Clears ownership in the manager.
		if (service.serviceManager != null)
			service.serviceManager.clearOwner();
	}

	@Override
	public void 
	setAutoStart(
		boolean autoStart
	) 
	{
		// With false, nothing happens; with true, all tasks are paused and then the service stops.
		if (service.serviceManager != null && autoStart) {
			service.serviceManager.stopAllTasks();
			service.stopSelf();
		}
	}

	@Override
	public void 
	setNetworkEnabled(
		boolean enabled
	) {
		if (service.serviceManager != null)
			service.serviceManager.setAutoAccPlaying(enabled);
	}

	@Override
	public void 
	setSeedEnabled(
		boolean enabled
	) {
		if (service.serviceManager != null)
			service.serviceManager.setAutoAccDownloading(enabled);
	}

	@Override
	public void 
	setWifiOnly(
		boolean enabled
	) {
		if (service.serviceManager != null)
			service.serviceManager.setNetworkFlag(enabled);
	}

	@Override
	public List<NetTaskInfo> 
	getTasks(
		String hash, 
		List<NetTaskInfo> tasks
	) {
		return service.serviceManager == null ? null :
			service.serviceManager.refreshTasks(tasks);
	}

	@Override
	public void 
	setMaxTasks(
		int count
	) {
		if (service.serviceManager != null)
			service.serviceManager.setMaxDownloadTaskNum(count);
	}

	@Override
	public int 
	getCloudFileList(
		int userID, 
		List<CloudFile> out
	) {
		// Returns 3 when no cloud manager is set; otherwise returns the manager's own code.
		return service.cloudManager == null ? 
			3 :
				service.cloudManager.getCloudFiles(userID, out);
	}

	@Override
	public int 
	listCloudFiles(
		int index, 
		List<CloudFile> out
	) {
		return service.cloudManager == null ? 
			3 :
				service.cloudManager.getCloudFolders(index, out);
	}

	@Override
	public int 
	getCloudBaseInfo(
		CloudBaseInfo out, 
		boolean longIndex
	) 
	{
		return service.cloudManager == null ? 
			3 :
				service.cloudManager.getCloudBaseInfo(out, longIndex);
	}

	@Override
	public int
	getCloudFileDetail(
		CloudFile filePath,
		CloudBaseInfo out
	) {
		return service.cloudManager == null ? 
			3 :
				service.cloudManager.cloudAddFile(filePath, out);
	}

	@Override
	public int getCloudFilesDetail(List<CloudFile> filePaths,
			CloudBaseInfo out) {
		return service.cloudManager == null ? 
			3 :
		service.cloudManager.cloudDeleteFiles(filePaths, out);
	}

	@Override
	public int getCloudFileInfo(CloudFile filePaths,
			CloudBaseInfo out) {
		return service.cloudManager == null ? 
		3 :
		service.cloudManager.cloudAddFolder(filePaths, out);
	}

	@Override
	public int getCloudFilesInfo(List<CloudFile> filePaths,
			CloudBaseInfo out) {
		return service.cloudManager == null ? 
		3 :
		service.cloudManager.cloudDeleteFolders(filePaths, out);
	}

	@Override
	public int getTaskProgress(String hash) {
		// Pauses the task. The next two methods forward to runTask and deleteTask.
		return service.serviceManager == null ? -1 :
			service.serviceManager.pauseTask(hash);
	}

	@Override
	public int deleteTask(String hash) {
		return service.serviceManager == null ? -1 :
			service.serviceManager.runTask(hash);
	}

	@Override
	public int getTaskStatus(String hash) {
		return service.serviceManager == null ? -1 :
			service.serviceManager.deleteTask(hash);
	}

	@Override
	public boolean isRunning() {
		return service.serviceManager != null ? service.serviceManager.isP2pStarted() : false;
	}

	@Override
	public int getVipUserInfo(VipUserInfo vipInfo) {
		// Returns 0 without filling vipInfo.
		return 0;
	}

	@Override
	public int setDownloadEnabled(boolean enabled) {
		// Passes enabled to the native upload switch.
		return P2PJniWrapper.setUploadStatus(enabled);
	}
	
	@Override
	public VipAccInfo getVipAccInfo() {
		return P2PJniWrapper.getVipGlobalAccelerateInfo();
	}
}
