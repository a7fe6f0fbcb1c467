/*
 * Parses a properties-format server reply into one UpdateInfo, taking the upgrade URL and md5 from
 * their keys and always setting the fixed default channel.
 */
package com.solletia.plugin.core.api.mapping.result;

import com.solletia.player.utils.http.DataParser;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Properties;

public class FullVerDefParser implements DataParser,Serializable{
	private static final long serialVersionUID = -2145827833350587076L;
	private static final String CONFIG_UPGRADEURL = "upgradeURL";
	private static final String CONFIG_MD5 = "md5";	
	
	/** 默认推广渠道号 */
	private final static String DEFAULT_CHANNEL_ID = "kbgw00001";
	
	@Override
	public UpdateInfo parseData(String data) {
		UpdateInfo info = new UpdateInfo();
		try{
			ByteArrayInputStream in = new ByteArrayInputStream(data.getBytes());
			Properties pro = new Properties();
			pro.load(in);
			info.channelID = DEFAULT_CHANNEL_ID;
			info.url = pro.getProperty(CONFIG_UPGRADEURL);	
			info.md5 = pro.getProperty(CONFIG_MD5);			
		}catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null data string, returns null instead of a partly filled
			// object; a key missing from the text just leaves that field null.
			info = null;
		}
		return info;
	}
}
