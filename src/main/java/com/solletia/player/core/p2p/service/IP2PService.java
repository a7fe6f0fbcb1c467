/*
 * Defines the remote interface of a download-task service (task creation and control, cloud file
 * queries, VIP account data and callback registration) and the Binder stub that serves it. A
 * client gets an IP2PService from Stub.asInterface. Inside the service's own process that is the
 * local object; elsewhere it is a P2PServiceProxy around the binder. On the service side every
 * incoming transaction reaches Stub.onTransact, which checks the interface token, reads the
 * arguments from the Parcel in a fixed order, calls the abstract method a subclass implements and
 * writes the reply. Both sides must agree on each transaction number and on the order and encoding
 * of every field.
 */
package com.solletia.player.core.p2p.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.core.p2p.service.cloud.CloudFile;

import java.util.List;

/**
 * P2P服务接口 - 主服务接口
 *
 * 支持: 任务创建/控制、云文件、VIP信息、回调注册
 */
public interface IP2PService extends IInterface {

    /**
     * Reached through TRANSACTION_configureTask. The stub reads a String, a long, an int turned
     * into the boolean (nonzero is true) and an int, in that order, and sends back nothing beyond
     * the exception status.
     */
    void configureTask(String taskId, long fileSize, boolean isCommon, int maxPeers) throws RemoteException;
    /**
     * The stub never reads a CloudBaseInfo from the caller. It passes a newly built one for the
     * implementation to fill, then replies with the int result followed by that object, so the
     * argument is an output only. The boolean arrives as an int, where nonzero means true.
     */
    int getCloudBaseInfo(CloudBaseInfo cbi, boolean flag) throws RemoteException;
    /**
     * The CloudFile comes from the caller and is null when the caller marks it absent. The
     * CloudBaseInfo is a fresh object that the implementation fills and the stub sends back after
     * the result.
     */
    int getCloudFileInfo(CloudFile cf, CloudBaseInfo cbi) throws RemoteException;
    /**
     * Marshalled like getCloudFileInfo under its own code: a nullable CloudFile goes in, a fresh
     * CloudBaseInfo comes out, and the int result is written first.
     */
    int getCloudFileDetail(CloudFile cf, CloudBaseInfo cbi) throws RemoteException;
	/**
	 * The list is an output: the stub hands in an empty ArrayList, and whatever the implementation
	 * adds is written back after the int result.
	 */
	int getCloudFileList(int dwGroupId, List<CloudFile> fileList)throws RemoteException;
	/**
	 * Here the list travels the other way. The stub rebuilds it from the caller's data and does
	 * not send it back, while the CloudBaseInfo is the filled output.
	 */
	int getCloudFilesInfo(List<CloudFile> files, CloudBaseInfo cbi) throws RemoteException;
    /**
     * Same wire layout as getCloudFilesInfo, under a separate transaction code.
     */
    int getCloudFilesDetail(List<CloudFile> files, CloudBaseInfo cbi) throws RemoteException;
	
	/**
	 * Marshalled like getCloudFileList: the group id goes in, and the empty list filled by the
	 * implementation is returned after the int result.
	 */
	int listCloudFiles(int dwGroupId, List<CloudFile> fileList) throws RemoteException;

// ==================================================用户信息接口==================================================
	/**
	 * 获取用户信息，结果写入传入的对象
	 * @param userInfo 接收结果的用户信息
	 * @throws RemoteException
	 */
	int getVipUserInfo(VipUserInfo userInfo) throws RemoteException;
	
	/**
	 * Takes a String and is reached through TRANSACTION_getTaskStatus. The int overload further
	 * down has its own code, getTaskStatus2, so the two never collide on the wire.
	 */
	int getTaskStatus(String fp) throws RemoteException; // 获取任务状态
	
    /**
     * The stub turns the incoming binder into a callback with
     * IP2PServiceCallback.Stub.asInterface. So cb is the caller's own object inside the same
     * process, a new P2PServiceCallbackProxy otherwise, and null if the caller sent a null binder.
     */
    void registerCallback(IP2PServiceCallback cb) throws RemoteException;
    /**
     * asInterface builds a new P2PServiceCallbackProxy on each remote call. The object passed here
     * is therefore not the same Java instance that registerCallback received for that client, even
     * when both wrap one binder.
     */
    void unregisterCallback(IP2PServiceCallback cb) throws RemoteException;
    
    /**
     * 检查服务是否运行中
     * @return 是否运行中
     */
    boolean isRunning() throws RemoteException;
    
    // ==================== 任务管理 ====================
    
    /**
     * 创建下载任务
     * @return 任务ID
     */
    String createTask(String url, int savePath, long type, boolean startNow, int priority) throws RemoteException;
    
    /**
     * 删除任务
     * @param taskId 任务ID
     */
    int deleteTask(String taskId) throws RemoteException;
    
    /**
     * 停止所有任务
     */
    void stopAll() throws RemoteException;
    
    /**
     * 获取任务进度
     * @param taskId 任务ID
     * @return 进度值
     */
    int getTaskProgress(String taskId) throws RemoteException;
    
    /**
     * Overload dispatched through TRANSACTION_getTaskStatus2; it takes a single int from the
     * caller and returns an int.
     */
    int getTaskStatus(int taskType) throws RemoteException;
    
    /**
     * 获取任务完整信息
     * @param taskId 任务ID
     * @return 任务信息，null表示不存在
     */
    NetTaskInfo getTaskInfo(String taskId) throws RemoteException;
    
    /**
     * The stub reads both the String and a whole NetTaskInfo list from the caller and passes them
     * in. It replies with only the returned list, and a null return is written as a null typed
     * list.
     */
    List<NetTaskInfo> getTasks(String taskId, List<NetTaskInfo> taskInfo) throws RemoteException;
    
    /**
     * 设置自动启动
     */
    void setAutoStart(boolean flag) throws RemoteException;
    
    /**
     * 暂停所有任务
     */
    void pauseAll() throws RemoteException;
    
    /**
     * 获取任务大小
     * @param taskId 任务ID
     * @return 任务大小
     */
    long getTaskSize(String taskId) throws RemoteException;
    
    /**
     * 获取任务位图信息
     * @param taskId 任务ID
     * @return 位图信息
     */
    TaskBitInfo getTaskBitInfo(String taskId) throws RemoteException;
    
    /**
     * 获取当前运行任务数
     * @return 运行任务数
     */
    int getRunningCount() throws RemoteException;
    
    /**
     * 获取任务类型
     * @param index 任务索引
     * @return 任务类型
     */
    int getTaskType(int index) throws RemoteException;
    
    /**
     * 设置任务大小
     * @param taskId 任务ID
     */
    int setTaskSize(String taskId, long maxPeers) throws RemoteException;
    
    /**
     * 添加任务
     * @param taskId 任务ID
     * @param url 下载URL
     * @param savePath 保存路径
     */
    int addTask(String taskId, String url, String savePath) throws RemoteException;
    
    // ==================== 高级功能 ====================
    
    /**
     * 启动所有任务
     */
    void startAll() throws RemoteException;
    
    /**
     * 设置是否自动重试
     */
    void setAutoRetry(boolean flag) throws RemoteException;
    
    /**
     * 清理缓存
     */
    void cleanCache() throws RemoteException;
    
    /**
     * 恢复所有任务
     */
    void resumeAll() throws RemoteException;
    
    /**
     * 设置任务保存路径
     * @param taskId 任务ID
     * @param savePath 保存路径
     */
    void setTaskPath(String taskId, String savePath) throws RemoteException;
    
    /**
     * 设置任务优先级
     * @param taskId 任务ID
     * @param priority 优先级
     */
    void setTaskPriority(String taskId, int priority) throws RemoteException;
    
    /**
     * 重启服务
     */
    void restartService() throws RemoteException;
    
    /**
     * 设置任务标志
     * @param taskId 任务ID
     * @param videoLocked 是否锁定
     */
    int setTaskFlag(String taskId, boolean videoLocked) throws RemoteException;

	/**
	 * Takes no arguments. The stub sends a 1 marker followed by the object, or a lone 0 when this
	 * returns null.
	 */
	VipAccInfo getVipAccInfo() throws RemoteException;
	
	/**
	 * The id arrives as a String, and the int result is written straight into the reply after the
	 * exception status.
	 */
	int getTaskSpeed(String taskId) throws RemoteException;
	
    /**
     * 设置单任务限额
     * @param fp2pId 任务 ID
     */
    int setTaskLimit(String fp2pId, int maxPeers) throws RemoteException;

    /**
     * 获取任务错误类型
     * @param fp2pId 任务 ID
     */
    int getTaskError(String fp2pId) throws RemoteException;

    /**
     * 关闭服务
     */
    void shutdown() throws RemoteException;

    /**
     * 设置仅 WiFi 下载
     */
    void setWifiOnly(boolean enable) throws RemoteException;

    /**
     * 设置全局下载开关
     */
    int setDownloadEnabled(boolean enable) throws RemoteException;

    /**
     * 设置最大运行任务数
     * @param max 最大任务数
     */
    void setMaxTasks(int max) throws RemoteException;

    /**
     * 检查任务是否已存在
     * @return true 任务已存在，false 任务不存在
     */
    boolean hasTask(String url, String savePath) throws RemoteException;

    /**
     * 取消任务
     * @param fp2pId 任务 ID
     */
    void cancelTask(String fp2pId) throws RemoteException;

    /**
     * 设置是否允许做种
     */
    void setSeedEnabled(boolean enable) throws RemoteException;

    /**
     * 设置是否允许网络传输
     */
    void setNetworkEnabled(boolean enable) throws RemoteException;

    /**
     * 获取版本
     * @return 版本号字符串
     */
    String getVersion() throws RemoteException;

    /**
     * 获取服务地址
     * @return 服务地址字符串
     */
    String getServerAddress() throws RemoteException;

    // IP2PService的服务端Binder抽象类：按事务码把远程调用分发到接口方法，由子类实现具体功能
    public abstract class Stub extends Binder implements IP2PService {
        /**
         * The stub is itself the Binder. The object returned here is the one handed to clients and
         * the one attachInterface registered.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case follows the same sequence. enforceInterface checks the caller's token against
         * DESCRIPTOR, then the arguments are read in exactly the order the caller wrote them. The
         * abstract method runs, writeNoException goes into the reply, and any return value follows
         * it. Returning true tells the framework the code was handled. Reading a field out of
         * order or as the wrong type misreads every later field, so each case must mirror the
         * caller's writes.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                // INTERFACE_TRANSACTION is the framework's query for the descriptor. It carries no
                // token to check, so the reply is just the name.
                reply.writeString(DESCRIPTOR);
                return true;

            // Commands without arguments read nothing after the token and reply with only the
            // exception status.
            case TRANSACTION_cleanCache:
                data.enforceInterface(DESCRIPTOR);
                this.cleanCache();
                reply.writeNoException();
                return true;
            case TRANSACTION_restartService:
                data.enforceInterface(DESCRIPTOR);
                this.restartService();
                reply.writeNoException();
                return true;
            case TRANSACTION_resumeAll:
                data.enforceInterface(DESCRIPTOR);
                this.resumeAll();
                reply.writeNoException();
                return true;
            case TRANSACTION_startAll:
                data.enforceInterface(DESCRIPTOR);
                this.startAll();
                reply.writeNoException();
                return true;
            case TRANSACTION_setAutoRetry:
                data.enforceInterface(DESCRIPTOR);
                // Booleans travel as ints: any nonzero value becomes true, so a caller writing 1
                // or 0 maps to true or false.
                this.setAutoRetry((0!=data.readInt()));
                reply.writeNoException();
                return true;
            case TRANSACTION_listCloudFiles:
            {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                List<com.solletia.player.core.p2p.service.cloud.CloudFile> _arg1;
                // The output list is never read from the caller. Starting from an empty ArrayList
                // means the reply holds only entries the implementation added, and an empty list
                // is written if it adds none.
                _arg1 = new java.util.ArrayList<com.solletia.player.core.p2p.service.cloud.CloudFile>();
                int _result = this.listCloudFiles(_arg0, _arg1);
                reply.writeNoException();
                // The int result is written before the list, so the caller must read them in that
                // order.
                reply.writeInt(_result);
                reply.writeTypedList(_arg1);
                return true;
            }
            case TRANSACTION_getCloudFileList:
            {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                List<com.solletia.player.core.p2p.service.cloud.CloudFile> _arg1;
                _arg1 = new java.util.ArrayList<com.solletia.player.core.p2p.service.cloud.CloudFile>();
                int _result = this.getCloudFileList(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                reply.writeTypedList(_arg1);
                return true;
            }
            case TRANSACTION_getCloudBaseInfo:
            {
                data.enforceInterface(DESCRIPTOR);
                CloudBaseInfo _arg0;
                // A new CloudBaseInfo is made for every call, so nothing in the caller's own
                // object reaches the implementation.
                _arg0 = new CloudBaseInfo();
                boolean _arg1;
                _arg1 = (0!=data.readInt());
                int _result = this.getCloudBaseInfo(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                // The 1 is a presence marker telling the reader an object follows. It is written
                // unconditionally because the object created above is never null here. The flag 1
                // given to writeToParcel is the Parcelable flag for a return value.
                reply.writeInt(1);
                _arg0.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_getCloudFilesInfo:
            {
                data.enforceInterface(DESCRIPTOR);
                List<com.solletia.player.core.p2p.service.cloud.CloudFile> _arg0;
                // createTypedArrayList rebuilds the caller's list with CloudFile.CREATOR and
                // yields null if the caller wrote a null list.
                _arg0 = data.createTypedArrayList(CloudFile.CREATOR);
                CloudBaseInfo _arg1;
                _arg1 = new CloudBaseInfo();
                int _result = this.getCloudFilesInfo(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                reply.writeInt(1);
                // Only the CloudBaseInfo goes back; the input list is not written to the reply.
                _arg1.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_getCloudFilesDetail:
            {
                data.enforceInterface(DESCRIPTOR);
                List<com.solletia.player.core.p2p.service.cloud.CloudFile> _arg0;
                _arg0 = data.createTypedArrayList(CloudFile.CREATOR);
                CloudBaseInfo _arg1;
                _arg1 = new CloudBaseInfo();
                int _result = this.getCloudFilesDetail(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                reply.writeInt(1);
                _arg1.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_getCloudFileInfo:
            {
                data.enforceInterface(DESCRIPTOR);
                CloudFile _arg0;
                // A leading int says whether a CloudFile follows. A 0 means the caller sent null,
                // and the implementation then receives null rather than an empty object.
                if ((0!=data.readInt())) {
                    _arg0 = CloudFile.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }
                CloudBaseInfo _arg1;
                _arg1 = new CloudBaseInfo();
                int _result = this.getCloudFileInfo(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                reply.writeInt(1);
                _arg1.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_getCloudFileDetail:
            {
                data.enforceInterface(DESCRIPTOR);
                CloudFile _arg0;
                if ((0!=data.readInt())) {
                    _arg0 = CloudFile.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }
                CloudBaseInfo _arg1;
                _arg1 = new CloudBaseInfo();
                int _result = this.getCloudFileDetail(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                reply.writeInt(1);
                _arg1.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_configureTask:
            {
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                long _arg1;
                // The long sits between the String and the boolean. The caller must write it with
                // writeLong at that position, or every later read is shifted.
                _arg1 = data.readLong();
                boolean _arg2;
                _arg2 = (0!=data.readInt());
                int _arg3;
                _arg3 = data.readInt();
                this.configureTask(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_shutdown:
            {
                data.enforceInterface(DESCRIPTOR);
                this.shutdown();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setWifiOnly:
                data.enforceInterface(DESCRIPTOR);
                this.setWifiOnly((0!=data.readInt()));
                reply.writeNoException();
                return true;
            case TRANSACTION_setDownloadEnabled:
                data.enforceInterface(DESCRIPTOR);
                // Unlike the other boolean setters, this one returns an int, written after the
                // exception status.
                int _setDownloadResult = this.setDownloadEnabled((0!=data.readInt()));
                reply.writeNoException();
                reply.writeInt(_setDownloadResult);
                return true;
            // This code dispatches to setMaxTasks, so a caller must send
            // TRANSACTION_setMaxRunningTasks to reach that method.
            case TRANSACTION_setMaxRunningTasks:
                data.enforceInterface(DESCRIPTOR);
                int _maxTasks = data.readInt();
                this.setMaxTasks(_maxTasks);
                reply.writeNoException();
                return true;
            case TRANSACTION_hasTask:
            {
                data.enforceInterface(DESCRIPTOR);
                String _url = data.readString();
                String _savePath = data.readString();
                boolean _hasTask = this.hasTask(_url, _savePath);
                reply.writeNoException();
                // The boolean result goes back as 1 or 0.
                reply.writeInt(_hasTask ? 1 : 0);
                return true;
            }
            case TRANSACTION_cancelTask:
                data.enforceInterface(DESCRIPTOR);
                String _cancelTaskId = data.readString();
                this.cancelTask(_cancelTaskId);
                reply.writeNoException();
                return true;
            case TRANSACTION_setSeedEnabled:
                data.enforceInterface(DESCRIPTOR);
                this.setSeedEnabled((0!=data.readInt()));
                reply.writeNoException();
                return true;
            case TRANSACTION_setNetworkEnabled:
                data.enforceInterface(DESCRIPTOR);
                this.setNetworkEnabled((0!=data.readInt()));
                reply.writeNoException();
                return true;
            case TRANSACTION_getVipAccInfo:
            {
                data.enforceInterface(DESCRIPTOR);
                VipAccInfo _result = this.getVipAccInfo();
                reply.writeNoException();
                // A result that can be null carries a presence int: 1 followed by the parcelled
                // object, or just 0 for null. The reader needs it to know whether to parse an
                // object.
                if ((_result!=null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getVipUserInfo:
            {
                data.enforceInterface(DESCRIPTOR);
                // A fresh VipUserInfo serves as the output argument. After the int result come a 1
                // marker and the filled object, the same out-parameter layout as the cloud calls.
                VipUserInfo _userInfo = new VipUserInfo();
                int _result = this.getVipUserInfo(_userInfo);
                reply.writeNoException();
                reply.writeInt(_result);
                reply.writeInt(1);
                _userInfo.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_getVersion:
            {
                data.enforceInterface(DESCRIPTOR);
                String _version = this.getVersion();
                reply.writeNoException();
                reply.writeString(_version);
                return true;
            }
            case TRANSACTION_getServerAddress:
            {
                data.enforceInterface(DESCRIPTOR);
                String _serverAddr = this.getServerAddress();
                reply.writeNoException();
                reply.writeString(_serverAddr);
                return true;
            }
            case TRANSACTION_getTaskError:
            {
                data.enforceInterface(DESCRIPTOR);
                String _taskId8 = data.readString();
                int _error = this.getTaskError(_taskId8);
                reply.writeNoException();
                reply.writeInt(_error);
                return true;
            }
            case TRANSACTION_setTaskLimit:
            {
                data.enforceInterface(DESCRIPTOR);
                String _limitTaskId = data.readString();
                int _maxPeers = data.readInt();
                int _result = this.setTaskLimit(_limitTaskId, _maxPeers);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_registerCallback: {
                data.enforceInterface(DESCRIPTOR);
                IP2PServiceCallback _arg0;
                // readStrongBinder yields the caller's callback binder. asInterface turns a null
                // binder into null, returns the local object in the same process, and otherwise
                // returns a new P2PServiceCallbackProxy.
                _arg0 = IP2PServiceCallback.Stub.asInterface(data.readStrongBinder());
                this.registerCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterCallback:{
                data.enforceInterface(DESCRIPTOR);
                IP2PServiceCallback _arg0;
                _arg0 = IP2PServiceCallback.Stub.asInterface(data.readStrongBinder());
                this.unregisterCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isRunning:{
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isRunning();
                reply.writeNoException();
                reply.writeInt(_result?1:0);
                return true;
            }
            case TRANSACTION_createTask:{
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                long _arg2;
                // The arguments are read as String url, int savePath, long type, boolean startNow
                // and int priority, matching createTask's declared order. The returned String can
                // be null, which writeString encodes.
                _arg2 = data.readLong();
                boolean _arg3;
                _arg3 = (0!=data.readInt());
                int _arg4;
                _arg4 = data.readInt();
                String _result = this.createTask(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_deleteTask:{
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                int _result = this.deleteTask(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_stopAll:{
                data.enforceInterface(DESCRIPTOR);
                this.stopAll();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getTaskProgress:{
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                int _result = this.getTaskProgress(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getTaskStatus:{
                data.enforceInterface(DESCRIPTOR);
                // Reading a String here selects the String overload of getTaskStatus.
                String _taskId = data.readString();
                int _result = this.getTaskStatus(_taskId);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getTaskInfo:{
                data.enforceInterface(DESCRIPTOR);
                String _taskId1 = data.readString();
                NetTaskInfo _result = this.getTaskInfo(_taskId1);
                reply.writeNoException();
                if ((_result!=null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getTasks:{
                data.enforceInterface(DESCRIPTOR);
                String _tasksId = data.readString();
                // The caller supplies a NetTaskInfo list as input, rebuilt with
                // NetTaskInfo.CREATOR and passed as the second argument.
                List<NetTaskInfo> _tasks = data.createTypedArrayList(NetTaskInfo.CREATOR);
                List<NetTaskInfo> _result = this.getTasks(_tasksId, _tasks);
                reply.writeNoException();
                // Only the returned list is written, and a null result is encoded as a null list
                // rather than an empty one.
                reply.writeTypedList(_result);
                return true;
            }
            case TRANSACTION_setAutoStart:{
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0;
                _arg0 = (0!=data.readInt());
                this.setAutoStart(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_pauseAll:{
                data.enforceInterface(DESCRIPTOR);
                this.pauseAll();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getTaskSize:{
                data.enforceInterface(DESCRIPTOR);
                String _taskSizeId = data.readString();
                long _taskSize = this.getTaskSize(_taskSizeId);
                reply.writeNoException();
                // The size is sent as a long, so the caller must read it with readLong.
                reply.writeLong(_taskSize);
                return true;
            }
            case TRANSACTION_getTaskBitInfo:{
                data.enforceInterface(DESCRIPTOR);
                String _taskId2 = data.readString();
                TaskBitInfo _result = this.getTaskBitInfo(_taskId2);
                reply.writeNoException();
                if ((_result!=null)) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            // Second code for getTaskStatus, selecting the overload that takes an int. Its reply
            // is a plain int, like the String version.
            case TRANSACTION_getTaskStatus2:{
                data.enforceInterface(DESCRIPTOR);
                int _taskSize2 = data.readInt();
                int _result = this.getTaskStatus(_taskSize2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getRunningCount:{
                data.enforceInterface(DESCRIPTOR);
                int _runningCount = this.getRunningCount();
                reply.writeNoException();
                reply.writeInt(_runningCount);
                return true;
            }
            case TRANSACTION_getTaskType:{
                data.enforceInterface(DESCRIPTOR);
                int _type2 = data.readInt();
                int _result = this.getTaskType(_type2);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setTaskSize:{
                data.enforceInterface(DESCRIPTOR);
                String _taskId3 = data.readString();
                // The size arrives as a long and fills the long parameter of setTaskSize.
                long _size = data.readLong();
                int _result = this.setTaskSize(_taskId3, _size);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_addTask:{
                data.enforceInterface(DESCRIPTOR);
                String _taskId4 = data.readString();
                String _url2 = data.readString();
                String _path = data.readString();
                int _result = this.addTask(_taskId4, _url2, _path);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setTaskPath:{
                data.enforceInterface(DESCRIPTOR);
                String _taskId5 = data.readString();
                String _savePath2 = data.readString();
                this.setTaskPath(_taskId5, _savePath2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setTaskFlag:{
                data.enforceInterface(DESCRIPTOR);
                String _taskId6 = data.readString();
                // videoLocked arrives as an int and is true for any nonzero value.
                boolean _videoLocked = (0!=data.readInt());
                int _result = this.setTaskFlag(_taskId6, _videoLocked);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getTaskSpeed:{
                data.enforceInterface(DESCRIPTOR);
                String _taskId7 = data.readString();
                int _result = this.getTaskSpeed(_taskId7);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setTaskPriority:{
                data.enforceInterface(DESCRIPTOR);
                String _priorityTaskId = data.readString();
                int _priority = data.readInt();
                this.setTaskPriority(_priorityTaskId, _priority);
                reply.writeNoException();
                return true;
            }
            default:
                // Codes not listed fall to Binder's own handling, which covers framework codes
                // such as dump and returns false for unknown ones.
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * This token is shared by both sides. enforceInterface compares the caller's written token
         * to it, and attachInterface and queryLocalInterface key the local object by it, so
         * changing it breaks every client using the old string.
         */
        private static final String DESCRIPTOR = "com.solletia.player.core.p2p.service.IP2PService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering the stub under DESCRIPTOR lets queryLocalInterface in asInterface return
            // this object directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus an offset, so with the framework base of 1,
         * registerCallback is 1 and getTaskError is 50. The order of cases in the switch does not
         * matter. Each number must equal what the caller sends, and renumbering breaks callers
         * built with the old values.
         */
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isRunning = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_createTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_deleteTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_stopAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getTaskProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getTaskStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getTaskInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getTasks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_setAutoStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_pauseAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getTaskSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getTaskBitInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        /**
         * getTaskStatus2 is the code of the int overload of getTaskStatus, 15 with the base of 1.
         */
        static final int TRANSACTION_getTaskStatus2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getRunningCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_setDownloadEnabled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_setTaskSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_addTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setTaskPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_getVipUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_setTaskFlag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_getVipAccInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getTaskSpeed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_setTaskPriority = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_resumeAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_startAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_setAutoRetry = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_cleanCache = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_restartService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_listCloudFiles = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_getCloudFileList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_getCloudBaseInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_getCloudFilesInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_getCloudFilesDetail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_getCloudFileInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_getCloudFileDetail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_configureTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_shutdown = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_setWifiOnly = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_setMaxRunningTasks = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_hasTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_cancelTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
        static final int TRANSACTION_setSeedEnabled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 43);
        static final int TRANSACTION_setNetworkEnabled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 44);
        static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 45);
        static final int TRANSACTION_getServerAddress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 46);
        static final int TRANSACTION_setTaskLimit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 47);
        static final int TRANSACTION_getTaskType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 48);
        static final int TRANSACTION_getTaskError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 49);

        /**
         * Cast an IBinder object into an IP2PService interface,
         * generating a proxy if needed.
         */
        public static IP2PService asInterface(android.os.IBinder obj) {
            // A null binder yields null instead of a proxy, so callers must check the result.
            if ((obj==null)) {
            return null;
            }
            // queryLocalInterface finds the object registered by attachInterface only when the
            // binder lives in this process. The instanceof check rejects a local object of another
            // type registered under the same descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IP2PService))) {
            return ((IP2PService)iin);
            }
            // Otherwise the binder is remote, and calls go through a P2PServiceProxy wrapping it.
            // A new wrapper is created on every call to this method.
            return new P2PServiceProxy(obj);
        }

    }
}
