/*
 * Executes the wrapper's queued commands one message at a time on the worker looper, reading and
 * writing BasePlayerWrapper fields directly. Message 0 resets per-file state and prepares the
 * engine. Message 18 is the progress tick that reschedules itself and polls P2P task info. Message
 * 5 closes the engine and, when asked, tears down the thread, both handler queues and the P2P
 * link. Results reach the UI only as messages on owner.uiHandler.
 */
package com.solletia.player.core.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solletia.player.core.config.ServerConfig;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.play.MediaTypes;
import com.solletia.player.core.play.PlayUtil;
import com.solletia.player.utils.HandlerUtil;
import com.solletia.player.utils.Logger;

/**播放器命令处理*/
final class PlayerCommandHandler extends Handler {

	private static final String TAG = "BasePlayerWrapper";

	final BasePlayerWrapper owner; //调用者

	public PlayerCommandHandler(BasePlayerWrapper player, Looper looper) {
		super(looper);
		this.owner = player;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: //暂停播放
			if (owner.player != null) {
				owner.player.pause();
			}
			break;
		case 5: { //停止播放，取消p2p任务
			// closePlayer always sends true here.
			boolean release = (Boolean) msg.obj; //true：停止播放引擎，释放工作线程  false：停止播放引擎
			Logger.debug(TAG, "performClose : " + owner.player + " stopWorkerThread: " + release);
			owner.stopRefreshProgress(); //移除进度更新
			if (owner.playHash != null && owner.p2pManager != null) {
				owner.p2pManager.getTaskStatus(owner.playHash);
			}
			
			if (owner.player != null) {
				// close runs before releasePlayer, which detaches the listeners and then releases
				// the engine.
				owner.player.close();
				owner.releasePlayer();
			}

			if (release) {
				Logger.debug(TAG, "release");

				if (owner.workerThread != null) {
					owner.workerThread.quit();
				}

				if (owner.workerHandler != null) {
					// Clearing both handlers drops queued commands, pending progress ticks and
					// undelivered UI events.
					owner.workerHandler.removeCallbacksAndMessages(null);
				}

				if (owner.uiHandler != null) {
					owner.uiHandler.removeCallbacksAndMessages(null);
				}

				if (owner.p2pManager != null) { //P2P正在下载
					Logger.warn(TAG, "release setNoTaskPlaying");
					owner.p2pManager.stopAll(); //P2P关闭服务
					owner.p2pManager.removeDiskSpaceListener(owner);
					owner.p2pManager = null;
				}

				// With the callback null, PlayerEventHandler ignores any message that arrives
				// later.
				owner.playerCallback = null;
			}
			break;
		}
		case 6:
			if (owner.player != null) {
				owner.player.playerDetach();
			}
			break;
		case 18: //播放进度更新
			if (owner.player != null && owner.started && owner.player.isPlaying()) {
				int currentPosition = owner.player.getCurrentPosition(); //播放视频时的播放进度
				HandlerUtil.sendMessage(owner.uiHandler, 10, Integer.valueOf(currentPosition)); //通报进度条
				// Stall detection for an online NativePlayer: the same position on consecutive
				// ticks, such as 5000 then 5000, shows buffering; a change to 5200 hides it again.
				if (owner.isPlayOnline && !owner.isDownloadComplete && owner.player instanceof NativePlayer) {
					if (owner.lastPosition != currentPosition) {
						owner.lastPosition = currentPosition;
						owner.stopBuffering();//缓冲UI
					} else {
						owner.startBuffering();//显示UI
					}
				}

			}
			// 更新下载相关的信息
			if (owner.playHash != null && owner.p2pManager != null && owner.p2pManager.getP2PState() == 1
					&& !owner.isDownloadComplete) {
				//隔2次更新1次
				if ((owner.progressTick == 0)) { 
					NetTaskInfo task = owner.p2pManager.getTaskInfo(owner.playHash);
					if (task != null) {
						owner.stats.downloadRate = task.downloadrate; //播放器下载速度
						// vipSpeed is -1 unless vipAccStatus is 1.
						owner.stats.vipSpeed = (task.vipAccStatus == 1) ? task.vipAccDownloadSpeed : -1;
						// p2p相关的任务完毕
						if (task.status == 6) {
							// Once this is set, later ticks skip P2P polling and buffering UI.
							owner.isDownloadComplete = true;
							owner.stopBuffering();
						}
						//获取任务p2p的相关信息
						TaskBitInfo info = owner.p2pManager.getTaskBitInfo(owner.playHash); //对于播放hash的种子文件位重
						HandlerUtil.sendMessage(owner.uiHandler, 16, info);
					}
				}
			}
			owner.progressTick = (owner.progressTick + 1) % 2;
			// Rescheduled whether or not an engine exists, so the loop continues until
			// stopRefreshProgress runs or the queue is cleared.
			HandlerUtil.scheduleProgressRefresh(owner.workerHandler);
			break;
		case 1: //恢复播放
			Logger.debug(TAG, "performResumePlay mNativePlayer: " + owner.player + " mSurfaceHolder: " + owner.surfaceHolder);
			if (owner.player != null) {
				owner.player.restart();
			}
			break;

		case 0: { //开始播放
			String path = (String) msg.obj;
			if (path != null) {
				Logger.debug(TAG, " performStartPlay path = " + path);
				// Per-file flags are reset before the new path is stored, so state from the
				// previous file does not carry over.
				owner.playHash = null; //待解析的hash值
				owner.lastPosition = 0; //播放位置
				owner.isDownloadComplete = false; //p2p下载完毕标志
				owner.isPlayOnline = false; //在线播放标志
				owner.hasPrepared = false; //准备完成标志
				owner.hasVideoSize = false;
				// File type 2 presets hasVideoSize, so onPrepared alone can start playback.
				owner.hasVideoSize = MediaTypes.getFileType(path) == 2;
				owner.currentPlayPath = path; //存储文件path播放路径
				owner.playHash = PlayUtil.extractQvodHash(path); //再路径中提取出hash值
				
				Logger.debug(TAG, "performStartPlay mPlayHash = " + owner.playHash);		
				// Online playback is detected only by the server base-URL prefix.
				if (path.startsWith(ServerConfig.getBaseUrl())) {
					owner.isPlayOnline = true; //在线播放边下边播
					// The indicator is shown before preparing; onPreparedToPlay hides it.
					owner.startBuffering(); //先显示缓冲状态
					if (owner.p2pManager == null) { 
						owner.p2pManager = P2PManager.getInstance(owner.context); 
						owner.p2pManager.addDiskSpaceListener(owner); //p2p获取磁盘剩余空间
					}
							
					Logger.debug(TAG, "setP2pDataSourceToPlay: " + owner.p2pManager.getP2PState());
					// Any existing task for this hash is removed before the engine opens the path.
					owner.p2pManager.deleteTask(owner.playHash);					
					owner.preparePlayback();
				} else { //本地文件
					owner.isPlayOnline = false;
					owner.stopBuffering();
					owner.preparePlayback();	
				}
			}
			break;
		}

		case 3: { //seek到
			Integer pos = (Integer) msg.obj;
			if (owner.player != null) {
				owner.player.seekTo(pos); //播放器的seek
			}
			break;
		}
		case 4: {
			// Stops the progress loop and clears started, so the next prepare can start playback;
			// then resets the engine with true and reattaches the stored surface.
			Logger.debug(TAG, "performReset");
			owner.stopRefreshProgress();
			owner.started = false; 
			if (owner.player != null) {
				owner.player.reset(true);
				owner.player.setDisplay(owner.surfaceHolder); //surface
			}
			break;
		}

		default:
			// empty
		}
	}
}
