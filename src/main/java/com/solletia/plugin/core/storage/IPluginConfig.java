package com.solletia.plugin.core.storage;

/**
 * 插件的一些配置参数
 */
public interface IPluginConfig {
	
	/** 频道 */
	String getChannelType();
	
	/** 插件的路径（相对路径） */
	String getPluginDir();
	
	/** 统计插件加解密使用的key */
	String getCryptKey();
}
