/*
 * Gathers device details into one DeviceStatParam and hands them out only when tracked properties
 * differ from the copies saved in DevicePrefs. collect() first calls isDeviceInfoChanged(), which
 * reads OS version, operator, MAC and the Google Maps flag, compares them with the saved values
 * and writes back any that differ; only then are screen, CPU, brand, model, RAM, CPU frequency and
 * ROM read. Because the saved values are updated during the check, a second collect() on an
 * unchanged device returns null.
 */
package com.solletia.plugin.core.stat;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.Logger;
import com.solletia.plugin.core.api.mapping.params.DeviceStatParam;
import com.solletia.plugin.core.storage.DevicePrefs;

/**
 * 设备信息收集
 */
public final class DeviceStatCollector {

    private static final String TAG = "DeviceStatCollector";
    
    /** 收集信息的上下文 */
    private Context context;
    
    /** 收集到的信息 */
    private DeviceStatParam deviceInfo;
    
    public DeviceStatCollector(Context context) {
        this.context = context;
        deviceInfo = new DeviceStatParam();
    }
    
    /**
     * 收集统计信息
     * 
     * @return 设备信息有变化时返回收集到的信息，否则返回null
     */
    public final DeviceStatParam collect() {
        // Runs first so that, when nothing changed, the remaining lookups are skipped and null is
        // returned.
        boolean isDeviceChanged = isDeviceInfoChanged();
        Logger.verbose(TAG, "isDeviceInfoChanged: " + isDeviceChanged);
        if (isDeviceChanged) {
            if (null != deviceInfo) {
                Logger.verbose(TAG, "initAllInfo");

                // 分辨率宽
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);

                // The shorter side is stored as width and the longer as height, so orientation
                // does not matter: a 1920x1080 landscape screen is stored as width 1080, height
                // 1920.
                int width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
                int height = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
                deviceInfo.setWidth(width);
                deviceInfo.setHeight(height);

                // 像素密度
                deviceInfo.setDensity(dm.density);
                Logger.verbose(TAG, "initPreInfo w h end");
                // cpu
                Object[] cpuInfo = DeviceUtils.getCpuArchInfo();
                String cpuType = "";
                String cpuArch = "";
                // Needs at least three elements: the first becomes the CPU type and the second and
                // third are joined, so elements "a", "b", "c" give type "a" and arch "bc";
                // otherwise both stay empty strings.
                if (null != cpuInfo && 3 <= cpuInfo.length) {
                    cpuType = String.valueOf(cpuInfo[0]);
                    cpuArch =
                            new StringBuilder(String.valueOf(cpuInfo[1])).append(String.valueOf(cpuInfo[2]))
                                    .toString();
                }
                deviceInfo.setCpuType(cpuType);
                deviceInfo.setCpuArch(cpuArch);
                
                // 是否平板（只记录日志）
                Logger.verbose(TAG, "initPreInfo isPad end: " + ((DeviceUtils.isPad(context)) ? 1 : 0));

                // 品牌
                deviceInfo.setBrand(DeviceUtils.getBrand());

                // 型号
                deviceInfo.setModel(DeviceUtils.getModel());
                Logger.verbose(TAG, "initPreInfo model end");
                // ram
                deviceInfo.setRam(DeviceUtils.getRamInfo());
                Logger.verbose(TAG, "initPreInfo getRamInfo end");
                // 手机最大频率
                deviceInfo.setCpuFrequency(DeviceUtils.getMaxCpuFreq());
                Logger.verbose(TAG, "initPreInfo getMaxCpuFreq end");
                // rom
                deviceInfo.setRom(DeviceUtils.getRomInfo());
                Logger.verbose(TAG, "initPreInfo getRomInfo end");
            }
            return deviceInfo;
        } else {
            //未改变，返回空数据
            return null;
        }
    }
    
    /**
     * 收集到的设备信息是否有变化
     * 
     * @return true 变了
     */
    private boolean isDeviceInfoChanged() {
        Logger.verbose(TAG, "isDeviceInfoChanged ");
        boolean changed = false;

        if (null != deviceInfo) {
            Logger.verbose(TAG, "initPreInfo");
            // 操作系统版本
            deviceInfo.setOsVersion(DeviceUtils.getOsVersion());
            Logger.verbose(TAG, "initPreInfo os end");
            // 运营商
            deviceInfo.setOperator(DeviceUtils.getOperator(context));
            Logger.verbose(TAG, "initPreInfo oper end");
            // mac地址
            deviceInfo.setMac(DeviceUtils.getMacAddress(context));
            Logger.verbose(TAG, "initPreInfo mac end");
            // 是否有谷歌地图
            deviceInfo.setHasGoogleMap((DeviceUtils.hasGoogleMap()) ? 1 : 0);
            Logger.verbose(TAG, "initPreInfo google end");
        }

        // 从首选项中取数据
        String os = DevicePrefs.getDeviceString(context, 1);
        String mac = DevicePrefs.getDeviceString(context, 3);
        int oper = DevicePrefs.getDeviceInt(context, 2);
        int isGoogle = DevicePrefs.getDeviceInt(context, 5);

        String deviceOs = deviceInfo.getOsVersion();
        String deviceMac = deviceInfo.getMac();
        int deviceOper = deviceInfo.getOperator();
        int deviceHasGoogleMap = deviceInfo.getHasGoogleMap();

        // A null current value never counts as a change and keeps the saved one, while a non-null
        // value compared with a missing saved value (null) does count.
        if (null != deviceOs && !deviceOs.equals(os)) {
            changed = true;
            DevicePrefs.setDeviceString(context, 1, deviceOs);
        }
        // Unset ints read back as -1, so on the first run the 0/1 Google Maps flag always differs
        // and the method reports a change.
        if (deviceOper != oper) {
            changed = true;
            DevicePrefs.setDeviceInt(context, 2, deviceOper);
        }
        if (null != deviceMac && !deviceMac.equals(mac)) {
            changed = true;
            DevicePrefs.setDeviceString(context, 3, deviceMac);
        }
        if (deviceHasGoogleMap != isGoogle) {
            changed = true;
            DevicePrefs.setDeviceInt(context, 5, deviceHasGoogleMap);
        }

        return changed;
    }
}
