/*
 * Holds the channel-and-architecture key, version code, download URL and md5 in public fields.
 */
package com.solletia.plugin.core.api.mapping.result;

/** 插件升级信息 */
public class UpdatePluginInfo {
	/** 渠道号_cpu架构 */
	public String channelAndArch;
	public int versionCode;
	/** 下载地址 */
	public String url;
	public String md5;
}
