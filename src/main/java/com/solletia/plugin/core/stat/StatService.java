/*
 * Handles the start-of-playback statistics intent on the IntentService worker thread. For that
 * action it fills common fields on the start record and either sends it encrypted in batches or
 * appends it encrypted to the offline file; when sending, it also sends device details if
 * DeviceStatCollector reports a change, then tries to resend the offline file. When the service is
 * destroyed it ends its own process.
 */
package com.solletia.plugin.core.stat;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;

import com.solletia.player.utils.CryptUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Logger;
import com.solletia.plugin.core.api.StatApi;
import com.solletia.plugin.core.api.mapping.params.CommonStatBaseParam;
import com.solletia.plugin.core.api.mapping.params.DeviceStatParam;
import com.solletia.plugin.core.api.mapping.params.StartStatParam;
import com.solletia.plugin.core.api.mapping.params.StatEncryptSendParam;
import com.solletia.plugin.core.storage.PluginPaths;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计服务。
 */
public class StatService extends IntentService {
    private static final String TAG = "StatService";

    public StatService() {
        super("StatService");
    }

    /**
     * 派发统计数据
     * 
     * @param params 要派发的数据
     * @param needPost true 直接发送，false 存为离线统计数据
     */
    private void dispatchStats(List<? extends CommonStatBaseParam> params, boolean needPost) {
        // A null or empty list does nothing, not even an offline write.
        if (null == params || 0 >= params.size()) {
            return;
        }
        // 填充参数
        for (CommonStatBaseParam param : params) {
            StatHelper.fillCommonParams(this, param);
        }

        // 联网时直接发送统计数据
        if (needPost) {
            List<StatEncryptSendParam> sendParams = null;
            if (null != params && 0 < params.size()) {
                sendParams = new ArrayList<StatEncryptSendParam>();
                int size = params.size();
                // Sends in slices of at most 30: 65 params give subLists [0,30), [30,60) and
                // [60,65), three payloads.
                int once = 30;
                int start = 0;
                int end = once < size ? once : size;
                while (start < size) {
                    sendParams.add(StatHelper.buildEncryptedParam(this, params.subList(start, end)));
                    start += once;
                    end += once;
                    // Clamps end so the final subList never passes size.
                    if (end >= size) {
                        end = size;
                    }
                }
            }
            if (null != sendParams && 0 < sendParams.size()) {
                Logger.verbose(TAG, "sendParams size: " + sendParams.size());
                for (StatEncryptSendParam param : sendParams) {
                    StatApi.sendParam(param);
                }
            }
        } else {
            // 没有联网时将统计数据存下来
            String offlineFile = PluginPaths.getOfflineStatFile();
            for (CommonStatBaseParam param : params) {
                // Each record is stored as its toString() text, encrypted with cryptKey and
                // appended as one line, matching the line-by-line decryption in
                // StatHelper.sendOfflineStats.
                String json = param.toString();
                String data = CryptUtils.encrypt(json, PluginPaths.cryptKey);
                boolean success = FileUtils.writeFile(new StringBuilder(String.valueOf(data)).append("\n").toString(), offlineFile, true);
                Logger.debug(TAG, "保存点播信息离线统计： " + data);
                Logger.debug(TAG, "保存是否成功： " + success);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // Killing its own pid after the service stops ends the whole process it runs in, along
        // with anything else running there.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            Logger.debug(TAG, "onHandleIntent: " + intent.getAction());
            if ("QvodPlayer.START_STAT".equals(intent.getAction())) {
                // needPost defaults to true when the extra is absent.
                boolean needPost = intent.getBooleanExtra("stat_need_post", true);
                StartStatParam startStat = intent.getParcelableExtra("stat_start");
                List<StartStatParam> startParams = new ArrayList<StartStatParam>();
                startParams.add(startStat);
                dispatchStats(startParams, needPost);

                // Device details are sent only online and never saved offline; since DevicePrefs
                // is not touched when offline, a change is still detected on the next online
                // start.
                if (needPost) {
                    DeviceStatCollector collector = new DeviceStatCollector(this);
                    DeviceStatParam deviceStat = collector.collect();
                    if (null != deviceStat) {
                        deviceStat = (DeviceStatParam) StatHelper.fillCommonParams(this, deviceStat);
                        List<DeviceStatParam> deviceParams = new ArrayList<DeviceStatParam>();
                        deviceParams.add(deviceStat);
                        StatApi.sendParam(StatHelper.buildEncryptedParam(this, deviceParams));
                    }
                }

                // 补发之前因无网络而未能发送的数据 
                if (needPost) {
                    // Runs after the new data has been sent; its result is ignored.
                    StatHelper.sendOfflineStats(this);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

}
