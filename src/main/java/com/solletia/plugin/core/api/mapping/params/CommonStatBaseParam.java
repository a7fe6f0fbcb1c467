package com.solletia.plugin.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 通用统计基类
 */
public class CommonStatBaseParam extends StatBaseParam {

    /** 序列化id. */
    private static final long serialVersionUID = -4988560430545139064L;

    /**
     * 整合版本标示
     */
    private  int packType;

    /**
     * 平台号
     */
    private int prodType;
    /**
     * 渠道号
     */
    private String channelType;

    /**
     * 平台号
     * 
     * @return 平台号
     */
    @JsonProperty(value = "40")
    public int getProdType() {
        // Keys are numeric strings. Each getter and its setter must carry the same key, or a
        // serialised line will not read back into the field.
        return prodType;
    }

    /**
     * 设置平台号
     * 
     * @param param
     *            参数
     */
    @JsonProperty(value = "40")
    public void setProdType(final int param) {
        prodType = param;
    }

    /**
     * 获取整合版本标示
     * 
     * @return 版本号
     */
    @JsonProperty(value = "87")
    public int getPackType() {
        return packType;
    }

    /**
     * 设置整合版本标示
     * 
     * @param param
     *            版本号
     */
    @JsonProperty(value = "87")
    public void setPackType(final int param) {
        // Key "87" pairs with setPackType. Changing one side alone breaks round-tripping of cached
        // lines.
        packType = param;
    }
    
    /**
     * 版本渠道
     * 
     * @return 渠道
     */
    @JsonProperty(value = "61")
    public String getChannelType() {
        return channelType;
    }

    /**
     * 设置版本渠道
     * 
     * @param param
     *            渠道
     */
    @JsonProperty(value = "61")
    public void setChannelType(final String param) {
        // Channel is a string under key "61", unlike the two int fields above.
        channelType = param;
    }
}// public class CommonStatBaseParam extends StatBaseParam
