/*
 * Uploads cached statistics records to the report address. sendOfflineStats takes stored JSON
 * lines, keeps at most 150, uses findParseClass to pick a parameter class from each line's type
 * key and parses it with Jackson. It then splits the parsed records into groups of 30, wraps each
 * group with StatHelper.buildEncryptedParam and posts it through sendParam, which serializes it
 * and calls postReport.
 */
package com.solletia.plugin.core.api;

import android.content.Context;

import com.solletia.player.utils.Logger;
import com.solletia.player.utils.http.HttpConnectionResultException;
import com.solletia.player.utils.http.HttpUtils;
import com.solletia.player.utils.json.JacksonUtils;
import com.solletia.plugin.core.api.mapping.params.StartStatParam;
import com.solletia.plugin.core.api.mapping.params.StatBaseParam;
import com.solletia.plugin.core.api.mapping.params.StatEncryptSendParam;
import com.solletia.plugin.core.stat.StatHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计上报接口
 */
public final class StatApi {

    /** 每个post合并的统计条数 */
    private static final int OFFLINE_ASSOCIATION_SIZE = 30;

    /** 每次最多发送的统计条数 */
    private static final int MAX_SEND_SIZE = 150;

    /** 统计上报地址 */
    private static final String STAT_URL = "http://stats.example/report/";

    /**
     * 根据json数据 查找应该解析成什么类
     * 
     * @param json
     *            数据
     * @return 字节码(没找到返回null)
     */
    private static Class findParseClass(String json) {
        int typeKey;
        try {
            // Reads the number after the "0" key, which StatBaseParam uses for its type. For
            // {"0":30,"9":5} the key starts at 1, the number at 5, the comma at 7, so "30" is
            // parsed. If no comma follows, indexOf gives -1, substring throws and null is
            // returned.
            int typeKeyIndex = json.indexOf("\"0\":");
            int typeKeyStart = typeKeyIndex + "\"0\":".length();
            int typeKeyEnd = json.indexOf(",", typeKeyStart);
            String typeKeyString = json.substring(typeKeyStart, typeKeyEnd);
            typeKey = Integer.parseInt(typeKeyString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Class result;
        switch (typeKey) {
        // Only type 30 is mapped; any other type, such as the 29 set by DeviceStatParam, returns
        // null and the caller skips that line.
        case StartStatParam.TYPE:
            result = StartStatParam.class;
            break;
        default:// switch (typeKey)
            result = null;
            Logger.warn("StatApi", "findParseClass - 未找到匹配数据类型");
        }// switch (typeKey)
        return result;
    }// private static Class findParseClass(String json)

    /**
     * 发送缓存统计 <br>
     * 拆分多次发送
     * 
     * @param statLst
     *            统计
     * @return 是否成功
     */
    public static boolean sendOfflineStats(final Context context,
            final List<String> statLst) {
        // 检测是否有发送数据
        if (statLst == null || statLst.size() == 0) {
            // Null or empty input sends nothing and reports false.
            return false;
        }

        Logger.info("StatApi", "发送离线统计 - sendStatParam");

        boolean result;
        try {
            // 限制最多发送的条数
            final int sendSize;
            // With 200 cached lines only the first 150 are processed; this call sends none of the
            // rest.
            if (statLst.size() > MAX_SEND_SIZE) {
                sendSize = MAX_SEND_SIZE;
            } else {
                sendSize = statLst.size();
            }// if (statLst.size() > MAX_SEND_SIZE)

            // 数据转为实体list.
            final List<StatBaseParam> statArr = new ArrayList<StatBaseParam>(sendSize);
            for (int currentIdx = 0; currentIdx < sendSize; currentIdx++) {
                final String jsonLine = statLst.get(currentIdx);
                final Class parseClass = findParseClass(jsonLine);
                // 找到匹配类型，才处理
                if (parseClass == null) {
                    Logger.warn("StatApi", "无法找到相应的数据转化类型，跳过该条数据 : " + jsonLine);
                    continue;
                }// if (parseClass == null)

                final JacksonUtils jsonUtils = JacksonUtils.shareJacksonUtils();
                final StatBaseParam parseRs = (StatBaseParam) jsonUtils.parseJson2Obj(
                        jsonLine, parseClass);

                // 转化数据不为空，才保留
                if (parseRs != null) {
                    // Lines that Jackson cannot turn into an object are dropped here, so statArr
                    // may be shorter than sendSize.
                    statArr.add(parseRs);
                }// if (parseRs != null)
            }// for (int currentIdx = 0; currentIdx < sendSize; currentIdx++)

            // 数量等于size；小于 = 最后一个post
            List<List<StatBaseParam>> postArr;
            postArr = new ArrayList<List<StatBaseParam>>();
            // endIdx is a count, not an index. For 65 records: start 0 takes 30, start 30 takes
            // 30, and at start 60, 60 + 30 > 65, so it takes 65 - 60 = 5.
            for (int idx = 0; idx < statArr.size(); idx += OFFLINE_ASSOCIATION_SIZE) {
                final int endIdx;
                // 需要缩减
                if (idx + OFFLINE_ASSOCIATION_SIZE > statArr.size()) {
                    endIdx = statArr.size() - idx;
                } else {// if (idx + OFFLINE_ASSOCIATION_SIZE > statArr.size())
                    endIdx = OFFLINE_ASSOCIATION_SIZE;
                }// if (idx + OFFLINE_ASSOCIATION_SIZE > statArr.size())
                final List<StatBaseParam> tempArr = new ArrayList<StatBaseParam>(endIdx);
                for (int idxIdx = 0; idxIdx < endIdx; idxIdx++) {
                    tempArr.add(statArr.get(idx + idxIdx));
                }// for (int idxIdx = 0; idxIdx < endIdx; idxIdx++)

                postArr.add(tempArr);
            }// for (int idx = 0; idx < statArr.size(); idx += OFFLINE_ASSOCIATION_SIZE)

            String postValue;
            final JacksonUtils jsonUser = new JacksonUtils();
            // for过程 发送
            for (int idx = 0; idx < postArr.size(); idx++) {
                final List<StatBaseParam> subStatArr = postArr.get(idx);

                final StatEncryptSendParam saop = StatHelper.buildEncryptedParam(
                        context, subStatArr);
                // A group for which no encrypted parameter is built is skipped without affecting
                // the result.
                if (saop != null) {
                    // postValue is used only for the log line.
                    postValue = jsonUser.parseObj2Json(saop);
                    Logger.info("StatApi", "发送一组离线请求: " + subStatArr.size() + " - 内容： "
                            + postValue);
                    sendParam(saop);
                }// if (saop != null)
            }// for (int idx = 0; idx < postArr.size(); idx++)
            // true means every group was processed without an exception; the boolean returned by
            // sendParam is not consulted.
            result = true;
        } catch (Exception e) {
            // Any exception from parsing, encrypting or posting ends the remaining groups and
            // returns false; groups posted earlier stay sent.
            e.printStackTrace();
            result = false;
        }
        return result;
    }// public static boolean sendOfflineStats(Context context, List<String> statLst)

    /**
     * 发送
     * 
     * @param param
     *            参数
     * @return 结果
     */
    public static boolean sendParam(final Object param) {

        final JacksonUtils jsonUtil = new JacksonUtils();
        final String postValue = jsonUtil.parseObj2Json(param);
        Logger.info("StatApi", "sendParam [ " + param + " ]  postValue : " + postValue);

        // The body is the JSON form of param, for example a StatEncryptSendParam with its
        // "static", "crc", "encrypt" and "key" fields.
        return postReport(postValue);
    }// public static boolean sendParam(final Object param)

    /**
     * 发送统计
     * 
     * @param jsonStr
     *            数据
     * @return 是否成功
     */
    private static boolean postReport(final String jsonStr) {
        boolean result = true;
        final Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("Content-Type", "application/json");
        try {
            HttpUtils.post(STAT_URL, jsonStr, headMap);
        } catch (HttpConnectionResultException e) {
            // 400-500 客户端错误，认为成功
            final int errorCode = e.getErrorCode();
            // Status codes from 400 to 499 keep the result true; for example 404 returns true and
            // 500 returns false.
            if (errorCode < 400 || errorCode >= 500) {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network failures return false instead of propagating.
            result = false;
        }
        return result;
    }

}// public final class StatApi
