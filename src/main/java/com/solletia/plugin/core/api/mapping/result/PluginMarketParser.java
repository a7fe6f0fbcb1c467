/*
 * Parses the plugin market update reply into a map of UpdatePluginInfo keyed by the text inside
 * each [section] header. Each section carries versionCode, upgradeURL and md5 lines; a header
 * creates a new entry, later lines fill it, and the md5 line puts it in the map, so md5 has to
 * come after the other keys of its section for them to be present when it is stored.
 */
package com.solletia.plugin.core.api.mapping.result;

import com.solletia.player.utils.http.DataParser;

import java.io.LineNumberReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;

/** 服务器为市场版插件更新返回的信息 */
public class PluginMarketParser implements DataParser, Serializable{
	private static final long serialVersionUID = -4166605245959270579L;
	
	private static final String CONFIG_VERSIONCODE = "versionCode";
	private static final String CONFIG_UPGRADEURL = "upgradeURL";
	private static final String CONFIG_MD5 = "md5";
	
	public PluginMarketParser(){
		
	}
	
	/**
	 * 配置内容的格式为：
	 * [kbgw00001]
	 * versionCode = 1000 
	 * upgradeURL=XXX.con/qplugin_kbgw00001_20111116.apk 
	 * md5=xxx
	 * [kbgw00002]-->
	 * versionCode = 1000 
	 * upgradeURL=XXX.con/kbgw00002.apk
	 * md5=xxx
	 */
	@Override
	public HashMap<String, UpdatePluginInfo> parseData(String data) {
		LineNumberReader read = new LineNumberReader(new StringReader(data));
		HashMap<String, UpdatePluginInfo> map = new HashMap<String, UpdatePluginInfo>();
		try {
			String tmp = "";
			String[] news;
			UpdatePluginInfo info = null;
			while((tmp=read.readLine())!=null){
				if(tmp.startsWith("[")&&tmp.endsWith("]")){
					info = new UpdatePluginInfo();
					info.channelAndArch = tmp.substring(1,tmp.length()-1);
				}else if(!tmp.startsWith("[")&&info!=null){
					news = tmp.split("=", 2);
					if(CONFIG_VERSIONCODE.equals(news[0].trim())){
						// The value is trimmed before parsing, so "versionCode = 1000 " gives
						// 1000; a missing or non-numeric value throws NumberFormatException, which
						// is caught below and turns the whole result into null.
						info.versionCode = Integer.parseInt((news!=null&&news.length>1?news[1]:"").trim());
					}else if(CONFIG_UPGRADEURL.equals(news[0].trim())){
						info.url = news!=null&&news.length>1?news[1]:"";
					}else if(CONFIG_MD5.equals(news[0].trim())){
						info.md5 = news!=null&&news.length>1?news[1]:"";
						// A header name that appears twice replaces the earlier entry under the
						// same key.
						map.put(info.channelAndArch, info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

}
