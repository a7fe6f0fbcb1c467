/*
 * Delivers wrapper events to PlayerCallback on the main looper, unpacking each message's obj by
 * its what code. 10, 14 and 15 carry an Integer, 13 carries PlaybackStats, 17 carries VideoInfo
 * and 16 carries TaskBitInfo. Every message is dropped while playerCallback is null, which is the
 * state after a releasing close.
 */
package com.solletia.player.core.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.utils.Logger;

/**事件通知处理*/
final class PlayerEventHandler extends Handler {

	final BasePlayerWrapper owner; //调用者

	public PlayerEventHandler(BasePlayerWrapper player, Looper looper) {
		super(looper);
		this.owner = player;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Checked for each message, because a releasing close on the worker thread sets the
		// callback to null.
		if (owner.playerCallback != null) {
			switch (msg.what) {
			case 10: { //更新播放进度条
				int position = (Integer) msg.obj;
				owner.playerCallback.onPlayPosition(position); 
				break;
			}

			case 11: //显示缓冲
				owner.playerCallback.onBufferingStart();
				break;

			case 12: //隐藏缓冲
				owner.playerCallback.onBufferingEnd();
				break;

			case 13: {
				PlaybackStats stats = (PlaybackStats) msg.obj;
				owner.playerCallback.onBufferStatus(stats.bufferPercent, stats.downloadRate, stats.vipSpeed);
				break;
			}
			case 15: //播放完成，回调
				int currentPosition = (Integer) msg.obj;
				owner.playerCallback.onCompletionPosition(currentPosition);
				break;
			case 14: { //播放出错，回调
				Logger.debug("BasePlayerWrapper", "MSG_NOTIFY_ERROR obj:" + msg.obj);
				int errorCode = (Integer) msg.obj;
				owner.playerCallback.onPlayError(errorCode);
				break;
			}
			case 17: { //视频信息
				VideoInfo info = (VideoInfo) msg.obj;
				owner.playerCallback.onVideoInfo(info.width, info.height, info.duration);
				break;
			}
			case 16: { //更新p2p下载进度条
				TaskBitInfo info = (TaskBitInfo) msg.obj;
				// A null TaskBitInfo produces no bitfield update.
				if (info != null) {
					owner.playerCallback.onBitFieldUpdate(info.szBitField, info.blockNum);
				}
				break;
			}
			default:
				// empty
			}
		}
	}
}
