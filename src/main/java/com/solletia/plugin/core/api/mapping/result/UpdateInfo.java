/*
 * Holds the channel ID, download URL and md5 strings in public fields.
 */
package com.solletia.plugin.core.api.mapping.result;

/** 完全版升级信息 */
public class UpdateInfo {
	/** 渠道号 */
	public String channelID;
	/** 下载地址 */
	public String url;
	public String md5;
}
