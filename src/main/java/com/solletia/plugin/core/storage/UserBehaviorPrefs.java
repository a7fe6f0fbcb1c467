/*
 * Stores and reads the app's last update time in the private "UserBehavior" preferences file; a
 * null context reads as 0 and makes writes return false.
 */
package com.solletia.plugin.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 与用户行为有关的数据
 */
public final class UserBehaviorPrefs {
    
    private static SharedPreferences prefs;
    
    /** 
     * 应用程序上次的更新时间
     * @param context
     * @return
     */
    public static long getLastUpdateTime(Context context) {
        if (null == context) {
            return 0;
        }
        SharedPreferences sp = getPrefs(context);
        // 0 is also returned when no time has been stored yet.
        return sp.getLong("app_last_update_time", 0);
    }
    
    /**
     * 设置应用程序上次的更新时间
     * @param context
     * @param time 时间
     * @return true 成功
     */
    public static boolean setLastUpdateTime (Context context, long time) {
        if (null == context) {
            return false;
        }
        SharedPreferences sp = getPrefs(context);
        // commit() writes synchronously and returns whether the write succeeded.
        return sp.edit().putLong("app_last_update_time", time).commit();
    }
    
    private static SharedPreferences getPrefs(Context context) {
        return null != prefs ? prefs : context.getSharedPreferences("UserBehavior", Context.MODE_PRIVATE);
    }
}
