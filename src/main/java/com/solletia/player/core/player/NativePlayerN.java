/*
 * Connects a native media core to the PlayerEngine interface through one shared instance. Java
 * calls go straight to native methods, and the core reports back through postEventFromNative.
 * Preview events (8, 9, 10 and error -8) go into a blocking queue that getEvent reads. All other
 * events become Handler messages, which call the registered listeners on the handler's thread.
 * Static volatile flags hold the preview state for all callers. The readyToPlay flag is cleared by
 * reset(false) and restored by seekTo, and it lets setDataSource reuse media that is still open
 * instead of opening it again.
 */
package com.solletia.player.core.player;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.solletia.player.BasePlayApplication;
import com.solletia.player.core.config.ServerConfig;
import com.solletia.player.core.play.LibLoadHelper;
import com.solletia.player.utils.Logger;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NativePlayerN implements PlayerEngine {

	public static String[] videoCodecNames = { "UNKNOWN", "MPEG1", "MPEG2",
			"MPEG2_XVMC", "H261", "H263", "RV10", "RV20", "MJPEG", "MJPEGB",
			"LJPEG", "SP5X", "JPEGLS", "MPEG4", "RAWVIDEO", "MSMPEG4V1",
			"MSMPEG4V2", "MSMPEG4V3", "WMV1", "WMV2", "H263P", "H263I",
			"FLV1", "SVQ1", "SVQ3", "DVVIDEO", "HUFFYUV", "CYUV", "H264",
			"INDEO3", "VP3", "THEORA", "ASV1", "ASV2", "FFV1", "4XM", "VCR1",
			"CLJR", "MDEC", "ROQ", "INTERPLAY_VIDEO", "XAN_WC3", "XAN_WC4",
			"RPZA", "CINEPAK", "WS_VQA", "MSRLE", "MSVIDEO1", "IDCIN", "8BPS",
			"SMC", "FLIC", "TRUEMOTION1", "VMDVIDEO", "MSZH", "ZLIB",
			"QTRLE", "SNOW", "TSCC", "ULTI", "QDRAW", "VIXL", "QPEG", "PNG",
			"PPM", "PBM", "PGM", "PGMYUV", "PAM", "FFVHUFF", "RV30", "RV40",
			"VC1", "WMV3", "LOCO", "WNV1", "AASC", "INDEO2", "FRAPS",
			"TRUEMOTION2", "BMP", "CSCD", "MMVIDEO", "ZMBV", "AVS",
			"SMACKVIDEO", "NUV", "KMVC", "FLASHSV", "CAVS", "JPEG2000",
			"VMNC", "VP5", "VP6", "VP6F", "TARGA", "DSICINVIDEO",
			"TIERTEXSEQVIDEO", "TIFF", "GIF", "FFH264", "DXA", "DNXHD",
			"THP", "SGI", "C93", "BETHSOFTVID", "PTX", "TXD", "VP6A", "AMV",
			"VB", "PCX", "SUNRAST", "INDEO4", "INDEO5", "MIMIC", "RL2",
			"8SVX_EXP", "8SVX_FIB", "ESCAPE124", "DIRAC", "BFI", "CMV",
			"MOTIONPIXELS", "TGV", "TGQ", "TQI", "AURA", "AURA2", "V210X",
			"TMV", "V210", "DPX", "MAD", "FRWU", "FLASHSV2", "CDGRAPHICS",
			"R210", "ANM", "BINKVIDEO", "IFF_ILBM", "IFF_BYTERUN1", "KGV1",
			"YOP", "VP8", "PICTOR", "ANSI", "A64_MULTI", "A64_MULTI5",
			"R10K", "MXPEG", "LAGARITH", "PRORES", "JV", "DFA", "8SVX_RAW" };

	public static String[] audioCodecNames = { "UNKNOWN", "PCM", "AMR", "RA",
			"DPCM", "MP2", "MP3", "AAC", "AC3", "DTS", "VORBIS", "DVAUDIO",
			"WMAV1", "WMAV2", "MACE3", "MACE6", "VMDAUDIO", "SONIC",
			"SONIC_LS", "FLAC", "MP3ADU", "MP3ON4", "SHORTEN", "ALAC",
			"WESTWOOD_SND1", "GSM", "QDM2", "COOK", "TRUESPEECH", "TTA",
			"SMACKAUDIO", "QCELP", "WAVPACK", "DSICINAUDIO", "IMC",
			"MUSEPACK7", "MLP", "GSM_MS", "ATRAC3", "VOXWARE", "APE",
			"NELLYMOSER", "MUSEPACK8", "SPEEX", "WMAVOICE", "WMAPRO",
			"WMALOSSLESS", "ATRAC3P", "EAC3", "SIPR", "MP1", "TWINVQ",
			"TRUEHD", "MP4ALS", "ATRAC1", "BINKAUDIO_RDFT", "BINKAUDIO_DCT",
			"AAC_LATM", "QDMC", "CELT" };

	// 加载播放器内核库并初始化
	static {
		String mainLibrary = LibLoadHelper.getFfmpegLib(BasePlayApplication.getAppContext());
		String secondaryLibrary = LibLoadHelper.getPlayerLib(BasePlayApplication.getAppContext());
		// Nothing is loaded unless both library names resolve; qvodplayerutil then loads before
		// the two resolved libraries. classInitNative runs whether or not any library was loaded
		// here.
		if (mainLibrary != null && secondaryLibrary != null) {
			System.loadLibrary("qvodplayerutil");
			System.loadLibrary(mainLibrary);
			System.loadLibrary(secondaryLibrary);
		}
		classInitNative();
	}

	/**
	 * Listeners are read only in handleMessage, on the handler's thread. release sets every one to
	 * null, and after that matching events are dropped without notice.
	 */
	BufferingUpdateListener bufferingUpdateListener;
	CompletionListener completionListener;
	ErrorListener errorListener;
	InfoListener infoListener;
	PreparedListener preparedListener;
	SeekCompleteListener seekCompleteListener;
	VideoSizeChangedListener videoSizeChangedListener;

	/**
	 * Last size delivered by ON_VIDEO_SIZE_CHANGED, stored only while a size listener is set;
	 * getVideoWidth and getVideoHeight ask the core instead.
	 */
	int videoWidth = 0, videoHeight = 0;

	private PlayerService playerService;
	private Surface surface = null;

	private SoftReference<byte[]> pictureBuffer = null;

	/**
	 * Written by screenshot and createNetTaskThumbnail and cleared by onPictureSize; volatile so a
	 * write on one thread is visible on the others.
	 */
	private volatile String screenshotPath = null;
	private volatile boolean thumbnailPending = false;
	private volatile String thumbnailPath = null;

	private static NativePlayerN instance = null;

	/**
	 * True means the next setDataSource opens its path. False, set by reset(false), means the
	 * media is still open, so setDataSource only replays the size and prepared events. seekTo sets
	 * it back to true.
	 */
	private boolean readyToPlay = true;

	/**
	 * The field initializer runs inside the private constructor, so the Handler binds to the
	 * Looper of the thread that first calls getInstance.
	 */
	private Handler handler = getHandler();

	/**
	 * Holds only preview codes. It is unbounded, so put never blocks, and entries stay until
	 * getEvent takes them or clearEvent empties the queue.
	 */
	private LinkedBlockingQueue<Integer> eventQueue = new LinkedBlockingQueue<Integer>();

	/**
	 * Preview state is shared by all instances and read across threads. The static accessors use
	 * the class lock; the fields are volatile, as the core thread writes them under another lock
	 * or none.
	 */
	private static volatile boolean previewPictureCreated = false;
	private static volatile boolean previewStopped = true;
	private static volatile boolean previewError = false;

	/**
	 * postEventFromNative queues these preview codes instead of posting them to the handler;
	 * E_BADPREVIEW arrives as arg1 of an ON_ERROR (13) event.
	 */
	public final static int C_PREVIEW = 8;
	public final static int C_PREVIEW_CAPTURED = 9;
	public final static int C_PREVIEW_STOPED = 10;
	public final static int E_BADPREVIEW = -8;

	private static PlayerMarker previewCompleteListener;

	private String dataSourcePath = null;

	/**
	 * Sets up the native side before creating the core player; private, so getInstance is the only
	 * way to build one.
	 */
	private NativePlayerN() {
		this.playernative_setup();
		this.playercreate();
	}

	private Handler getHandler() {
		return new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				switch (msg.what) {
				case ON_PREPARED:// 准备完毕,可以播放
					if (preparedListener != null) {
						preparedListener.onPrepared();
					}
					break;

				case ON_VIDEO_SIZE_CHANGED:// 视频尺寸大小改变
					if (videoSizeChangedListener != null) {
						// Size is stored before the listener runs, so a listener that reads
						// videoWidth or videoHeight sees the new values.
						videoWidth = msg.arg1;
						videoHeight = msg.arg2;
						videoSizeChangedListener.onVideoSizeChanged(msg.arg1,
								msg.arg2);
					}
					break;

				case ON_COMPLETION://播放已完成
					if (completionListener != null) {
						completionListener.onCompletion();
					}

					break;

				case ON_ERROR://播放错误
					if (errorListener != null) {
						Logger.debug("NativePlayerN",
								"ON_ERROR  @@@@@@@@@@@@@@@ ON_ERROR = "
										+ ON_ERROR + " arg1 = " + msg.arg1);
						errorListener.onError(msg.arg1, msg.arg2);
					}

					break;

				case ON_BEGIN_BUFFERING: // 开始缓冲（加载开始前的缓冲）
					if (infoListener != null) {
						Logger.debug(
								"NativePlayerN",
								"Buffering infor debug MEDIA_INFO_BUFFERING_START  NativePlayerN  ******************"
										+ "  ON_BEGIN_BUFFERING = "
										+ ON_BEGIN_BUFFERING + " arg1 = "
										+ msg.arg1);
						// Core codes 4 and 5 are translated to 701 and 702 for the info listener,
						// which receives arg2; arg1 is only logged.
						infoListener.onInfo(MEDIA_INFO_BUFFERING_START, msg.arg2);
					}
					break;

				case ON_END_BUFFERING: // 缓冲结束（加载完毕，进入播放前的缓冲）
					if (infoListener != null) {
						Logger.debug("NativePlayerN",
								"Buffering infor debug MEDIA_INFO_BUFFERING_END  NativePlayerN  ******************"
										+ "  ON_END_BUFFERING = "
										+ ON_END_BUFFERING + " arg1 = "
										+ msg.arg1);
						infoListener.onInfo(MEDIA_INFO_BUFFERING_END, msg.arg2);
					}
					break;

				case ON_CLOSED:
					if (infoListener != null) {
						Logger.debug("NativePlayerN",
								"debug no play : ON_CLOSED  !!!!!!!!!!!!!!!!!!!!");
						// ON_CLOSED has no translated info code, so the raw value 2 and arg1 are
						// passed on.
						infoListener.onInfo(msg.what, msg.arg1);
					}
					break;

				case ON_SEEK_COMPLETE://seek调用后的seek完成
					if (seekCompleteListener != null) {
						seekCompleteListener.onSeekComplete();
					}
					break;

				case ON_BUFFERING_UPDATE://缓冲更新
					if (bufferingUpdateListener != null) {
						bufferingUpdateListener.onBufferingUpdate(msg.arg1);
					}
					break;
				}
			}
		};
	}

	/**
	 * Creates the instance on the first call; later calls return the same object until
	 * clearInstance.
	 */
	public static NativePlayerN getInstance() {
		if (instance == null) {
			Logger.info("NativePlayerN", "create NativePlayerN");
			instance = new NativePlayerN();
		}

		return instance;
	}

	/**
	 * Only drops the static reference. Native release happens in finalize once the old object is
	 * collected, and the next getInstance builds a fresh player.
	 */
	public static void clearInstance()
	{
		instance = null;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	public static synchronized boolean isPreviewError() {
		return previewError;
	}

	public static synchronized boolean isPreviewPictrueCreated() {
		return previewPictureCreated;
	}

	public static synchronized boolean isPreviewStopped() {
		return previewStopped;
	}

	public static void setOnCreatePreviewCompleteListener(PlayerMarker listener) {
		previewCompleteListener = listener;
	}

	public static synchronized void setPreviewCreatePicture(boolean created) {
		previewPictureCreated = created;
	}

	public static synchronized void setPreviewStopped(boolean stopped) {
		previewStopped = stopped;
	}

	private static native void classInitNative();

	private native void _reset();

	private native int getPictureData(byte[] b, int len);

	private native void playernative_setup();

	private native void playernative_release();
	
	private native int playeropen(String devName, double timeOffSet, int isRemote);
	
	private native int playerclose();

	private native int playerattach(Surface sur);

	private native int playerdetach();

	private native int playerplay();

	private native int playerpause();

	private native int playersetVideoMode(int mode);

	private native int playerseek(double seekpos);

	private native int playergetCurrentTime();

	private native int playergetDuration();

	private native int playergetVideoStreamCount();

	private native int playergetAudioStreamCount();

	private native int playergetSubtitleStreamCount();

	private native int playergetVideoWidth();

	private native int playergetVideoHeight();

	private native boolean playerIsOpened();

	private native boolean playerIsPlaying();
	
	private native boolean playerIsPaused();
	
	private native boolean playerIsClosed();

	private native boolean playerIsPreviewing();
	
	// 触发活动事件;
	private static native int respondEvent(int event);
	

	public void setPreviewBmpWidth(int width) {
		this.previewBmpWidth = width;
	}
	private int previewBmpWidth = 160;

	private native int startScreenshot();
	
	public native int startpreview(String filePath);

	public native int playercreate();

	@Override
	public native void startDrawFrame();

	private static native int getAudioRate();

	private static native String getStat();

	private static native int getVideoRate();

	public static native int getBytePerSample();

	public static native int getChannelCount();

	public static native int getSamplingRate();

	public static native String getVersion();

	/**
	 * Does nothing; onPrepared is driven only by the core's ON_PREPARED event or by the replay in
	 * setDataSource.
	 */
	public void prepare() {
	}

	@Override
	public void prepareAsync() {

	}

	@Override
	public void start() {
		// start and restart both just call playerplay, with no check on whether media is open.
		Logger.verbose("NativePlayerN", "debug no play : NativePlayerN start called ! ");
		playerplay();
	}

	@Override
	public void close() {
		Logger.debug("NativePlayerN", "debug no play : NativePlayerN close() called!!!!!!!!!!!!!!!!!!!!");
		playerclose();
	}

	@Override
	public void release() {
		// Drops every listener and the service, detaches the surface and discards queued messages.
		// The media is not closed and the native player is not freed here.
		bufferingUpdateListener = null;
		completionListener = null;
		errorListener = null;
		infoListener = null;
		preparedListener = null;
		seekCompleteListener = null;
		videoSizeChangedListener = null;
		playerService = null;
		playerdetach();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Discards messages queued on the old handler and binds a new one to the calling thread's
	 * Looper, so later events are delivered on that thread.
	 */
	public void replaceHandler() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		handler = getHandler();
	}

	public void clearEvent() {
		eventQueue.clear();
	}

	@Override
	protected void finalize() {
		// The only call to playernative_release in this class.
		this.playernative_release();
	}

	@Override
	public void pause() {
		playerpause();
	}

	@Override
	public void seekTo(int msec) {
		// After reset(false) the first seek is swallowed and only restores readyToPlay, so the
		// media kept open is not moved. Otherwise milliseconds become seconds as a double: 90500
		// becomes 90.5.
		if (readyToPlay) {
			Logger.verbose("NativePlayerN", " seekTo : " + msec / 1000.0);
			playerseek(msec / 1000.0);
		} else {
			readyToPlay = true;
		}
	}

	@Override
	public int getCurrentPosition() {
		// The core reports whole seconds, and times 1000 gives milliseconds: 75 becomes 75000.
		// Sub-second precision is lost, and values above 2147483 seconds overflow int.
		return this.playergetCurrentTime() * 1000;
	}

	@Override
	public int getDuration() {
		return this.playergetDuration() * 1000;
	}

	@Override
	public boolean isPlaying() {
		return this.playerIsPlaying();
	}

	@Override
	public void setDataSource(String path) {
		// Paths that start with ServerConfig.getBaseUrl() are opened as remote (isRemote 1), all
		// others as local (0), always at offset 0.
		if (readyToPlay ) {
			//判断路径是否属于本地路径，属于false
			boolean isremote = (path.startsWith(ServerConfig.getBaseUrl()))?true:false;
			Logger.debug(
					"NativePlayerN",
					"debug no play : setDataSource  path = " + path
							+ " remote = " + ((isremote) ? 1 : 0));
			this.playeropen(path, 0, (isremote) ? 1 : 0);

		} else {
			// 未重新打开时，手动补发尺寸改变和准备完毕的消息
			Message msg = handler.obtainMessage(ON_VIDEO_SIZE_CHANGED,playergetVideoWidth(), playergetVideoHeight());
			// Queued ahead of the prepared message, so the size listener runs before onPrepared;
			// readyToPlay stays false until the next seekTo.
			handler.sendMessage(msg);
			msg = handler.obtainMessage(ON_PREPARED);
			handler.sendMessage(msg);
			Logger.debug("NativePlayerN",
					"debug no play : setDataSource  path = " + path
							+ " isPlayGone = " + readyToPlay);
		}
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		Logger.debug("NativePlayerN", "debug no play : setDisplay start !");		
		if(sh != null){		
			// The holder is switched to RGBA_8888 before its surface is attached to the core. A
			// null holder leaves any earlier attachment as it was.
			sh.setFormat(PixelFormat.RGBA_8888);
			surface = sh.getSurface();
			Logger.debug("NativePlayerN", "debug no play : setDisplay called !");
			playerattach(sh.getSurface());
						
		}else{		
			Logger.debug("NativePlayerN", "debug no play : setDisplay called  SurfaceHolder is null");
		}
		Logger.debug("NativePlayerN", "setDisplay end");
	}

	@Override
	public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
		this.bufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(CompletionListener listener) {
		this.completionListener = listener;
	}

	@Override
	public void setOnErrorListener(ErrorListener listener) {
		this.errorListener = listener;
	}

	@Override
	public void setOnInfoListener(InfoListener listener) {
		this.infoListener = listener;
	}

	@Override
	public void setOnPreparedListener(PreparedListener listener) {
		this.preparedListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(SeekCompleteListener listener) {
		this.seekCompleteListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
		this.videoSizeChangedListener = listener;
	}

	@Override
	public void reset(boolean isPlayGone) {
		// Clears all queued core events, which carry no obj. With isPlayGone false the surface is
		// detached but the media stays open for reuse; see readyToPlay.
		handler.removeCallbacksAndMessages(null);

		this.readyToPlay = isPlayGone;
		if (!isPlayGone) {
			Logger.debug("NativePlayerN", "reset");

			playerdetach();
		}
		// _reset runs in both cases; only the reuse case detaches the surface first.
		_reset();

	}

	@Override
	public void restart() {
		playerplay();
		
	}

	/**
	 * Values of what that the core passes to postEventFromNative; 8 to 10 are the preview codes
	 * and never reach the handler.
	 */
	private final static int ON_PREPARED = 1;//准备完毕，可以播放
	private final static int ON_CLOSED = 2;//视频播放已经关闭
	private final static int ON_COMPLETION = 3;//播放已完成
	private final static int ON_BEGIN_BUFFERING = 4;//开始缓冲（加载开始前的缓冲）
	private final static int ON_END_BUFFERING = 5;//缓冲结束（加载完毕，进入播放前的缓冲）
	private final static int ON_BUFFERING_UPDATE = 6;//缓冲更新
	private final static int ON_VIDEO_SIZE_CHANGED = 7;//视频尺寸大小改变
	
	private final static int ON_SEEK_COMPLETE = 14;//seek调用后的seek完成
	private final static int ON_ERROR = 13;//播放错误

	/**
	 * Public codes handed to InfoListener in place of the core's 4 and 5.
	 */
	public final static int MEDIA_INFO_BUFFERING_START = 701; // 开始缓冲（加载开始前的缓冲）
	public final static int MEDIA_INFO_BUFFERING_END = 702; // 缓冲结束（加载完毕，进入播放前的缓冲）

	// 接收内核发来的事件;
	public void postEventFromNative(int what, int arg1, int arg2) {
		Logger.verbose("NativePlayerN", "what = " + what + " arg1 = " + arg1
				+ " arg2 = " + arg2);

		// Each preview case updates the static flags before queueing its code, so a getEvent
		// caller that wakes on the code already sees the new flags.
		if (what == C_PREVIEW) {
			synchronized (NativePlayerN.this) {
				previewPictureCreated = false;
				previewError = false;
			}
			try {
				eventQueue.put(C_PREVIEW);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Logger.verbose("NativePlayerN", "ON_PREVIEW_STARTED  ******************"
					+ " what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2);
		} else if (what == C_PREVIEW_CAPTURED) {
			previewPictureCreated = true;

			Logger.verbose("NativePlayerN", "ON_PREVIEW_CAPTURED  ******************"
					+ " what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2);

			try {
				eventQueue.put(C_PREVIEW_CAPTURED);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else if (what == C_PREVIEW_STOPED) {
			synchronized (NativePlayerN.this) {
				previewPictureCreated = false;
				previewStopped = true;
			}

			Logger.verbose("NativePlayerN", "ON_PREVIEW_STOPPED  ******************"
					+ " what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2);
			try {
				eventQueue.put(C_PREVIEW_STOPED);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else if (what == ON_ERROR && arg1 == E_BADPREVIEW) {
			synchronized (NativePlayerN.this) {
				previewError = true;
				previewPictureCreated = false;
				previewStopped = true;
			}

			Logger.verbose("NativePlayerN",
					"ON_ERROR E_BADPREVIEW  ******************" + " what = "
							+ what + " arg1 = " + arg1 + " arg2 = " + arg2);
			try {
				eventQueue.put(E_BADPREVIEW);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} else {
			if (what == ON_CLOSED) {
				Logger.debug("NativePlayerN",
						"debug no play : --------------ON_CLOSED message from c  ------------------");
			}
			// With no handler the event is lost; otherwise the listener runs later on the
			// handler's thread, not on the core's calling thread.
			if (handler != null) {
				Message msg = handler.obtainMessage(what, arg1, arg2);
				handler.sendMessage(msg);
			}

			if (what == ON_VIDEO_SIZE_CHANGED) {
				// After posting the size change, the core's thread blocks until PlayerEngine.lock
				// is notified or 1500 ms pass, then returns in either case.
				synchronized (PlayerEngine.lock) {
					try {
						Logger.debug("NativePlayerN",
								"debug no play : --------------Recieve video size change event from native! ------------------");
						Logger.debug("NativePlayerN",
								"debug no play : --------------waiting begine ------------------");
						PlayerEngine.lock.wait(1500);
						Logger.debug("NativePlayerN",
								"debug no play : --------------waiting end ------------------");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	private void onPictureSize(int w, int h, int bufferSize) {
		// A zero width, height or buffer size means there is no picture, so the pending thumbnail
		// is cancelled and its path cleared.
		if (w == 0 || h == 0 || bufferSize == 0) {
			thumbnailPending = false;
			thumbnailPath = null;
		}
	}
	
	public void fillPreviewField(int top, int left, int right, int bottom,
			int type, int hide, double pos, String text, String tag,
			String color) {
	}
	
	public void releasePreviewFields() {
	}

	// 判断播放器是否启动预览状态
	public boolean isPlayerPreviewing() {
		return playerIsPreviewing();
	}

	
	public boolean isPlayerClosed()
	{
		return playerIsClosed();
	}
	
	// 返回触发事件;
	public int getEvent() {
		try {
			// Waits up to 5 s. -1 means timeout or interrupt and cannot clash with the queued
			// codes 8, 9, 10 and -8.
			Integer value = eventQueue.poll(5, TimeUnit.SECONDS);
			if (value != null)
				return value.intValue();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 返回触发事件;
	public int getEvent(long timeout, TimeUnit unit) {
		try {
			// Same contract as getEvent() with a wait chosen by the caller; an interrupt returns
			// -1 without logging.
			Integer value = eventQueue.poll(timeout, unit);
			if (value != null)
				return value.intValue();
		} catch (InterruptedException e) {
		}
		return -1;
	}

	public int getAudioData(byte[] audioData, int length) {
		return getNativeAudioData(audioData, length);
	}

	private native int getNativePreviewData(byte[] audioData, int length);

	private native int getNativeAudioData(byte[] audioData, int length);

	// 播放器内核预览
	public void startCreatePreview(String filePath) {
		// Flags are reset before the path check, so with a null, empty or missing path they read
		// not stopped, no picture and no error, yet startpreview is not called.
		previewStopped = false;
		previewPictureCreated = false;
		previewError = false;
		
		if(filePath != null && !filePath.equals(""))
		{
			File file = new File(filePath);
			if (file.exists()) {
				Logger.debug("NativePlayerN", "startpreview filePath: " + filePath);
				this.startpreview(filePath);
			}
		}
	}

	public void stopCreatePreview() {
		// Only sets the Java-side flags; the native core is not told.
		previewStopped = true;
		previewPictureCreated = false;
		previewError = false;
	}


	public int screenshot(String path) {
		// Stores the path first, then passes the core's return code back unchanged.
		screenshotPath = path;
		
		return startScreenshot();
		
	}

	@Override
	public void playerDetach() {
		playerdetach();
	}
	
	
	
	
	public int getDownloadSpeed()
	{
		Logger.debug("NativePlayerN",
				"getDownloadSpeed called!!!!!!!!!!!!!!!!!!!!");
		// Returns 0 when no PlayerService is attached.
		if (playerService != null) {
			return playerService.getDownloadRate();
		}
		return 0;
	}

	@Override
	public int getVideoWidth() {

		return playergetVideoWidth();
	}

	@Override
	public int getVideoHeight() {

		return playergetVideoHeight();
	}

	public int notifyIndexPosition(long pos) {
		// Returns -1 when no service is attached, otherwise the service's result.
		if (playerService != null) {
			return playerService.seekFileIndex(pos);
		}
		return -1;
	}

	@Override
	public void setPlayerService(PlayerService playerService) {
		this.playerService = playerService;
	}

	public void createNetTaskThumbnail(String path) {
		// Unlike screenshot, the native return code is discarded; onPictureSize clears the flag
		// and path when the core reports an empty picture.
		thumbnailPending = true;
		thumbnailPath = path;
		
		startScreenshot();
	}

	public int notifySeekPosition(long pos) {
		return -1;
	}
	/**
	 * 获取播放器内核当前速率;
	 * 
	 * @return 播放器内核当前速率;
	 */
	@Override
	public int getPlayerVideoRate() {
		// Static native method reached through this; getPlayerAudioRate and getPlayerStat follow
		// the same pattern.
		return this.getVideoRate();
	}

	/**
	 * 获取播放器内核当前音频速率;
	 * 
	 * @return 播放器内核当前音频速率;
	 */
	public int getPlayerAudioRate() {
		return this.getAudioRate();
	}

	/**
	 * 获取播放器内核当前状态信息;
	 * 
	 * @return 播放器内核当前状态信息;
	 */
	public String getPlayerStat() {
		return this.getStat();
	}

}
