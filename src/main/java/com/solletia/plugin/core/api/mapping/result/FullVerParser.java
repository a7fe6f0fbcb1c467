/*
 * Turns INI-like text made of [channel] sections with upgradeURL and md5 lines into a map from
 * channel ID to UpdateInfo. A section header starts a new UpdateInfo, the following lines fill it,
 * and only the md5 line stores it in the map, so a section without md5 is dropped.
 */
package com.solletia.plugin.core.api.mapping.result;

import com.solletia.player.utils.http.DataParser;

import java.io.LineNumberReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;

/**  
 * 服务器为完全版的不同的渠道返回的信息
 *  
 */
public class FullVerParser implements DataParser, Serializable{
	private static final long serialVersionUID = 3699187426614800804L;
	
	private static final String CONFIG_UPGRADEURL = "upgradeURL";
	private static final String CONFIG_MD5 = "md5";	
	
	public FullVerParser(){
		
	}
	
	@Override
	public HashMap<String, UpdateInfo> parseData(String data) {
		LineNumberReader read = new LineNumberReader(new StringReader(data));
		HashMap<String, UpdateInfo> map = new HashMap<String, UpdateInfo>();
		try {
			String tmp = "";
			String[] news;
			UpdateInfo info = null;
			while((tmp=read.readLine())!=null){
				// A header such as "[abc]" gives channel ID "abc"; key lines before the first
				// header are ignored because info is still null.
				if(tmp.startsWith("[")&&tmp.endsWith("]")){
					info = new UpdateInfo();
					info.channelID = tmp.substring(1,tmp.length()-1);
				}else if(!tmp.startsWith("[")&&info!=null){
					// Limit 2 keeps any later '=' inside the value, so "upgradeURL=a?x=1" gives
					// "a?x=1"; the key is trimmed but the value is not.
					news = tmp.split("=", 2);
					if(CONFIG_UPGRADEURL.equals(news[0].trim())){
						info.url = news!=null&&news.length>1?news[1]:"";
					}else if(CONFIG_MD5.equals(news[0].trim())){
						info.md5 = news!=null&&news.length>1?news[1]:"";
						map.put(info.channelID, info);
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
