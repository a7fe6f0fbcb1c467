/*
 * Holds static settings (channel, plugin subdirectory, crypt key) and derives the plugin file
 * paths from the SD card root on first use. Every getter calls ensurePathsInitialized, which
 * builds all paths once the root is known; configure replaces the settings and clears rootDir so
 * the paths are rebuilt. Paths read before configure use the default "/plugin/" directory.
 */
package com.solletia.plugin.core.storage;

import com.solletia.player.utils.SdCardUtils;

/**
 * 插件SD卡上的存储目录
 */
public final class PluginPaths {

    /** 频道 */
    private static String channelType;

    /** 插件目录 */
    private static String pluginDir;

    /** 根目录 */
    private static String rootDir;

    /** QPlugin目录 */
    private static String pluginRoot;

    /** 日志文件所在目录 */
    private static String logDir;

    /** QvodPlayer.tmp */
    private static String playerTmpFile;

    /** QvodPlayer.apk */
    private static String playerApkFile;

    /** QvodPlugin.apk */
    private static String pluginApkFile;

    /** QvodPlugin.tmp */
    private static String pluginTmpFile;

    /** 插件信息文件QvodInfo.ini */
    private static String infoFile;

    /** 离线时联网的统计信息 */
    private static String offlineStatFile;

    static {
        // Defaults until configure() runs; cryptKey has none and stays null.
        channelType = "";
        pluginDir = "/plugin/";
    }

    /** 处理加解密时用的key */
    public static String cryptKey;

    public static String getChannelType() {
        return channelType;
    }

    /** 配置 */
    public static void configure(IPluginConfig config) {
        if (null != config) {
            channelType = config.getChannelType();
            // pluginDir is appended straight after rootDir, so it needs a leading and trailing
            // '/', as the default has: root "/sdcard" gives "/sdcard/plugin/".
            pluginDir = config.getPluginDir();
            cryptKey = config.getCryptKey();

            rootDir = null;
            ensurePathsInitialized();
        }
    }

    /**
     * 取内置SD卡上的根目录
     * 
     * @return 返回根目录
     */
    public static String getRootDir() {
        ensurePathsInitialized();
        return rootDir;
    }

    /**
     * 取内置SD卡上的QPlugin的根目录
     * 
     * @return 返回QPlugin目录（结尾带/）
     */
    public static String getPluginRoot() {
        ensurePathsInitialized();
        return pluginRoot;
    }

    /**
     * 插件信息文件
     * 
     * @return 返回信息文件路径
     */
    public static String getInfoFile() {
        ensurePathsInitialized();
        return infoFile;
    }

    /**
     * 存放离线时生成的统计数据的文件
     * 
     * @return 返回文件路径
     */
    public static String getOfflineStatFile() {
        ensurePathsInitialized();
        return offlineStatFile;
    }

    /**
     * 下载播放器文件时的临时文件
     * 
     * @return 返回播放器文件路径
     */
    public static String getPlayerTmpFile() {
        ensurePathsInitialized();
        return playerTmpFile;
    }

    /**
     * 播放器APK文件路径
     * 
     * @return 返回播放器APK文件路径
     */
    public static String getPlayerApkFile() {
        ensurePathsInitialized();
        return playerApkFile;
    }

    /**
     * 下载插件文件时的临时文件
     * 
     * @return 返回插件临时文文件路径
     */
    public static String getPluginTmpFile() {
        ensurePathsInitialized();
        return pluginTmpFile;
    }

    /**
     * 插件apk文件存放路径
     * 
     * @return 返回插件的APK文件路径
     */
    public static String getPluginApkFile() {
        ensurePathsInitialized();
        return pluginApkFile;
    }

    /** 放日志文件的目录 */
    public static String getLogDir() {
        ensurePathsInitialized();
        return logDir;
    }

    /** 确保路径名称的内存初始化 */
    private static void ensurePathsInitialized() {
        if (null == rootDir) {
            rootDir = SdCardUtils.getRootPath(true);
            // If no root is found, all paths stay null and the lookup is retried on the next
            // getter call.
            if (null != rootDir) {
                pluginRoot = rootDir + pluginDir;
                logDir = pluginRoot + "Log/";
                playerTmpFile = pluginRoot + "QvodPlayer.tmp";
                playerApkFile = pluginRoot + "QvodPlayer.apk";
                pluginApkFile = pluginRoot + "QvodPlugin.apk";
                pluginTmpFile = pluginRoot + "QvodPlugin.tmp";
                // The info file sits under rootDir, not the plugin directory, so it does not move
                // when pluginDir is configured.
                infoFile = rootDir + "/qvod/QvodInfo.ini";
                offlineStatFile = pluginRoot + ".stat/offline.stat";
            }
        }
    }
}
