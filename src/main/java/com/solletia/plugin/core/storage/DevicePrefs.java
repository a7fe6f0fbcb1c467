/*
 * Reads and writes cached device values in the private "device_prefrence" SharedPreferences file,
 * using integer codes instead of preference names: 1 OS version, 3 MAC address and 4 uuid as
 * strings, 2 operator and 5 Google Maps flag as ints. DeviceStatCollector uses them to tell
 * whether device details changed since the last run.
 */
package com.solletia.plugin.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备信息
 */
public final class DevicePrefs {
    
    /**
     * 取设备信息字符串型数据
     * @param context
     * @param key 1 系统版本，3 mac地址，4 uuid
     * @return 返回字符串型数据
     */
    public static String getDeviceString(Context context, int key) {
        // A null context or unknown code gives null, the same as a value never stored.
        String ret = null; 
        
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences("device_prefrence", Context.MODE_PRIVATE); 
            switch (key) {
                case 1: 
                    ret = sp.getString("os_version", null);
                    break;
                case 3: 
                    ret = sp.getString("mac_address", null);
                    break;
                case 4:
                    ret = sp.getString("uuid", null);
                    break;
                default: 
                    break;
            }
        }
        
        return ret;
    }
    
    /**
     * 存设备信息字符串型数据
     * @param context
     * @param key 1 系统版本，3 mac地址，4 uuid
     * @param value 值
     * @return true 存成功
     */
    public static boolean setDeviceString(Context context, int key, String value) {
        boolean ret = false;
        // A null value is refused with false, so a stored string cannot be cleared through this
        // method.
        if (null != context && null != value) {
            SharedPreferences sp = context.getSharedPreferences("device_prefrence", Context.MODE_PRIVATE); 
            switch (key) {
                case 1: 
                    // commit() writes synchronously and returns whether it succeeded; codes other
                    // than 1, 3 and 4 store nothing and return false.
                    ret = sp.edit().putString("os_version", value).commit();
                    break;
                case 3: 
                    ret = sp.edit().putString("mac_address", value).commit();
                    break;
                case 4:
                    ret = sp.edit().putString("uuid", value).commit();
                    break;
                default: 
                    break;
            }
        }
        
        return ret;
    }
    
    /**
     * 取设备信息整型型数据
     * @param context
     * @param key 2 运营商，5 是否有谷歌地图
     * @return 返回整型型数据
     */
    public static int getDeviceInt(Context context, int key) {
        // -1 stands for no context, unknown code or nothing stored, and callers cannot tell these
        // apart from a stored -1.
        int ret = -1; 
        
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences("device_prefrence", Context.MODE_PRIVATE); 
            switch (key) {
                case 2: 
                    ret = sp.getInt("operator", -1);
                    break;
                case 5: 
                    ret = sp.getInt("has_google_map", -1);
                    break;
                default: 
                    break;
            }
        }
        
        return ret;
    }
    
    /**
     * 存设备信息整型型数据
     * @param context
     * @param key 2 运营商，5 是否有谷歌地图
     * @param value 值
     * @return true 存成功
     */
    public static boolean setDeviceInt(Context context, int key, int value) {
        boolean ret = false;
        
        if (null != context) {
            SharedPreferences sp = context.getSharedPreferences("device_prefrence", Context.MODE_PRIVATE); 
            switch (key) {
                case 2: 
                    // As with strings: a synchronous commit, and false for a null context or codes
                    // other than 2 and 5.
                    ret = sp.edit().putInt("operator", value).commit();
                    break;
                case 5: 
                    ret = sp.edit().putInt("has_google_map", value).commit();
                    break;
                default: 
                    break;
            }
        }
        
        return ret;
    }

}
