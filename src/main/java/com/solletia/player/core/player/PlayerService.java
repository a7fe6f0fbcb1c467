/*
 * Download-rate and file-index calls an engine can make back into the wrapper.
 */
package com.solletia.player.core.player;

public interface PlayerService {

	/** 获取码率 */
	int getDownloadRate();

	/**设置文件索引位置*/
	int seekFileIndex(long fileIndexPosition);

}
