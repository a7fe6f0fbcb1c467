package com.solletia.player.core.p2p.service;

import android.os.IInterface;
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
     * Arguments travel in this order: taskId, fileSize as a long, isCommon as an int where
     * non-zero means true, then maxPeers.
     */
    void configureTask(String taskId, long fileSize, boolean isCommon, int maxPeers) throws RemoteException;
    /**
     * cbi is only an out value. What the caller put in it is not sent; the service fills a fresh
     * object, and its fields come back in the reply.
     */
    int getCloudBaseInfo(CloudBaseInfo cbi, boolean flag) throws RemoteException;
    /**
     * cf is sent to the service and may be null; cbi is out only, as in getCloudBaseInfo.
     */
    int getCloudFileInfo(CloudFile cf, CloudBaseInfo cbi) throws RemoteException;
    int getCloudFileDetail(CloudFile cf, CloudBaseInfo cbi) throws RemoteException;
	/**
	 * fileList is filled by the service. Entries already in it are not sent, and the returned
	 * entries follow the int result in the reply.
	 */
	int getCloudFileList(int dwGroupId, List<CloudFile> fileList)throws RemoteException;
	/**
	 * files is sent in only, so changes the service makes to it do not come back. cbi is out only.
	 */
	int getCloudFilesInfo(List<CloudFile> files, CloudBaseInfo cbi) throws RemoteException;
    int getCloudFilesDetail(List<CloudFile> files, CloudBaseInfo cbi) throws RemoteException;
	
	int listCloudFiles(int dwGroupId, List<CloudFile> fileList) throws RemoteException;

// ==================================================用户信息接口==================================================
	/**
	 * 获取用户信息，结果写入传入的对象
	 * @param userInfo 接收结果的用户信息
	 * @throws RemoteException
	 */
	int getVipUserInfo(VipUserInfo userInfo) throws RemoteException;
	
	/**
	 * Overload of getTaskStatus(int). The two use separate transaction codes (7 and 14 past the
	 * first call code), so the argument type alone picks the method.
	 */
	int getTaskStatus(String fp) throws RemoteException; // 获取任务状态
	
    /**
     * cb crosses as a binder; a null callback reaches the service as null.
     */
    void registerCallback(IP2PServiceCallback cb) throws RemoteException;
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
    
    int getTaskStatus(int taskType) throws RemoteException;
    
    /**
     * 获取任务完整信息
     * @param taskId 任务ID
     * @return 任务信息，null表示不存在
     */
    NetTaskInfo getTaskInfo(String taskId) throws RemoteException;
    
    /**
     * taskInfo is sent to the service but never written back. The caller sees only the returned
     * list, which may arrive as null.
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
	 * May return null; the reply then carries a 0 marker in place of the object.
	 */
	VipAccInfo getVipAccInfo() throws RemoteException;
	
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

}
