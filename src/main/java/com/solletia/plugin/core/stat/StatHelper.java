/*
 * Helpers shared by the statistics code: sendOfflineStats decrypts the saved offline file line by
 * line with AES and passes the results to StatApi, fillCommonParams stamps version, device id,
 * time, channel and fixed type codes onto a parameter, and buildEncryptedParam turns a batch into
 * a checksummed, encrypted payload. Lines are decrypted with PluginPaths.cryptKey, the key
 * StatService uses when writing them.
 */
package com.solletia.plugin.core.stat;

import android.content.Context;

import com.solletia.player.core.stat.StatisticsCrypt;
import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.EncodeUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Logger;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.player.utils.QvodUtils;
import com.solletia.plugin.core.api.StatApi;
import com.solletia.plugin.core.api.mapping.params.CommonStatBaseParam;
import com.solletia.plugin.core.api.mapping.params.StatEncryptSendParam;
import com.solletia.plugin.core.storage.PluginPaths;
import com.solletia.plugin.deviceid.DeviceIdProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 统计工具类。
 */
public final class StatHelper {

    private static final String TAG = "StatHelp";
    
    /**
     * 通过网络发送离线的统计数据
     * 
     * @param context 上下文
     * @return true 成功发送。
     */
    public static boolean sendOfflineStats(Context context) {
        boolean result = false;
        // 读取离线统计数据
        String data = null;
        String offlineFile = PluginPaths.getOfflineStatFile();
        List<String> lines = FileUtils.readLines(offlineFile);
        // When readLines gives null, the method returns false and leaves the file alone.
        if (null != lines) {
            List<String> stats = new ArrayList<String>(lines.size());
            for (String line: lines) {
                try {
                    String cryptKey = PluginPaths.cryptKey;
                    // A null line or unset key adds null rather than skipping, keeping one entry
                    // per line.
                    if (null != line && null != cryptKey) {
                        // AES解密离线数据
                        SecretKeySpec key = new SecretKeySpec(cryptKey.getBytes(), "AES");
                        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                        cipher.init(Cipher.DECRYPT_MODE, key);
                        byte[] bytes = cipher.doFinal(EncodeUtils.decode(line));
                        data = new String(bytes);
                    } else {
                        data = null;
                    }
                    stats.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.warn(TAG, "离线数据解析出错");
                    // 无法解析离线数据，认为是无效数据，清除
                    FileUtils.deleteFile(offlineFile);
                    return false;
                }
            }
            result = StatApi.sendOfflineStats(context, stats);
            if (result) {
                // The file is removed only after StatApi reports success, so a failed send keeps
                // the data for the next attempt.
                FileUtils.deleteFile(offlineFile);
            }
        } else {
            result = false;
        }
        return result;
    }

    /** 
     * 填充统计数据的一些公共参数
     * 
     * @param context
     * @param param
     * @return 参数
     */
    public static CommonStatBaseParam fillCommonParams(Context context, CommonStatBaseParam param) {

        if (null != param) {
            // 客户端版本
            String version = DeviceUtils.getVersionName(context);
            // Appends ".0" to the version name, so "2.3" becomes "2.3.0".
            param.setKbVersion(new StringBuilder(String.valueOf(version)).append(".0").toString());
            // 唯一id
            param.setUid(DeviceIdProvider.getDeviceId(context));
            // Seconds since the epoch, cast to int.
            param.setDatetime((int) (new Date().getTime() / 1000));
        }

        // 包类型：0 插件
        param.setPackType(0);
        // 频道名
        param.setChannelType(PluginPaths.getChannelType());
        
        // 产品类型: 1 Android
        param.setProdType(1);
        
        return param;
    }

    /**
     * 取用于发送的点播信息参数
     * 
     * @param context 上下文
     * @param params 点播参数
     * @return 发送参数
     */
    public static StatEncryptSendParam buildEncryptedParam(Context context, List<?> params) {
        if (null == params || 0 == params.size()) {
            return null;
        }

        // 从要发送的队列中随机抽取一个参数，设置约定的随机参数值
        int key = (int) Math.abs((Math.random() * 1000));
        // key is 0 to 999 and its remainder by the list size picks the element to checksum: key
        // 457 with 30 params gives index 7; key and crc are both sent with the payload.
        int index = key % params.size();
        long crc = QvodUtils.paramsChecksum(params.get(index));
        // A checksum of 0 is treated as failure and yields null.
        if (0 == crc) {
            return null;
        }

        // 取json格式
        String json = JacksonUtils.shareJacksonUtils().parseObj2Json(params);

        // 加密
        String data = null;
        try {
            if (null != json && null != context) {
                // With a null context or null JSON, data stays null and the param is still built
                // with null content.
                data = StatisticsCrypt.statEncrypt(context, json);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }

        Logger.error(TAG, "getStatEncryptSendParam statEncrypt >>>"+data);
        
        StatEncryptSendParam sendParam = new StatEncryptSendParam();
        sendParam.setCrc(crc);
        sendParam.setKey(key);
        sendParam.setContent(data);
        return sendParam;
    }

}
