package com.solletia.plugin.for_360yunpan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import com.solletia.player.CrashHandler;
import com.solletia.player.core.play.LibLoadHelper;
import com.solletia.player.core.play.PlayUtil;
import com.solletia.player.core.p2p.IP2PManager;
import com.solletia.player.core.p2p.P2PManager;
import com.solletia.player.core.player.BasePlayerActivity;
import com.solletia.player.core.player.PlayerControlBase;
import com.solletia.player.utils.QvodUtils;
import com.solletia.player.utils.Logger;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.SizeFormatter;
import com.solletia.plugin.core.api.mapping.params.StartStatParam;
import com.solletia.plugin.core.playcheck.BothHandsPlayController;
import com.solletia.plugin.core.stat.StartStatBuilder;
import com.solletia.plugin.core.stat.StatService;
import com.solletia.plugin.core.update.UpdateListener;
import com.solletia.plugin.core.update.UpdateManager;
import com.solletia.plugin.for_360yunpan.R;
import com.solletia.plugin.widget.DialogHelper;

import java.io.Serializable;
import java.net.URLDecoder;

/**
 * 云盘播放框架插件
 */
public class PluginPlayerActivity extends BasePlayerActivity implements
        UpdateListener {

    /** 是否有权限播放 */
    boolean playAllowed = false;
    /**
     * The accepted play path, set only by resolveIntent and left null when the intent is rejected.
     * It is read for logging, for the P2P hash checks and for the release in onDestroy.
     */
    String playPath2 = null;

    /**
     * Assigned in createP2pManager. onAfterCreate and onP2PStateChanged dereference it for a P2P
     * path, so that method has to have run first.
     */
    private IP2PManager p2pSession;

    /**
     * Both PlayCheckTask and dialog button 2 call sendStartStat, and this flag limits the
     * start statistics to one send per activity.
     */
    private boolean startStatSent = false;
    /**
     * Stays -1 until updateBatteryInfo first runs, then holds 1 to 5.
     */
    private int batteryStatus = -1;

    /**
     * Set only by dialog button 3 and passed to release in onDestroy.
     */
    boolean stopRequested = false;
    /** 对话框消失监听器 */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface arg0) {
            // Pairs with the pausePlayer call made before each dialog that gets this listener, so
            // playback resumes however the dialog closes.
            resumePlayer();
        }
    };

    /** 对话框按钮点击监听器 */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Logger.debug("PluginPlayerActivity",
                    "DialogInterface onClick which: " + which);
            // Dismissing first also fires dismissListener for dialogs created with one, so
            // playback resumes before the chosen action runs.
            dialog.dismiss();
            // Ids 0 and 1 come from the update dialog, 2 and 3 from the 3G prompt, 4 from the CPU
            // dialog, and 5 and 1 from the full-version dialog; id 1 only dismisses.
            switch (which) {
            case 0:
                updateManager.upgradePlugin();
                break;
            case 3:
                stopRequested = true;
                finishPlayer();
                break;
            case 5:
                updateManager.updateToFullVersion();
                break;
            // 退出播放器
            case 4:
                finish();
                break;
            case 2:
                // Allows 3G on the shared P2P manager, then follows the same steps as a result of 0
                // in PlayCheckTask, with the flag set before startPlayIfReady.
                P2PManager.getInstance(PluginPlayerActivity.this).pauseAll();
                playAllowed = true;
                startPlayIfReady();
                sendStartStat();
                break;
            default:
                break;
            }
        }
    };

    /** 更新管理器 */
    UpdateManager updateManager;

    /**
     * Sends the start statistics through StatService at most once, so the first caller wins.
     * batteryStatus is whatever updateBatteryInfo last set, or -1 if it has not run yet.
     */
    final void sendStartStat() {
        Logger.debug("PluginPlayerActivity", "sendStartStat mBatteryStatus: "
                + batteryStatus);
        if (!startStatSent) {
            startStatSent = true;
            boolean connected = NetworkUtils.isConnected(this);

            int networkType = NetworkUtils.getNetworkType(this);

            StartStatBuilder builder = new StartStatBuilder();

            builder.setNetworkType(networkType);
            builder.setBatteryStatus(batteryStatus);
            builder.setOffline(!connected);

            StartStatParam startParam = builder.getStartParam();

            Intent intent = new Intent(this, StatService.class);
            intent.setAction("QvodPlayer.START_STAT");

            // Statistics are marked for posting only when connected; when offline they still reach
            // the service, with setOffline true.
            intent.putExtra("stat_need_post", connected);

            // The cast selects the Serializable overload of putExtra.
            intent.putExtra("stat_start", (Serializable) startParam);

            startService(intent);
        }
    }

    /**
     * The checks run in a fixed order, so the first failure decides the code. Missing native
     * libraries give -2 before the intent is read, and a missing intent gives -1. An installed
     * full player gives -3 even for a valid path, and only after that is the URI examined.
     */
    @Override
    protected final int resolveIntent() {
        boolean supportCpu = LibLoadHelper.areLibsAvailable(this);
        Logger.debug("PluginPlayerActivity", "resovleIntent supportCpu: "
                + supportCpu);
        if (!supportCpu) {
            return -2;
        }

        Intent intent = getIntent();
        if (intent == null) {
            return -1;
        }
        // check if full version installed
        if (QvodUtils.isPackageInstalled(this, "com.solletia.player")) {
            return -3;
        }

        Uri uri = intent.getData();
        if (uri != null) {
            String playPath = uri.toString();
            if (playPath != null
                    && (playPath.startsWith("http://") || playPath
                            .startsWith("file://"))) {
                if (playPath.startsWith("file://")) {
                    playPath = URLDecoder.decode(playPath);
                }
            } else {
                playPath = null;
            }
            Logger.debug("PluginPlayerActivity", "resovleIntent playPath: "
                    + playPath);
            if (playPath != null) {
                // The path is stored both here and in the base class, so a return of 0 means both
                // hold the same path.
                playPath2 = playPath;
                setPlayPath(playPath);
                return 0;
            }
        }
        return -1;
    }

    @Override
    public final void onP2PStateChanged(int state) {
        Logger.debug("PluginPlayerActivity", "onP2PStateChanged state: "
                + state);
        // A P2P URL's check asks the P2P service, so it starts once P2P is online.
        if (state == 1 && PlayUtil.extractQvodHash(playPath2) != null) {
            // The listener is removed before the task starts, so a later state change cannot
            // launch a second check.
            p2pSession.removeP2PStateListener(this);
            new PlayCheckTask(this).execute(new String[] { playPath2 });
        }
    }

    @Override
    protected final void updateBatteryInfo(int cachePercent, int loadingTime,
            int loadingSpeed) {
        super.updateBatteryInfo(cachePercent, loadingTime, loadingSpeed);

        // A loadingSpeed of 2 gives status 1. Otherwise the integer cachePercent*100/loadingTime
        // picks 2 to 5 at the thresholds 30, 50 and 80: 20 and 50 give 40 and status 3, while 59
        // and 200 give 29.5, which truncates to 29 and status 2.
        if (loadingSpeed == 2) {
            batteryStatus = 1;
        } else {
            int p = cachePercent * 100 / loadingTime;
            if (p < 30) {
                batteryStatus = 2;
            } else if (p < 50) {
                batteryStatus = 3;
            } else if (p < 80) {
                batteryStatus = 4;
            } else {
                batteryStatus = 5;
            }
        }
    }

    @Override
    protected final void onAfterCreate() {
        Logger.debug("PluginPlayerActivity", "startCheckTask play path: "
                + playPath2);
        // The permission check runs only for an accepted path (a P2P URL's once P2P is online), while
        // the update check below always runs.
        if (playPath2 != null && (PlayUtil.extractQvodHash(playPath2) == null || p2pSession.getP2PState() == 1)) {
            new PlayCheckTask(this).execute(new String[] { playPath2 });
        }
        // Created on every call, whether or not a check was started; the listener's cases 0 and 5
        // call into it.
        updateManager = new UpdateManager(this, this);
        updateManager.checkUpdateIfDue();
    }

    @Override
    protected final void onResolveFailed(int error) {
        // Code -3 forwards the launch to the full player, -2 shows the CPU dialog, and any other
        // code shows a toast and closes the activity.
        switch (error) {
        case -3: {
            // jump to full version
            Intent oldIntent = getIntent();
            // Data, type and extras are copied onto the new action so the full player receives the
            // same request, and then this activity closes.
            Intent newIntent = new Intent(
                    "QvodPlayer.VIDEO_PLAY_ACTION");
            newIntent.setDataAndType(oldIntent.getData(), oldIntent.getType());
            Bundle bundle = oldIntent.getExtras();
            if (bundle != null) {
                newIntent.putExtras(bundle);
            }
            Logger.debug("PluginPlayerActivity",
                    "checkFullVerInstalled old getPackage: "
                            + oldIntent.getPackage());
            startActivity(newIntent);
            finish();
        }
            break;

        case -2:
            // The dialog cannot be cancelled, so its confirm button, id 4, is the way out, and the
            // listener finishes the activity for that id.
            DialogHelper.createDialog(this, 4,
                    getString(R.string.confirm), -1, null,
                    getString(R.string.remind),
                    getString(R.string.cpu_incompatible), dialogClickListener,
                    null).setCancelable(false);
            break;
        default:
            Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT)
                    .show();
            finish();
            break;
        }
    }

    @Override
    protected final PlayerControlBase createController() {
        return new BothHandsPlayController(this);
    }

    @Override
    protected final IP2PManager createP2pManager() {
        p2pSession = P2PManager.getInstance(getApplicationContext());
        return p2pSession;
    }

    @Override
    protected final CharSequence formatBufferingText(int percentage, int secondBytes,
            int secondSpeed) {
        // Builds HTML and then converts it. For 45, 2048 and 512 the result is the buffer label
        // and 45%, then in parentheses the formatted 2048, a blue + and the formatted 512. A zero
        // percentage shows the buffering label instead, zero bytes drops the parentheses, and a
        // negative speed drops the blue part.
        StringBuilder builder = new StringBuilder();
        if (percentage > 0) {
            builder.append(getString(R.string.buffer)).append(percentage)
                    .append("%");
        } else {
            builder.append(getString(R.string.buffering));
        }
        if (secondBytes > 0) {
            builder.append("(").append(SizeFormatter.format(secondBytes));
            if (secondSpeed >= 0) {
                builder.append("<font color='#4894fd'>").append("+")
                        .append(SizeFormatter.format(secondSpeed))
                        .append("</font>");
            }
            builder.append(")");
        }
        return Html.fromHtml(builder.toString());
    }

    @Override
    public final void onUpdateFound() {
        // Paused here and resumed by dismissListener when the dialog closes.
        pausePlayer();
        // 提示发现升级版本
        DialogHelper.createDialog(this, 0,
                getString(R.string.upgrade_now), 1,
                getString(R.string.next_time),
                getString(R.string.upgrade),
                getString(R.string.upgrade_plugin), dialogClickListener,
                dismissListener);
    }

    @Override
    public final void onPlayError(int errorCode) {
        switch (errorCode) {
        case 0:
            Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT)
                    .show();
            break;
        case 2:
            // spaceWarningShown starts true, so only the first no-space error shows a toast and
            // later ones stay silent.
            if (spaceWarningShown) {
                spaceWarningShown = false;
                Toast.makeText(this, R.string.play_error_no_space,
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case 5:
            Toast.makeText(this, R.string.play_error_no_data,
                    Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
        // The base handler runs after any toast, for every code.
        super.onPlayError(errorCode);
    }

    private boolean spaceWarningShown = true;

    @Override
    protected final boolean canPlay() {
        // Only PlayCheckTask's result 0 and dialog button 2 set this to true.
        return playAllowed;
    }

    @Override
    public final void stop() {
        // Pauses and offers the full version instead of stopping; cancel, id 1, just dismisses the
        // dialog, and dismissListener resumes playback.
        pausePlayer();
        // 提示需升级至完整版
        DialogHelper.createDialog(this, 5,
                getString(R.string.update), 1,
                getString(R.string.cancel),
                getString(R.string.upgrade),
                getString(R.string.update_to_qvod), dialogClickListener,
                dismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs, so the crash handler already has this context during
        // base setup.
        CrashHandler.getInstance().setContext(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (p2pSession != null) {
            // The fields are copied into finals so the thread works with the values held at the
            // moment of destruction.
            final IP2PManager session = p2pSession;
            final String playPath = playPath2;
            final boolean stop = stopRequested;
            new Thread() {
                @Override
                public void run() {
                    // Task status is read only for a path that has a hash, and before the session
                    // is released.
                    String taskId = PlayUtil.extractQvodHash(playPath);
                    if (taskId != null) {
                        session.getTaskStatus(taskId);
                    }
                    session.release(stop);
                    P2PManager.resetInstance();
                }
            }.start();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("PluginPlayerActivity", "onNewIntent new");
    }

}
