/*
 * Runs the one-time start-up of the native P2P layer on its own thread, reading paths, context and
 * settings from a P2PServiceManager and writing its results back there. start() first sets the
 * manager's p2pStarted to false and reserved to true. run() then checks the cache directory and SD
 * card, reads config, makes sure the download cache folder exists, initializes the SDK through
 * P2PJniWrapper and sets its network and upload state. Only when every step passes does run()
 * reverse the two flags, recreate tasks, start the manager's timer and report state 1; any early
 * return leaves the flags as start() set them.
 */
package com.solletia.player.core.p2p.service;

import com.solletia.player.utils.Logger;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.SdCardUtils;

import java.io.File;

final class P2PThread extends Thread
{
    final P2PServiceManager manager;

    private boolean started =false;

    public P2PThread(final P2PServiceManager mgr)
    {
        super("P2PThread");
        this.manager = mgr;

        Logger.info(manager.logTag, "new P2P thread. ");
    }

    @Override
    public final void run()
    {
        // Without a path provider and its cache directory nothing else can be resolved, so run()
        // stops before touching the manager's cache or config.
        if (null == manager.pathProvider || null == manager.pathProvider.getCacheDir())
        {
            Logger.error(manager.logTag, "IP2pBuilder is not null or IP2pBuilder.getCacheDir() is null! don't init p2p , only return!");
            return;
        }

        P2PServiceManager.checkP2pCache(manager);
        P2PServiceManager.readConfig(manager);
        Logger.info(manager.logTag, "P2P thread. run");

        // 判断SD卡是否存在
        if (!SdCardUtils.isAvailable())
        {
            Logger.error(manager.logTag, "sdcard is not available! don't init p2p , only return!");
            return;
        }

        // 更新配置文件路径
        manager.tag = manager.pathProvider.getConfigPath();

        Logger.debug(manager.logTag, "p2p config path:" + manager.tag + " is release : " + true);

        // 取得下载缓存路径,如果SD卡没有那么p2p不能启动
        final String cachePathString = P2PServiceManager.resolveStoragePath(manager);
        Logger.debug(manager.logTag, "p2p cache path : " + cachePathString + " now check exists");

        try
        {
            // Exceptions from these File checks are caught below and also end run(), so the SDK is
            // never initialized without a cache folder.
            final File fcp = new File(cachePathString);
            if (!fcp.exists())
            {
                Logger.debug(manager.logTag, "not exists ,try to create one. path: " + cachePathString);
                // Missing parent directories are created too; a failure makes run() return.
                if (!fcp.mkdirs())
                {
                    Logger.error(manager.logTag, "create p2pcache directory failed ,so sd card is not available! return!");
                    return;
                }

                // 第一次创建p2pcache目录,记录
                P2PServiceManager.markSdcardChanged(manager);
            }

        }
        catch (Exception e)
        {
            Logger.error(manager.logTag, "check p2pcache path but exceptioned ,return, msg: " + e.getMessage());
            return;
        }

        Logger.debug(manager.logTag, "call init p2p , and ConfigPath: " + manager.tag);
        // 初始化P2P SDK
        P2pInitParam param = new P2pInitParam();
        // The HTTP port is set on the parameter object before init, which also receives the config
        // path stored in manager.tag above.
        param.httpPort = manager.pathProvider.getHttpPort();
        P2PJniWrapper.init(manager.tag, manager.pathProvider.getDataPath(), param);
        // 没有WiFi且不允许(或没有)移动网络时关闭网络，否则打开网络，仅WiFi下允许上传
        if (!NetworkUtils.isWifi(manager.context) && !(manager.canUse3G && NetworkUtils.is3G(manager.context)))
        {
            // With no WiFi, and either canUse3G false or no 3G connection, the network is turned
            // off and the upload state is left unchanged. On WiFi the network and upload are both
            // on. With 3G allowed and active but no WiFi, the network is on and upload is off.
            P2PJniWrapper.setNetworkStatus(false);
        }
        else {
            if (NetworkUtils.isWifi(manager.context)) {
                P2PJniWrapper.setUploadStatus(true);
            } else {
                P2PJniWrapper.setUploadStatus(false);
            }
            P2PJniWrapper.setNetworkStatus(true);
        }

        P2PJniWrapper.setDefaultDownPath(cachePathString);

        // 启动sdk的最小文件缓冲
        P2PJniWrapper.setSmallFile(true);

        Logger.info(manager.logTag, "start P2P over");

        synchronized (this)
        {
            // Both flags are set together under the thread's own monitor, which start() also
            // holds, so the pair changes as one.
            manager.p2pStarted = true;
            manager.reserved = false;
        }
        P2PServiceManager.recreateTasksOnSdcardChange(manager);
        // 初始监听，判断网络后通知上层
        manager.setNetworkFlag(false);

        // 启动定时器
        manager.startTimer();
        manager.notifyP2PStateChanged(1);
    }

    @Override
    public final synchronized void start()
    {
        synchronized (this) {
            manager.p2pStarted = false;
            manager.reserved = true;
        }

        Logger.info(manager.logTag, "start P2P thread. ");

        super.start();
    }
}
