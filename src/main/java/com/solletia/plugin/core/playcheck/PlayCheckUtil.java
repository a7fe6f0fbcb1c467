package com.solletia.plugin.core.playcheck;

import android.content.Context;

import com.solletia.player.core.config.ServerConfig;
import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Logger;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.SdCardUtils;
import com.solletia.player.utils.StringUtils;

import java.util.List;

/**
 * 播放前判断工具类，判断空间、网络是否允许播放
 * 
 *
 */
public final class PlayCheckUtil {
	
	public static String checkUtil = "checkUtil";
	
	/**
	 * 播放前判断空间、网络是否允许播放
	 * @param sourcePath 网络用url，本地用完整路径
	 * @return 状态：0 允许播放，1、2 网络不允许，3 空间不足，4 路径或大小错误
	 */
	public static int isAllowPlay(Context context, String sourcePath) {
		Logger.info("PlayerTools", "isAllowPlay begin");
		// Every path that reaches the final return replaces this with a checkNetwork result, so 4
		// comes back only from the explicit returns.
		int state = 4;
		boolean sizeMiss = false;
		if (null == sourcePath) {
			return 4;
		}
		
		if (sourcePath.startsWith("http://")) {
			// 如果调用其他平台url播放：
			if (!sourcePath.startsWith(ServerConfig.getBaseUrl())) {
				// 检测网络
				state = checkNetwork(context);
				
				// 如果网络不允许播放，则返回状态
				if (state != 0) {
					return state;
				}
			} else {
				// 是本平台url播放, 则继续检测
				String subUrl = sourcePath.substring(ServerConfig.getBaseUrl().length());
				// Example: base URL plus "1048576/<40-character hash>" splits into the size
				// 1048576 and the hash; a third segment is also accepted, and split drops a
				// trailing empty part.
				String[] s = subUrl.split("/");
				long size = 0;
				if (null != s && (s.length == 2 || s.length == 3)
						&& StringUtils.isNumeric(s[0]) 
						&& s[1].length() == 40) {
					try {
						size = Long.parseLong(s[0]);
						if (size <= 0) {
							return 4;
						}
					} catch (Exception e) {
						// A parse failure, such as a number too large for a long, is treated as a
						// bad path.
						return 4;
					}
					
					String hashCode = P2pUtil.httpHash2QvodHash(s[1]);
					NetTaskInfo taskInfo = P2PManager.getInstance(context).getTaskInfo(hashCode);
					if (null == taskInfo) {
						// 如果任务还没创建，则先检测空间
						if (!isSpaceAllow(context, size)) {
							sizeMiss = true;
						} else {
							// 空间足够则进一步检测网络
							state = checkNetwork(context);
						}
						// A space failure returns 3 without checking the network.
						if (sizeMiss) {
							return 3;
						}
					} else {
						// 如果任务存在，则只检测网络即可
						state = checkNetwork(context);
					}
					
					
				} else {
					// 本平台URL格式不对
					return 4;
				}
			}
		} else {
			// 本地播放不需要检测直接返回
			return 0;
		}
		
		return state;
	}

	/**
	 * 先检测剩余空间是否满足任务所占大小80%，如果不满足
	 * 则删除所有任务再次检测，如果仍然不满足剩余空间则返回不允许播放，
	 * 如果满足则允许播放
	 * @param context 执行环境
	 * @param size 任务所占空间大小
	 * @return 是否空间足够播放或下载
	 */
	private static boolean isSpaceAllow(Context context, long size) {
		boolean retrue = false;
		String path = P2PManager.getInstance(context).getServerInfo();
		Logger.info(checkUtil, "isSpaceAllow path: " + path);
		
		// With no path from the P2P manager the result stays false, so isAllowPlay returns 3.
		if(null != path) {
			// 在剩余空间的80%上允许播放
			long freeSize = SdCardUtils.getAvailableSize(path);
			// Example: 10,000 free gives a limit of 8,000, so a size of 7,999 passes while 8,000
			// goes on to the cache clearing below.
			long preFreeSize = (long)(freeSize * 0.8);
			Logger.info(checkUtil, "size: " + size + " freeSize: " + freeSize + " preFreeSize:" + preFreeSize);
			if (size < preFreeSize) {
				retrue = true;
				Logger.info(checkUtil, "任务小于剩余空间的80%");
			} else {
				// 如果最大预留空间不足，则删除所有缓存剩余空间进行判断
				clearCache(context);
				freeSize = SdCardUtils.getAvailableSize(path);
				Logger.info(checkUtil, "clear cache freeSize: " + freeSize);
				// After clearing, the task only has to be smaller than the whole free space, not
				// 80% of it.
				if (size < freeSize) {
					retrue = true;
				}
			}
		}
		Logger.info(checkUtil, "isSpaceAllow: " + retrue);
		return retrue;
	}
	
	private static void clearCache(Context context) {
		List<NetTaskInfo> taskList = P2PManager.getInstance(context).getTaskList("");
		if (null != taskList && taskList.size() > 0) {
			for (NetTaskInfo taskInfo : taskList) {
				if (null != taskInfo) {
					int p2pResult = P2PManager.getInstance(context).getTaskProgress(taskInfo.getHash());
					Logger.info(checkUtil, "deleteNetTask res: " + p2pResult);
					// getTaskProgress deletes the task in the service (the binder's getTaskStatus runs
					// deleteTask); only when that returns 0 are its files deleted. The parent directory
					// goes if the name has a slash, otherwise the name itself.
					if (p2pResult == 0) {
						String delFile = taskInfo.szFileName;
						Logger.info(checkUtil, "deleteDownloadFile : " + delFile);
						if (delFile != null) {
							int index = delFile.lastIndexOf("/");
							if (index != -1) {
								delFile = delFile.substring(0, index);
								Logger.info(checkUtil, "deleteDownloadFile delete file path small file : " + delFile);
							}
							FileUtils.deleteFile(delFile);
						}						
					}
				}
			}
		}
		
	}

	/**
	 * 检测网络 
	 * @param context 执行环境
	 * @return 播放状态：网络类型为1时返回0，为2时返回2，其他返回1
	 */
	private static int checkNetwork(Context context) {
		int state = 0;
		int type = NetworkUtils.getNetworkType(context);
		Logger.info(checkUtil, "isNetworkAllow netType: " + type);
		if (type == 1) {
			state = 0;
		} else if(type == 2) {
			state = 2;
		} else {
			state = 1;
		}
		return state;
	}
}
