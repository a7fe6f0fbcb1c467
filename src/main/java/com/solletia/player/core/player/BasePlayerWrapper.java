/*
 * Wraps one PlayerEngine and drives it through two handlers: public commands such as startPlay,
 * seekTo, pausePlayback and closePlayer are posted to PlayerCommandHandler on a private
 * HandlerThread, while events for the PlayerCallback are posted to PlayerEventHandler on the main
 * looper. The engine reports back through the listener interfaces implemented here. Playback
 * begins in onPreparedToPlay only once onPrepared has arrived and hasVideoSize is set, in either
 * order. For paths under the server base URL, it also consults the P2P manager for bitrate,
 * download rate and buffering state. initPlayer must run before startPlay, because preparePlayback
 * does nothing while player is null.
 */
package com.solletia.player.core.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;

import com.solletia.player.core.p2p.IDiskSpaceListener;
import com.solletia.player.core.p2p.IP2PManager;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.utils.HandlerUtil;
import com.solletia.player.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 播放器实现封装类（播放器实现细节、播放状态管理）
 * 
 */
public final class BasePlayerWrapper implements
		IDiskSpaceListener, BufferingUpdateListener, CompletionListener, ErrorListener, InfoListener, PreparedListener, SeekCompleteListener,
		VideoSizeChangedListener, 
		PlayerWrapper, PlayerService {
	
	private static final String TAG = "BasePlayerWrapper";

	/**
	 * Only ever set to true in this class, on the first valid size change from a NativePlayerN
	 * engine.
	 */
	public static boolean useNativePlayerN = false;

	/**
	 * Assigned by initPlayer and set to null by releasePlayer, so every use checks for null first.
	 */
	PlayerEngine player;  //播放器
	Context context;
	PlayerCallback playerCallback;  //播放回调	
	Handler uiHandler;
	/**
	 * workerHandler runs on workerThread; uiHandler runs on the main looper.
	 */
	HandlerThread workerThread;
	Handler workerHandler;

	/**
	 * Created lazily by the start command for online paths, and dropped by a releasing close.
	 */
	IP2PManager p2pManager = null;
	/**
	 * One instance reused for every buffer-status message: bufferPercent is written in
	 * onBufferingUpdate, and downloadRate and vipSpeed are written by the progress tick.
	 */
	PlaybackStats stats = new PlaybackStats(this);

	String currentPlayPath = null; // 当前播放文件路径
	String playHash = null; // 当前播放文件的hash

	/**
	 * Set by the progress tick when the P2P task reports status 6; while true, buffering UI and
	 * buffer percent updates are suppressed.
	 */
	volatile boolean isDownloadComplete = false; // p2p 是否下载完成
	boolean isPlayOnline = false; // 是否在线播放
	
	volatile SurfaceHolder surfaceHolder;  // 控制播放显示界面
	/**
	 * Applied in onPreparedToPlay as a seek before start, only when greater than 0.
	 */
	private volatile int startPosition = 0;// 播放起始位置
	/**
	 * Both onPrepared and onVideoSizeChanged need hasPrepared and hasVideoSize to be true before
	 * they call onPreparedToPlay.
	 */
	volatile boolean hasPrepared = false; //判断播放器是否准备好可以播放
	volatile boolean hasVideoSize = false;
	/**
	 * Stops onPreparedToPlay from starting twice, and gates the position reports made by the
	 * progress tick.
	 */
	volatile boolean started = false;  //判断播放器是否已经启动
	private boolean playerCreated = false; //判断播放器是否已经创建
	
	/**
	 * When false, playback is still started, and a pause command is queued right after.
	 */
	private volatile boolean canStartPlay = true;
	// 定时器部分（进度，缓冲）
	int progressTick = 0; //进度条tick
	/**
	 * Compared with the current position on each tick to detect a stalled stream.
	 */
	int lastPosition = 0; //上次播放的position
	private boolean hardwareDecode = false; //是否使用硬解码，默认不使用
	/**
	 * Makes sure only state changes post buffering start or end messages.
	 */
	private AtomicBoolean bufferingFlag = new AtomicBoolean(false); //缓冲状态

	/**
	 * Constructing the wrapper starts a dedicated worker thread; only a close with release=true
	 * quits it.
	 */
	public BasePlayerWrapper(Context context) {
		this.context = context;
		uiHandler = new PlayerEventHandler(this, context.getMainLooper()); //回调UI 
		workerThread = new HandlerThread(TAG);
		workerThread.start();//工作线程
		workerHandler = new PlayerCommandHandler(this, workerThread.getLooper()); //各种播放命令处理
	}

	/**
	 * Posts the resize to the main looper, so it runs later on that thread rather than inline in
	 * the caller.
	 */
	private void setSurfaceHolderFixSize(final int width, final int height, final SurfaceHolder holder) {
		Logger.debug(TAG, "setSurfaceHolderFixSize");
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				holder.setFixedSize(width, height);
			}
		});
	}

	/**
	 * Detaches every listener and the service before release, then resets playerCreated, started
	 * and lastPosition, so the next initPlayer and prepare begin from a fresh state.
	 */
	void releasePlayer() {
		Logger.debug(TAG, "releasePlayer : " + player);
		if (player != null) {
			
			player.setOnVideoSizeChangedListener(null);
			player.setOnPreparedListener(null);
			player.setOnCompletionListener(null);
			player.setOnSeekCompleteListener(null);
			player.setOnInfoListener(null);
			player.setOnErrorListener(null);
			player.setOnBufferingUpdateListener(null);
			
			player.setPlayerService(null);
			player.release();
			player = null;
		}
		playerCreated = false;
		started = false;
		lastPosition = 0;
	}

	/**设置播放文件源*/
	void preparePlayback() {
		// Does nothing when no path has been set or no engine exists.
		if (currentPlayPath != null && player != null) {
			Logger.debug(TAG, "setDataSourceToPlay mSurfaceHolder: " + surfaceHolder + "  mCurrentPlayPath = " + currentPlayPath);
			try {
				player.setDataSource(currentPlayPath);
				player.prepareAsync(); //进入准备(Prepared)状态
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// Failures become message 14 with code 0, which PlayerEventHandler turns into
				// onPlayError(0).
				HandlerUtil.sendMessage(uiHandler, 14, 0);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				HandlerUtil.sendMessage(uiHandler, 14, 0);
			} catch (Exception e) {
				e.printStackTrace();
				HandlerUtil.sendMessage(uiHandler, 14, 0);
			}
			// The refresh is scheduled even when setDataSource or prepareAsync threw; the
			// exception then reaches the UI as error code 0.
			Logger.debug(TAG, "startRefreshProgress ");
			// Starts the progress loop, handled as message 18 in PlayerCommandHandler, which
			// reschedules itself on every tick.
			HandlerUtil.scheduleProgressRefresh(workerHandler);
		}
	}

	/**显示缓冲状态*/
	void startBuffering() {
		// Message 11 is posted only on a false-to-true change, so repeated buffering-start signals
		// produce one onBufferingStart.
		if (!bufferingFlag.get()) {
			bufferingFlag.set(true);
			HandlerUtil.sendEmptyMessage(uiHandler, 11);
		}
	}

	/*缓冲消息停止回调，更新UI*/
	void stopBuffering() {
		if (bufferingFlag.get()) {
			bufferingFlag.set(false);
			HandlerUtil.sendEmptyMessage(uiHandler, 12);
		}
	}

	/**取消定时更新播放进度和缓冲进度*/
	void stopRefreshProgress() {
		Logger.debug(TAG, "stopRefreshProgress ");
		// Removing the pending tick ends the loop, because each tick is what schedules the next
		// one.
		workerHandler.removeMessages(18);
	}

	/**播放器准备就绪回调*/
	private void onPreparedToPlay() {
		Logger.debug(TAG, "preparedToPlay mStartPlay：" + started + " mCanStartPlay: " + canStartPlay);
		// Both onPrepared and onVideoSizeChanged can reach this method; once started is true,
		// later calls, including later size changes, do nothing.
		if (!started && player != null) { 
			// 播放信息
			VideoInfo videoInfo = new VideoInfo(this);
			videoInfo.duration = player.getDuration();
			videoInfo.width = player.getVideoWidth();
			videoInfo.height = player.getVideoHeight();

			started = true;
			if (surfaceHolder != null) {
				player.setDisplay(surfaceHolder); //开始播放画面
				setSurfaceHolderFixSize(videoInfo.width, videoInfo.height, surfaceHolder);
			}

			// The seek is issued before start, so playback begins at the saved offset.
			if (startPosition > 0) {
				player.seekTo(startPosition);
			}
			
			// Message 17 is posted before start, so the UI receives duration and size first.
			HandlerUtil.sendMessage(uiHandler, 17, videoInfo);

			player.start(); //开始播放
			player.startDrawFrame();
			// The pause is a queued worker command, so it runs after start has already begun
			// playback.
			if (!canStartPlay) {
				pausePlayback();
			}

			if (isPlayOnline) { // 在线边下边播发送码率给底层
				stopBuffering();//隐藏ProgressBar
				int rate = player.getPlayerVideoRate();
				Logger.debug(TAG, "setP2pVideoRate rate: " + rate);
				if (rate > 0 && p2pManager != null && playHash != null) {
					// The rate is divided by 1000 before it is handed on: 1500000 becomes 1500.
					p2pManager.setPlayFileRate(playHash, rate / 1000);
				}
			}
		}
	}

	/**设置文件索引位置*/
	@Override
	public final int seekFileIndex(long fileIndexPosition) {
		// Returns -1 unless a P2P manager exists, its state is 1 and a hash is known.
		int ret = -1;
		if (p2pManager != null && p2pManager.getP2PState() == 1 && playHash != null) {
			Logger.info(TAG, "setFileIndexPosition mPlayHash = " + playHash + " pos = " + fileIndexPosition);
			ret = p2pManager.setFileSize(playHash, fileIndexPosition);
		}
		return ret;
	}

	/**是否加载成功 */
	@Override
	public final boolean isPlayerCreated() {
		return playerCreated;
	}

	/**初始化播放器*/
	@Override
	public final void initPlayer() {
		Logger.debug(TAG, "initPlayer isHardware : 0");
		// Because hardwareDecode was just set to false, the else branch runs: the NativePlayerN
		// instance from getInstance is reused, and replaceHandler is called on it.
		hardwareDecode = false;

		boolean hardware = hardwareDecode;
		Log.i("PlayerFactory", "isHardware:" + hardware);
		PlayerEngine engine;
		if (hardware) {
			engine = new NativePlayer();
		} else {
			engine = NativePlayerN.getInstance();
			((NativePlayerN) engine).replaceHandler();
		}
		player = engine;
		Logger.debug(TAG, "initPlayer mNativePlayer : " + player);

		// Gives the engine access to getDownloadRate and seekFileIndex.
		player.setPlayerService(this);

		playerCreated = true;

		if (player != null) {
			player.setOnVideoSizeChangedListener(this);
			player.setOnPreparedListener(this);
			
			player.setOnCompletionListener(this);
			player.setOnSeekCompleteListener(this);
			player.setOnInfoListener(this);
			player.setOnErrorListener(this);			
			
			player.setOnBufferingUpdateListener(this);
		}
	}

	/**建立交互接口*/
	@Override
	public final void setPlayerCallback(PlayerCallback playerCallback) {
		this.playerCallback = playerCallback;
	}

	/**暂停播放*/
	@Override
	public final void pausePlayback() {
		// Every command goes through the same worker queue, so commands run in the order they were
		// called.
		HandlerUtil.sendEmptyMessage(workerHandler, 2);
	}

	/**重新播放*/
	@Override
	public final void resumePlayback() {
		HandlerUtil.sendEmptyMessage(workerHandler, 1);
	}

	/**停止播放*/
	@Override
	public final void closePlayer() {
		// Always requests a full teardown: engine, worker thread, both handlers' queues, P2P link
		// and callback.
		HandlerUtil.sendMessage(workerHandler, 5, true); //true：释放工作线程
	}

	/**分离播放器*/
	@Override
	public final void detachPlayer() {
		HandlerUtil.sendEmptyMessage(workerHandler, 6);
	}

	/**跳转到指定播放位置*/
	@Override
	public final void seekTo(int position) {
		HandlerUtil.sendMessage(workerHandler, 3, Integer.valueOf(position));
	}

	/**设置播放器surface显示的参数*/
	@Override
	public final void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		Logger.debug(TAG, "setSurfaceHolder: " + surfaceHolder);
		// Applied at once to the current engine; the stored holder is reused when playback starts,
		// when the size changes and on reset.
		this.surfaceHolder = surfaceHolder;
		if (player != null) {
			player.setDisplay(surfaceHolder);
		}
	}

	/**准备就绪后是否立即开始播放*/
	@Override
	public final void setCanStartPlay(boolean canStartPlay) {
		// Read only in onPreparedToPlay, so a change has effect at the next start.
		this.canStartPlay = canStartPlay;
	}

	@Override
	public final void setStartPosition(int startPosition) {
		Logger.debug(TAG, "setStartPosition startPosition:" + startPosition);
		// The start command does not clear this value, so it carries over to later startPlay calls
		// unless set again.
		this.startPosition = startPosition;
	}

	/**开始播放，path为文件参数源，可能是url，路径
	 * */
	@Override
	public final void startPlay(String path) {
		Logger.info(TAG, "startPlay  path = " + path);
		// A null path is ignored, so no command is queued.
		if (path != null) {
			HandlerUtil.sendMessage(workerHandler, 0, path);
		}
	}

	@Override
	public final boolean isStarted() {
		return started;
	}

	// impl with disk space listener

	/**磁盘空间不足*/
	@Override
	public final void onDiskSpaceNotEnough() {
		// Disk-space shortage uses the same error path, with code 2.
		HandlerUtil.sendMessage(uiHandler, 14, Integer.valueOf(2));
	}

	// impl OnSeekCompleteListener
	@Override
	public final void onSeekComplete() {
		Logger.debug(TAG, "onSeekComplete ");
	}

	// impl OnCompletionListener
	/**播放完成*/
	@Override
	public final void onCompletion() {
		Logger.debug(TAG, "onCompletion ");
		// Reports position 0 if the engine has already been released.
		HandlerUtil.sendMessage(uiHandler, 15, player != null ? player.getCurrentPosition() : 0);
	}

	// impl OnPreparedListener
	@Override
	public final void onPrepared() {
		Logger.debug(TAG, "onPrepared ");
		hasPrepared = true;
		// If no size is known yet, starting waits for onVideoSizeChanged.
		if (hasVideoSize) {
			onPreparedToPlay();
		}
	}

	// impl OnInfoListener

	/***info中包含缓冲的回调*/
	@Override
	public final boolean onInfo(int what, int extra) {
		Logger.debug(TAG, "onInfo what = " + what + " extra = " + extra);
		switch (what) {
		case NativePlayerN.MEDIA_INFO_BUFFERING_START:
			Logger.debug(TAG, "MEDIA_INFO_BUFFERING_START mIsPlayOnline " + isPlayOnline + " mIsDownloadComplete:" + isDownloadComplete);
			// The buffering indicator appears only for online playback whose download is
			// incomplete; BUFFERING_END hides it in every case.
			if (isPlayOnline && !isDownloadComplete) {
				startBuffering();
			}
			break;
		case NativePlayerN.MEDIA_INFO_BUFFERING_END:
			stopBuffering();
			break;
		default:
			break;
		}
		return false;
	}

	//impl on buffering updateListener
	@Override
	public final void onBufferingUpdate(int percent) {
		Logger.debug(TAG, "onBufferingUpdate percent:" + percent + " Thread name: " + Thread.currentThread().getName());
		// 判断是否为在线，暂时是判断是在线时才显示缓冲的进度
		if (isPlayOnline && !isDownloadComplete) {
			// Written into the shared stats object, which is then sent as message 13.
			this.stats.bufferPercent = percent; //可能缓冲状态(percent%成功)
			HandlerUtil.sendMessage(uiHandler, 13, stats); 
		}
	}

	//impl videoSizeListener 
	@Override
	public final void onVideoSizeChanged(int width, int height) {
		Logger.debug(TAG, "onVideoSizeChanged width = " + width + " height = " + " getW = " + (player != null ? player.getVideoWidth() : 0) + " getH = "
				+ (player != null ? player.getVideoHeight() : 0) + " mSurfaceHolder = " + surfaceHolder + "  mHasPrepared = " + hasPrepared);
		// Zero sizes, and calls made after the engine is released, are ignored.
		if (width > 0 && height > 0 && player != null) {
			if (player instanceof NativePlayerN) {
				useNativePlayerN = true;
			}

			this.hasVideoSize = true; //前两个条件同步，视频尺寸有效
			if (surfaceHolder != null) {
				player.setDisplay(surfaceHolder); //注册了画图线程，画面显示
				setSurfaceHolderFixSize(width, height, surfaceHolder); //同步surface的尺寸
			}
			if (hasPrepared) {
				onPreparedToPlay(); //准备开始播放
			}
		}
	}

	@Override
	public final boolean onError(int what, int extra) {
		Logger.debug(TAG, "onError what:" + what + " extra:" + extra);
		// Code 0 is the default. Engine codes -4, 1 and 201 give 1 and release the engine only
		// when hardwareDecode is set; -12 gives 5 only for NativePlayerN. For example, what=-12
		// from NativePlayerN reaches onPlayError(5). Message 14 is always posted.
		int errorCode = 0;
		switch (what) {
		case -4:
		case 1:
		case 201:
			if (hardwareDecode) { // 硬解播放出错时，释放播放器以便改用软解
				errorCode = 1;
				stopRefreshProgress(); //取消定时更新
				releasePlayer();
				Logger.debug(TAG, "onError what:" + what + " extra:" + extra + " 硬解码播放出错，尝试切换到软解码");
			}
			break;
		case -12:
			if (player instanceof NativePlayerN) {
				errorCode = 5;
			}
			break;
		default:
			break;
		}
		HandlerUtil.sendMessage(uiHandler, 14, errorCode);
		return false;
	}

	@Override
	public final int getDownloadRate() {
		// Returns 0 when the P2P state is not 1, no hash is known or no task exists.
		NetTaskInfo task = null;
		if (p2pManager != null && p2pManager.getP2PState() == 1 && playHash != null) {
			task = p2pManager.getTaskInfo(playHash);
		}
		return task != null ? task.downloadrate : 0;
	}

}
