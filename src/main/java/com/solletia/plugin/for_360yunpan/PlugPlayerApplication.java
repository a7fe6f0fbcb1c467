package com.solletia.plugin.for_360yunpan;

import android.content.Context;
import android.util.Log;

import com.solletia.player.BasePlayApplication;
import com.solletia.player.core.p2p.IP2PAccountInfo;
import com.solletia.plugin.core.storage.PluginPaths;
import com.solletia.plugin.for_360yunpan.config.PluginConfig;

public class PlugPlayerApplication extends BasePlayApplication {

    private IP2PAccountInfo p2pConfig;

    /**
     * Creates the account info on first call and returns that same instance afterwards. Its
     * getters map to plugin settings: getCacheDir gives the cache path, getDataPath the
     * plugin root, and getHttpPort the port 8041.
     */
    @Override
    public final IP2PAccountInfo createP2pBuilder() {
        if (p2pConfig == null) {
            p2pConfig = new IP2PAccountInfo() {

                @Override
                public String getCacheDir() {
                    return PluginConfig.getCachePath();
                }

                @Override
                public String getDataPath() {
                    return PluginPaths.getPluginRoot();
                }

                @Override
                public int getHttpPort() {
                    return PluginConfig.getPort();
                }

                @Override
                public String getConfigPath() {
                    // Returns the app-private "config" directory path, and the result always ends
                    // with "/".
                    String path = getDir(PluginConfig.getConfigDirName(),
                            Context.MODE_PRIVATE).getPath();
                    path = path + "/";
                    Log.d("PlugPlayerApplication", "getP2pConfigPath path: " + path);
                    return path;
                }
            };
        }
        return p2pConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
