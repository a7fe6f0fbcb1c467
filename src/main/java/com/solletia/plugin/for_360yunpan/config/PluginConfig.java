/*
 * Supplies fixed plugin settings. When the class is initialized, it also sets up logging, derives
 * a key from the application context and registers the plugin directory, channel type and key with
 * PluginPaths. Because the getters are static methods, the first call to any of them runs that
 * setup, so the application context must exist by then.
 */
package com.solletia.plugin.for_360yunpan.config;

import com.solletia.player.core.stat.StatisticsCrypt;
import com.solletia.player.utils.Logger;
import com.solletia.plugin.core.storage.IPluginConfig;
import com.solletia.plugin.core.storage.PluginPaths;
import com.solletia.plugin.for_360yunpan.PlugPlayerApplication;

public final class PluginConfig {

    public static boolean enabled = false;

    /**
     * Assigned once in the static block and read back by getCryptKey.
     */
    public static final String qlakKey;

    static {
        Logger.init();
        qlakKey = StatisticsCrypt
                .getQlak(PlugPlayerApplication.getAppContext());
        // 以渠道类型初始化插件
        PluginPaths.configure(new IPluginConfig() {

            @Override
            public String getPluginDir() {
                return "/plugin360yp/";
            }

            @Override
            public String getChannelType() {
                return "yunpan00001";
            }

            @Override
            public String getCryptKey() {
                return qlakKey;
            }
        });
    }

    public static String getCachePath() {
        return "/cacheqvodfor360yp/";
    }

    public static int getPort() {
        return 8041;
    }

    public static String getConfigDirName() {
        return "config";
    }

}
