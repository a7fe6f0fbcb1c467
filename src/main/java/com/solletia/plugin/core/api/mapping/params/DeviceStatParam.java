package com.solletia.plugin.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 设备统计
 */
public class DeviceStatParam extends CommonStatBaseParam {

    /** 序列化id */
    private static final long serialVersionUID = 23142015130911002L;

    /**
     * 设备标志
     */
    private int isPad;

    /**
     * 手机品牌
     */
    private String brand;

    /**
     * cpu架构
     */
    private String cpuArch;

    /**
     * 手机密度
     */
    private float density;

    /**
     * 屏幕高
     */
    private int height;

    /**
     * 运营商
     */
    private int operator;

    /**
     * 屏幕宽
     */
    private int width;

    /**
     * 手机型号
     */
    private String model;

    /**
     * 系统版本
     */
    private String osVersion;

    /**
     * 内存大小
     */
    private long ram;

    /**
     * rom大小
     */
    private long rom;

    /**
     * cpu类型
     */
    private String cpuType;

    /**
     * 是否有googlemap
     */
    private int hasGoogleMap;

    /**
     * cpu频率
     */
    private int cpuFrequency;

    /**
     * mac地址
     */
    private String mac;

    /**
     * 获取运营商
     * 
     * @return 运营商
     * 
     */
    @JsonProperty(value = "72")
    public int getOperator() {
        // This class uses keys "62" to "76". They must not collide with the base keys "0", "9",
        // "10", "11", "40", "61", "87", nor with another subclass if the two are merged into one
        // object.
        return operator;
    }

    /**
     * 获取cpu类型
     * 
     * @return cpu类型
     * 
     */
    @JsonProperty(value = "66")
    public String getCpuType() {
        return cpuType;
    }

    /**
     * 设置运营商
     * 
     * @param param
     *            参数
     */
    @JsonProperty(value = "72")
    public void setOperator(final int param) {
        operator = param;
    }

    /**
     * 设置cpu类型
     * 
     * @param param
     *            参数
     */
    @JsonProperty(value = "66")
    public void setCpuType(final String param) {
        cpuType = param;
    }

    /**
     * 设备标志
     * 
     * @return 设备类型
     */
    @JsonProperty(value = "71")
    public int getIsPad() {
        // Flag kept as an int, so it serialises as a number rather than true/false.
        return isPad;
    }

    /**
     * 手机品牌
     * 
     * @return 品牌
     */
    @JsonProperty(value = "68")
    public String getBrand() {
        return brand;
    }

    /**
     * cpu架构
     * 
     * @return cpu架构
     */
    @JsonProperty(value = "67")
    public String getCpuArch() {
        return cpuArch;
    }

    /**
     * 手机密度
     * 
     * @return 密度
     */
    @JsonProperty(value = "65")
    public float getDensity() {
        // Float, so the JSON value may carry a fraction.
        return density;
    }

    /**
     * 屏幕高度
     * 
     * @return 屏幕高
     */
    @JsonProperty(value = "64")
    public int getHeight() {
        return height;
    }

    /**
     * rom大小
     * 
     * @return rom大小
     */
    @JsonProperty(value = "74")
    public long getRom() {
        // long, so values beyond the int range are kept in full.
        return rom;
    }

    /**
     * 内存大小
     * 
     * @return 内存大小
     */
    @JsonProperty(value = "70")
    public long getRam() {
        // long for the same reason as rom.
        return ram;
    }

    /**
     * 手机型号
     * 
     * @return 手机型号
     */
    @JsonProperty(value = "69")
    public String getModel() {
        return model;
    }

    /**
     * 系统版本
     * 
     * @return 系统版本
     */
    @JsonProperty(value = "62")
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * 宽度
     * 
     * @return 宽度
     */
    @JsonProperty(value = "63")
    public int getWidth() {
        return width;
    }

    /**
     * 设置设备标志
     * 
     * @param param
     *            设备类型
     */
    @JsonProperty(value = "71")
    public void setIsPad(final int param) {
        isPad = param;
    }

    /**
     * 手机品牌
     * 
     * @param param
     *            品牌
     */
    @JsonProperty(value = "68")
    public void setBrand(final String param) {
        brand = param;
    }

    /**
     * cpu架构
     * 
     * @param param
     *            cpu
     */
    @JsonProperty(value = "67")
    public void setCpuArch(final String param) {
        cpuArch = param;
    }

    /**
     * 屏幕密度
     * 
     * @param param
     *            密度
     */
    @JsonProperty(value = "65")
    public void setDensity(final float param) {
        density = param;
    }

    /**
     * 高度
     * 
     * @param param
     *            高度
     */
    @JsonProperty(value = "64")
    public void setHeight(final int param) {
        height = param;
    }

    /**
     * rom大小
     * 
     * @param param
     *            rom大小
     */
    @JsonProperty(value = "74")
    public void setRom(final long param) {
        rom = param;
    }

    /**
     * ram大小
     * 
     * @param param
     *            ram大小
     */
    @JsonProperty(value = "70")
    public void setRam(final long param) {
        ram = param;
    }

    /**
     * 手机型号
     * 
     * @param param
     *            型号
     */
    @JsonProperty(value = "69")
    public void setModel(final String param) {
        model = param;
    }

    /**
     * 系统版本
     * 
     * @param param
     *            版本
     */
    @JsonProperty(value = "62")
    public void setOsVersion(final String param) {
        osVersion = param;
    }

    /**
     * 宽度
     * 
     * @param param
     *            宽度
     */
    @JsonProperty(value = "63")
    public void setWidth(final int param) {
        width = param;
    }

    /**
     * 获取GoogleMap
     * 
     * @return GoolgeMap标示
     */
    @JsonProperty(value = "76")
    public int getHasGoogleMap() {
        // Int flag like isPad, serialised as a number.
        return hasGoogleMap;
    }

    /**
     * 设置mac地址
     * 
     * @param param
     *            mac地址
     */
    @JsonProperty(value = "75")
    public void setMac(final String param) {
        mac = param;
    }

    /**
     * 获取mac地址
     * 
     * @return mac地址
     */
    @JsonProperty(value = "75")
    public String getMac() {
        // Getter and setter both use key "75".
        return mac;
    }

    /**
     * 设置CPU频率
     * 
     * @param param
     *            频率
     */
    @JsonProperty(value = "73")
    public void setCpuFrequency(final int param) {
        cpuFrequency = param;
    }

    /**
     * 获取CPU频率
     * 
     * @return 频率
     */
    @JsonProperty(value = "73")
    public int getCpuFrequency() {
        // int, unlike ram and rom which are long.
        return cpuFrequency;
    }

    /**
     * 设置GoogleMap
     * 
     * @param param
     *            参数
     */
    @JsonProperty(value = "76")
    public void setHasGoogleMap(final int param) {
        hasGoogleMap = param;
    }

    /** 类型 29 */
    private static final int TYPE = 29;

    /**
     * 构造函数
     */
    public DeviceStatParam() {
        // setType must run after super() so that 29 replaces the base default of 0.
        super();

        // 基本赋值
        setType(TYPE);

    }// public DeviceStatParam()

}// public class DeviceStatParam extends CommonStatBaseParam
