package com.solletia.player.core.play;

import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Logger;

import java.io.File;

public final class QFileUtil {
	
	/**
	 * delete p2p files if exists when erasing history files
	 * @param outputRootDirs root dirs paths
	 * @param qvodFilePostfix postfix of qvod file, like suffix ".qvod", 
	 * ".qvod.cfg" and ".qvod.p2p.ds"
	 */
	public static void deleteP2pFiles(String[] outputRootDirs, String qvodFilePostfix) {
		// A null or empty root list, or a null postfix, makes this a no-op. Null or empty entries
		// are skipped.
		if (outputRootDirs == null || outputRootDirs.length == 0 || qvodFilePostfix == null) {
			return;
		}
		
		for (String rootDir : outputRootDirs) {
			if (rootDir == null || rootDir.length() == 0) {
				continue;
			}
			
			//composite p2p file full path
			String qvodFileFullPath = rootDir + qvodFilePostfix;
			// The postfix is appended with no separator: "/sdcard/a" plus ".qvod.cfg" gives
			// "/sdcard/a.qvod.cfg".
			Logger.log("QFileUtil", "delete p2p path:" + qvodFileFullPath);
			
			//delete p2p file
			File file = new File(qvodFileFullPath);
			FileUtils.deleteFile(file.getPath());
		}
	}
}
