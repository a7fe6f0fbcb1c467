package com.solletia.player.core.p2p;

import com.solletia.player.core.p2p.service.NetTaskInfo;

import java.util.List;

/**
 * Client-side facade over the P2P service. Each call needs a live service binding.
 */
public interface IP2PManager {

	// VIP用户状态的监听器
	interface IVipUserStateChangedListener {
		void onVipUserStateChanged(int state);
	}

	// 添加p2p模块状态的监听器
	void addP2PStateListener(IP2PStateListener listener);

	// 移除p2p模块的状态的监听器
	void removeP2PStateListener(IP2PStateListener listener);

	// 添加磁盘状态的监听器
	void addDiskSpaceListener(IDiskSpaceListener listener);

	// 移除磁盘状态的监听器
	void removeDiskSpaceListener(IDiskSpaceListener listener);

	// 释放P2PManager
	void release(boolean auto_start);

	// 获得p2p模块的状况
	int getP2PState();

	// 通知p2p当前所在的页面
	int setOnWhichPage(int taskType);

	// 获取下载进度
	// 参数为下载内容ID
	int getTaskStatus(String m_ExohashValue);

	/**
	 * P2PManager forwards this to the service's setTaskLimit, passing playTime unchanged.
	 */
	int setPlayFileRate(String taskId, int playTime);

	// 通知P2p更改文件大小
	int setFileSize(String m_ExohashValue, long fileSize);

	// 获取任务状态
	int getTaskProgress(String m_ExohashValue);

	/**
	 * Asks the service to shut down entirely, not just stop tasks.
	 */
	public void stopAll();

	/**
	 * P2PManager always returns 0, whether or not the call reached the service.
	 */
	public int pauseAll();

	/**
	 * 获得任务信息
	 * 
	 * @param id
	 *            子任务ID
	 * @return List<NetTaskInfo>
	 */
	public List<NetTaskInfo> getTaskList(String id);

	/**
	 * 获取从cloud返回给客户端的内容
	 * 
	 * @return String string
	 */
	public String getServerInfo();

	/**
	 * 获取单个任务信息
	 * 
	 * @param id
	 *            taskid
	 * @return NetTaskInfo
	 */
	public NetTaskInfo getTaskInfo(String id);

	/**
	 * 删除一个task临时文件信息
	 * 
	 * @param id
	 *            taskid
	 */
	public void deleteTask(String id);

	/**
	 * 获取状态分片
	 * 
	 * @param id
	 *            taskid
	 * @return TaskBitInfo
	 */
	public TaskBitInfo getTaskBitInfo(String id);
}
