/*
 * Queues three HTTP requests for market-related configuration files. Each fetch method builds an
 * HttpRequest for a fixed address, attaches the callback passed to the constructor, a priority and
 * a result parser, then hands it to the HttpConnectManager instance obtained from the context. One
 * loader shares a single listener across all three fetches, so that listener receives the results
 * of every parser.
 */
package com.solletia.plugin.core.api;

import android.content.Context;

import com.solletia.player.utils.http.HttpConnectManager;
import com.solletia.player.utils.http.HttpRequest;
import com.solletia.player.utils.http.ResultCallback;
import com.solletia.plugin.core.api.mapping.result.FullVerDefParser;
import com.solletia.plugin.core.api.mapping.result.FullVerParser;
import com.solletia.plugin.core.api.mapping.result.PluginMarketParser;

/**
 * 获取市场相关配置
 */
public final class MarketConfigLoader {

    /** 市场sdk配置地址 */
    private static final String MARKETS_SDK_CFG_URL = "http://download.example/android/markets_sdk.cfg";

    /** 版本配置地址 */
    private static final String VER_CFG_URL = "http://download.example/android/version.cfg";

    /** 插件市场更新配置地址 */
    private static final String PLUGIN_MARKET_CFG_URL = "http://download.example/android/markets_sdk_update.cfg";

    /**
     * 结果回调
     */
    private ResultCallback listener;

    public MarketConfigLoader(final ResultCallback listener) {
        // The listener is only stored here and is attached unchanged to every request this
        // instance issues later.
        this.listener = listener;
    }// public MarketConfigLoader(ResultCallback listener)

    /**
     * 获取市场sdk地址
     * 
     * @param context
     *            环境
     */
    public void fetchMarketsSdkConfig(final Context context) {
        // 构建请求
        final HttpRequest req = new HttpRequest(MARKETS_SDK_CFG_URL);
        req.setListener(listener);
        // Priorities differ per fetch (2 here, 1 for the version config, 0 for the plugin market
        // update); how they order requests is decided by the manager.
        req.setPriority(2);
        // The parser decides what object the listener gets; each fetch uses its own parser class.
        req.setParser(new FullVerParser());
        // 加入请求队列
        final HttpConnectManager manager = HttpConnectManager.getInstance(context);
        // The request is only queued; the result arrives later through the listener, not as a
        // return value.
        manager.addRequest(req);
    }// public void fetchMarketsSdkConfig(Context context)

    /**
     * 获取版本号
     * 
     * @param context
     *            上下文
     */
    public void fetchVersionConfig(final Context context) {
        // 构建请求
        final HttpRequest req = new HttpRequest(VER_CFG_URL);
        req.setListener(listener);
        req.setPriority(1);
        req.setParser(new FullVerDefParser());
        // 加入请求队列
        final HttpConnectManager manager = HttpConnectManager.getInstance(context);
        manager.addRequest(req);
    }// public void fetchVersionConfig(Context context)

    /**
     * 获取插件市场更新地址
     * 
     * @param context
     *            上下文
     */
    public void fetchPluginMarketUpdate(final Context context) {
        // 构建请求
        final HttpRequest req = new HttpRequest(PLUGIN_MARKET_CFG_URL);
        req.setListener(listener);
        req.setPriority(0);
        req.setParser(new PluginMarketParser());
        // 加入请求队列
        final HttpConnectManager manager = HttpConnectManager.getInstance(context);
        manager.addRequest(req);
    }// public void fetchPluginMarketUpdate(Context context)

}// public final class MarketConfigLoader
