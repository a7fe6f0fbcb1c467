/*
 * Base full-screen video activity that subclasses finish by supplying the intent parsing, the
 * control view and the buffering text. onCreate builds a black container, a SurfaceView and the
 * controller's view, and registers this activity as the controller's PlaybackControl and
 * PlayerUiCallback. Playback starts in startPlayIfReady once the surface exists and, for paths
 * under ServerConfig's base URL, once the P2P manager reports state 1. Either surfaceCreated or
 * onP2PStateChanged can trigger it, whichever makes the last condition true. Callbacks from
 * BasePlayerWrapper feed duration, position, buffering and errors to the controller. onPause
 * detaches and pauses the player, later focus regains reattach and resume it, and completion, some
 * errors and the back key go through finishPlayer.
 */
package com.solletia.player.core.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solletia.player.core.config.ServerConfig;
import com.solletia.player.core.p2p.IP2PManager;
import com.solletia.player.core.p2p.IP2PStateListener;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.widget.PlayerContainerView;
import com.solletia.player.utils.BrightnessUtils;
import com.solletia.player.utils.Logger;

import java.util.BitSet;

public class BasePlayerActivity extends Activity implements PlaybackControl,
        PlayerCallback, IP2PStateListener, SurfaceHolder.Callback,
        PlayerUiCallback {

    private static final String TAG = "BasePlayerActivity";
    private String playPath;
    private String fileName;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed. startPlayIfReady and the
     * focus-regain path both require it.
     */
    private boolean surfaceCreated = false;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private PlayerWrapper playerWrapper;
    private PlayerControlBase playerController;
    private PlayerContainerView playerContainer;
    private View controlView;
    /**
     * Passed to the wrapper right after startPlay.
     */
    private int startPosition = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Despite its name, this is the display mode value from setDisplayMode. It is handed to the
     * container whenever the surface layout is recomputed.
     */
    private int progress = 0;
    private CharSequence emptyText;
    private float brightness;
    private int maxVolume;
    private int currentVolume;
    private boolean autoBrightness = false;
    private boolean isActive = false; // 界面是否处于前台
    /**
     * The first focus gain after creation is not treated as a return from background. Only later
     * gains rebind the surface and resume.
     */
    private boolean firstWindowFocus = true;
    private AudioManager audioManager;
    /**
     * Set true by onVideoInfo and resumePlayback, false by pausePlayback. While it is false,
     * onPlayPosition drops updates.
     */
    private boolean canStart = false;		//流播放是否准备好
    /**
     * Set by finishPlayer so that the onPause that follows finish() does not touch the closed
     * player.
     */
    private boolean finished = false;
    /**
     * Computed in setPlayPath. When true, playback also waits for the P2P manager to be ready.
     */
    private boolean isPlayQvodUrl = false; // 是否播放qvod url
    private IP2PManager p2pManager = null;
    private BroadcastReceiver batteryReceiver = null;

    // ////////////////////////////////////////////////////
    // //////////////////////////////////////////////////
    // 子类重写方法
    // ///////////////////////////////////////////////////
    /**
     * 初识化Intent参数
     */
    protected int resolveIntent() {
        // The default of -1 makes onCreate call onResolveFailed and stop. A subclass must override
        // this, return 0 and call setPlayPath.
        return -1;
    }

    protected PlayerControlBase createController() {
        // With the default null, onCreate throws a RuntimeException, so subclasses must return a
        // controller whose createView is non-null.
        return null;
    }

    /**
     * 更新电池信息
     */
    protected void updateBatteryInfo(int level, int scale, int status) {
        // Multiplying before dividing keeps integer precision: level 45 and scale 90 give 4500 /
        // 90 = 50, whereas 45 / 90 * 100 would give 0.
        int percent = level * 100 / scale;
        playerController.setBatteryPercent(percent);
    }

    /**
     * 在onCreate方法结束时调用
     */
    protected void onAfterCreate() {
    }

    /**
     * 不能播放
     * 
     * @param res
     */
    protected void onResolveFailed(int res) {
        finish();
    }

    protected CharSequence formatBufferingText(int percent, int speed,
            int accPlayerSpeed) {
        // The default shows only the percent, for example 37 becomes "37%". onCreate calls this
        // with zeros to build emptyText, which is "0%" by default.
        StringBuilder builder = new StringBuilder();
        builder.append(percent).append("%");
        return builder.toString();
    }

    // ////////////////////////////////////////////////////
    // //////////////////////////////////////////////////
    // 设置屏幕亮度、音量
    // ///////////////////////////////////////////////////
    // 设置屏幕亮度
    @Override
    public final void setBrightness(float percent) {
        BrightnessUtils.setBrightness(this, percent);
    }

    // 设置系统音量
    @Override
    public final void setVolume(int volume) {
        // A flags value of 0 changes the music stream without showing the system volume panel. The
        // new level is cached in currentVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        currentVolume = volume;
    }

    // ////////////////////////////////////////////////////
    // //////////////////////////////////////////////////
    // 是否可以播放， 播放，暂停，恢复，关闭播放
    // ///////////////////////////////////////////////////
    private void setPlayerActive(boolean active) {
        // The wrapper is null after finishPlayer or onDestroy, so the call is skipped then.
        if (playerWrapper != null) {
            playerWrapper.setCanStartPlay(active);
        }
    }

    private boolean isPlayerPlaying() {
        return playerWrapper != null && playerWrapper.isStarted();
    }

    private void pausePlayback() {
        canStart = false;
        // Assumes a non-null wrapper. The callers reach this only after checking isPlayerPlaying
        // or isStarted.
        playerWrapper.pausePlayback();
        playerController.onFinish();
    }

    private void resumePlayback() {
        canStart = true;
        playerWrapper.resumePlayback();
        playerController.onStart();
    }

    protected final void setPlayPath(String path) {
        Logger.debug(TAG, "setPlayPath path: " + path);
        this.playPath = path;
        // For either 7-character scheme prefix, the prefix is cut off and one trailing "|" is
        // dropped, and the name is the text after the last "|". For example, "a|b|c|" after the
        // prefix becomes "a|b|c", which gives "c".
        if (path == null) {
            fileName = null;
        } else if (path.startsWith("qvod://")) {
            String replace = "|";
            path = path.substring(7);
            if (path.endsWith(replace)) {
                path = path.substring(0, path.length() - 1);
            }
            fileName = path.substring(path.lastIndexOf(replace) + 1);
        } else if (path.startsWith("bdhd://")) {
            String replace = "|";
            path = path.substring(7);
            if (path.endsWith(replace)) {
                path = path.substring(0, path.length() - 1);
            }
            fileName = path.substring(path.lastIndexOf(replace) + 1);
        } else {
            // Takes the last path segment. With no "/", lastIndexOf returns -1, so the whole path
            // becomes the name.
            fileName = path.substring(path.lastIndexOf("/") + 1);
        }
        // Tests the untrimmed playPath, not the local path that was cut down above.
        isPlayQvodUrl = (playPath != null && playPath
                .startsWith(ServerConfig.getBaseUrl()));
    }

    // ////////////////////////////////////////////////////
    // //////////////////////////////////////////////////
    // 界面相关的函数
    // ///////////////////////////////////////////////////
    private void updateSurfaceSize(int currentProgress) {
        // The container is null before createPlayerContainer has run, so layout requests from that
        // point are ignored.
        if (playerContainer != null) {
            playerContainer.updateSurfaceLayout(currentProgress, videoWidth,
                    videoHeight);
        }
    }

    private void createPlayerContainer() {
        playerContainer = new PlayerContainerView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        playerContainer.setBackgroundColor(Color.BLACK);
        // setContentView replaces all content views, so the controller view has to be added again
        // afterwards, as onPlayError does for error 1.
        setContentView(playerContainer, lp);
    }

    private void createSurfaceView() {
        // Detaches this activity from the previous SurfaceView's holder before replacing it, so
        // the old surface's callbacks stop changing surfaceCreated.
        removeSurfaceCallback();
        surfaceView = new SurfaceView(this);
        playerContainer.setSurfaceView(surfaceView, progress);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    }

    private void removeSurfaceCallback() {
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            Logger.debug(TAG, "removeSurfaceHolder holder : " + holder);
            if (holder != null) {
                holder.removeCallback(this);
            }
        }
    }

    /**
     * 判断当前surface是否有效
     */
    private boolean isSurfaceValid() {
        // Stays false if surfaceView or its holder is null, because the exception is caught and
        // logged.
        boolean isSurfaceValid = false;
        try {
            isSurfaceValid = surfaceView.getHolder().getSurface().isValid();
        } catch (Exception e) {
            Logger.error(TAG,
                    "checkSurfaceValid Exception : " + e.toString());
        }
        return isSurfaceValid;
    }

    // ////////////////////////////////////////////////////
    // //////////////////////////////////////////////////
    // 播放器各个状态
    // ///////////////////////////////////////////////////
    @Override
    public final void seekTo(int progress, int type) {
        Logger.debug(TAG, "seek progress: " + progress + " type: " + type);
        // Seeks are ignored until the player has started. The type argument is only logged.
        if (playerWrapper != null && playerWrapper.isStarted()) {
            playerWrapper.seekTo(progress);
        }
    }

    @Override
    public final void setDisplayMode(int progress) {
        this.progress = progress;
        updateSurfaceSize(this.progress);
    }

    @Override
    public final void resumePlayer() {
        // A started player is resumed. Otherwise the wrapper is only allowed to start once it is
        // ready.
        if (isPlayerPlaying()) {
            resumePlayback();
        } else {
            setPlayerActive(true);
        }
    }

    @Override
    public final void pausePlayer() {
        if (isPlayerPlaying()) {
            pausePlayback();
        } else {
            setPlayerActive(false);
        }
    }

    @Override
    public void stop() {
    }

    // 各个状态的监听
    @Override
    public final void onBufferingStart() {
        // Shows emptyText ("0%" by default) as the title while buffering.
        playerController.setTitle(emptyText);
    }

    @Override
    public final void onBufferingEnd() {
        Logger.debug(TAG, "onBufferEnd");
        playerController.onBufferingEnd();
    }

    /**
     * 播放准备完成，获取视频宽高和时长
     */
    @Override
    public final void onVideoInfo(int width, int height, int duration) {
        

        this.videoHeight  = height;
        this.videoWidth = width;
        
        playerController.setTotalDuration(duration);
        playerController.onStart();
        int screenOrientation = getResources().getConfiguration().orientation;
        Logger.debug(TAG, "onPlayPrepared width: " + width + " height: "
                + height + " ori: " + screenOrientation + " duration: "
                + duration);
        // 横竖屏切换
        if (videoWidth < videoHeight
                && screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏显示
            playerController.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else if (videoWidth > videoHeight
                && screenOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            playerController.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }

        updateSurfaceSize(progress);
        // From here on, onPlayPosition forwards positions to the controller. The controller,
        // hidden since onCreate, is shown below.
        canStart = true;
        Logger.debug(TAG, "onPlayPrepared canStart: " + canStart);
        playerController.setShown(true);
    }

    @Override
    public final void onBufferStatus(int percent, int speed,
            int accPlayerSpeed) {
        Logger.debug(TAG, "onBuffering percent: " + percent + " speed: "
                + speed + " accSpeed: " + accPlayerSpeed);
        // The subtitle text comes from formatBufferingText, so subclass formatting applies to it.
        CharSequence text = formatBufferingText(percent, speed, accPlayerSpeed);
        playerController.setSubtitle(text);
    }

    @Override
    public final void onPlayPosition(int progress) {
        // Position updates are skipped before playback is prepared or paused, and while the
        // controller is locked.
        if (!canStart || playerController.isLocked()) {
            return;
        }
        playerController.setPlayPosition(progress);
    }

    @Override
    public final void onCompletionPosition(int progress) {
        Logger.debug(TAG, "onPlayFinshed progress: " + progress);
        finishPlayer();
    }

    @Override
    public void onPlayError(int error) {
        Logger.error(TAG, "onError : " + error);
        // Codes 0 and 5 close the player. Code 1 rebuilds the container and surface, and re-adds
        // controlView with its existing layout params because setContentView dropped it. Any other
        // code is only logged.
        switch (error) {
        case 0:
            finishPlayer();
            break;
        case 1:
            createPlayerContainer();
            createSurfaceView();
            addContentView(controlView, controlView.getLayoutParams());
            break;
        case 5:
            finishPlayer();
            break;
        }
    }

    protected boolean canPlay() {
        // Paths outside the base URL can always play. Paths under it wait for P2P readiness.
        return isPlayQvodUrl ? (isP2pReady()) : true;
    }

    private boolean isP2pReady() {
        // Only a state value of 1 counts as ready.
        return p2pManager != null
                && p2pManager.getP2PState() == 1;
    }

    @Override
    public void onP2PStateChanged(int p2pState) {
        Logger.debug(TAG, "onP2PStateChanged state: " + p2pState
                + " mSurfaceViewCreated: " + surfaceCreated
                + " mIsPlayQvodUrl: " + isPlayQvodUrl);
        // The listener is removed after the first ready state so later changes do not restart
        // playback. If the surface is not created yet, surfaceCreated starts playback later
        // through its own call to startPlayIfReady.
        if (p2pState == 1
                && isPlayQvodUrl) {
            startPlayIfReady();
            p2pManager.removeP2PStateListener(this);
        }
    }

    public final void startPlayIfReady() {
        Logger.debug(TAG, "surfaceCreated canPlayPath " + canPlay()
                + " mPlayPath: " + playPath);
        // Both conditions must hold, and each of the two triggers rechecks both.
        if (surfaceCreated && canPlay()) {
            String path = playPath;
            Logger.debug(TAG, "startPlay path: " + path
                    + " mIsPlayQvodUrl: " + isPlayQvodUrl);
            if (playerWrapper != null && path != null) {
                playerWrapper.startPlay(path);
                playerWrapper.setStartPosition(startPosition);
                if (isPlayQvodUrl && p2pManager != null) {
                    // Page value 1 is set when base-URL playback starts, and onDestroy sets 2.
                    p2pManager.setOnWhichPage(1);
                }
            }
        }
    }

    public final void finishPlayer() {
        // The flag is set before finish() so the onPause that follows skips the wrapper. onDestroy
        // then finds the wrapper null.
        finished = true;
        if (playerWrapper != null) {
            playerWrapper.closePlayer();
            playerWrapper = null;
        }
        removeSurfaceCallback();
        finish();
    }

    @Override
    public final void onBitFieldUpdate(BitSet bitField, int pieceSize) {
        playerController.setBufferedSegments(bitField, pieceSize);
    }

    // ////////////////////////////////////////////////////
    // //////////////////////////////////////////////////
    // 主要生命周期
    // ///////////////////////////////////////////////////
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG,
                "onConfigurationChanged " + newConfig.orientation);
        // Runs only for configuration changes the activity declares it handles. Otherwise the
        // activity is recreated and onCreate runs again.
        updateSurfaceSize(progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onPathChanged(fileName) and isPlayQvodUrl below read what setPlayPath stored, so a subclass
        // must call setPlayPath inside resolveIntent. An early return leaves the controller and
        // batteryReceiver null, and onDestroy and onKeyDown allow for that.
        int result = resolveIntent();
        Logger.debug(TAG, "onCreate resovleIntent return res: "+ result);
        if (result != 0) {
            onResolveFailed(result);
            return;
        }
        // 设置强制横屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 获取进度条的空文本字符串
        emptyText = formatBufferingText(0, 0, 0);
        // Player音量
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取系统音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取音量最大值
        // 屏幕亮度
        autoBrightness = BrightnessUtils.isAutoBrightness(this);
        Logger.debug(TAG, "initScreenBright mAutoBrightness: "
                + autoBrightness);
        // Auto brightness is turned off only on SDK versions below 8. onDestroy restores
        // brightness under the same condition.
        if (autoBrightness && BrightnessUtils.getSdkVersion() < 8) {
            // 关闭自动调节
            BrightnessUtils.disableAutoBrightness(this);
        }   
        // The current brightness is saved before it is read and given to the controller.
        BrightnessUtils.saveBrightness(this);
        brightness = BrightnessUtils.getBrightness(this);
        // 创建Player页面初始化
        playerWrapper = new BasePlayerWrapper(this);
        playerWrapper.setPlayerCallback(this);
        createPlayerContainer();
        createSurfaceView();
        playerController = createController();
        // createView is called here and again on the next line. The view that is added is the
        // second result.
        if (playerController == null || playerController.createView() == null) {
            throw new RuntimeException("需要设置操作视图");
        }
        controlView = playerController.createView();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(controlView, lp);
        playerController.setPlaybackControl(this);
        playerController.setPlayerUiCallback(this); 
        // Hidden until onVideoInfo reports the video size.
        playerController.setShown(false);
        playerController.setBrightness(brightness);
        playerController.setMaxVolume(maxVolume);
        playerController.setVolume(currentVolume);
		playerController.onPathChanged(fileName);
        // P2P 管理
        p2pManager = createP2pManager();
        if (isPlayQvodUrl) {
            playerController.setTitle(emptyText);
            // A listener is registered only when P2P is not yet ready. If it is already ready,
            // surfaceCreated starts playback directly.
            if (!isP2pReady() && p2pManager != null) {
                p2pManager.addP2PStateListener(this);
            }
        }
        
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state immediately. A missing extra reads as 0.
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 0);
                int status = intent.getIntExtra("status", 0);
                updateBatteryInfo(level, scale, status);
            }
        };
        IntentFilter intentfilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        // 监听电池信息
        registerReceiver(batteryReceiver, intentfilter);
        onAfterCreate();
    }

    protected IP2PManager createP2pManager() {
        return P2PManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.warn(TAG, "---onDestroy-----");
        if (autoBrightness && BrightnessUtils.getSdkVersion() < 8) {
            BrightnessUtils.restoreBrightness(this);
        }
        // The listener is removed again here in case readiness never arrived.
        if (p2pManager != null) {
            p2pManager.setOnWhichPage(2);
            p2pManager.removeP2PStateListener(this);
        }
        // The receiver is null when onCreate returned early after a failed resolveIntent.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        // Destroyed without finishPlayer having run: the player is closed here.
        if (playerWrapper != null) {
            playerWrapper.closePlayer();
            playerWrapper = null;
        }
        removeSurfaceCallback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug(TAG, "-onKeyDown--KeyEvent.KEYCODE_BACK");
        // The controller gets the first chance to consume any key.
        if (playerController != null && playerController.canHandleKey(keyCode)) {
            return true;
        }

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is consumed on key down and acted on in onKeyUp, so one press finishes the
            // player exactly once.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            Logger.debug(TAG, "-onKeyUp--KeyEvent.KEYCODE_BACK");
            finishPlayer();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.warn(TAG, "-----onPause--------");
        isActive = false;
        // Blocks a new start while in the background. A started player is detached from its
        // surface and paused, and pausePlayback also clears canStart.
        if (!finished && playerWrapper != null) {
            playerWrapper.setCanStartPlay(false);
            if (playerWrapper.isStarted()) {
                playerWrapper.detachPlayer();
                pausePlayback();
            }
        }
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume: " + this);
        super.onResume();
        isActive = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.debug(TAG, "onWindowFocusChanged hasFocus: " + hasFocus
                + " mFirstWindowsFocus: " + firstWindowFocus);
        // Only focus regains after the first one resume playback from the background.
        if (hasFocus && !firstWindowFocus) {
            Logger.info(TAG, "resumePlayFromBackground");
            if (playerWrapper != null) {
                boolean canPlay = canPlay();
                Logger.debug(TAG, "resumePlayFromBackground canPlay: "+ canPlay);
                if (canPlay) {
                    // Without P2P readiness, the wrapper stays blocked and the player is not
                    // resumed.
                    playerWrapper.setCanStartPlay(true);
                }
                if (playerWrapper.isStarted()) {
                    Logger.info(TAG, "resumePlayFromBackground mSurfaceViewCreated: "+ surfaceCreated);
                    if (surfaceCreated) {
                        // 重新设置surface holder
                        surfaceHolder = surfaceView.getHolder();
                        playerWrapper.setSurfaceHolder(surfaceHolder);
                    }
                    updateSurfaceSize(progress);
                    if (canPlay) {
                        playerController.setShown(true);
                        resumePlayback();
                    }
                }
            }
        }
        // Cleared on any focus change, including a loss, so the next gain counts as a resume.
        firstWindowFocus = false;
    }

    // ////////////////////////////////////////////////////
    // //////////////////////////////////////////////////
    // SurfaceChanged监听
    // ///////////////////////////////////////////////////
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        Logger.info(TAG, "surfaceChanged holder:" + holder);
        updateSurfaceSize(progress);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug(TAG, "surfaceCreated holder: " + holder + " getHodler: "
                + surfaceView.getHolder());
        Logger.debug(TAG, "surfaceCreated isSurfaceValid: "+ isSurfaceValid() + " mPlayerWrapper: " + playerWrapper + " mIsActive: " + isActive);

        // The flag is set even while inactive, but the holder is bound only after onResume has set
        // isActive. An inactive creation is handled later by onWindowFocusChanged.
        surfaceCreated = true;
        if (isActive) {
            surfaceHolder = surfaceView.getHolder();
            if (playerWrapper != null) {
                Logger.info(TAG, "mPlayerWrapper.hasInitPlayer() "+ playerWrapper.isPlayerCreated());
                // An existing player only needs the new holder. Otherwise the player is created,
                // bound and then started if the P2P and path conditions allow it.
                if (playerWrapper.isPlayerCreated()) {
                    playerWrapper.setSurfaceHolder(surfaceHolder);
                } else {
                    playerWrapper.initPlayer();
                    playerWrapper.setSurfaceHolder(surfaceHolder);
                    startPlayIfReady();
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.warn(TAG, " -surfaceDestroyed--holder:" + holder);
        // Only the flag is cleared. The player keeps its holder until onPause detaches it.
        surfaceCreated = false;
    }
}
