/*
 * Handles one event from the native P2P layer on its own thread, reading and changing the shared
 * manager's fields without taking a lock. Nothing is done unless the manager has a context and
 * what is 3. Code 9999 first tries to move downloads to the other SD card with the most free space
 * and recreate the task there; if that fails, it reports low disk space to the callbacks. Code
 * 9000 re-marks the created task as playing when it matches the current playing hash, and code
 * 10000 is only logged.
 */
package com.solletia.player.core.p2p.service;

import com.solletia.player.core.config.StoragePrefs;
import com.solletia.player.utils.Logger;
import com.solletia.player.utils.SdCardUtils;

final class NativeEventTask implements Runnable{

    /**
     * Manager that posted the event; its context, playing fields and callbacks are read and
     * changed from this worker thread.
     */
    final P2PServiceManager manager;
    
    private final int errortype;
    private final int what;
    private final int arg2;
    private final String arg3;
    
    /**
     * The argument order differs from postEventFromNative: errortype is the native arg1 and comes
     * before what.
     */
    NativeEventTask(P2PServiceManager manager, int errortype, int what, int arg2, String arg3) {
        this.manager = manager;
        this.errortype = errortype;
        this.what = what;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
    
  @Override
  public final void run() {
    Logger.debug(manager.logTag,"postEventFromNative P2P Error errortype:" + errortype + " what = " + what + " arg1 = " + errortype + " arg2 = " + arg2 + " arg3 = " + arg3 );
    
    if(manager.context != null && what == 3 && errortype == 9999) {
      // 出错时，先尝试换到空间最大的其它SD卡上重新创建任务
      if(arg2 == 1 && arg3 != null && arg3.startsWith("qvod://")) {
        String sdcardPath = P2PServiceManager.findSdcardWithMostSpace(manager);
        if(sdcardPath != null) {
          long available = SdCardUtils.getAvailableSize(sdcardPath);
          // Switches only if the card holds the size parsed from the URL plus a 1 MiB margin;
          // parseTaskSize gives -1 for an unparsable URL, so in that case any card with at least
          // 1048575 bytes free passes.
          if(available >= P2PServiceManager.parseTaskSize(arg3) + 1048576L) {
            String currentPath;
            // Removes one trailing slash so that appending the cache directory suffix gives no
            // double slash, e.g. "/storage/x/" becomes "/storage/x".
            if(sdcardPath.endsWith("/")) {
              int indexOfSlash = sdcardPath.lastIndexOf("/");
              currentPath = sdcardPath.substring(0, indexOfSlash);
            }
            else {
              currentPath = sdcardPath;
            }
            currentPath += manager.pathProvider.getCacheDir();
            // Both the native default path and the saved preference change, so later lookups such
            // as getDownloadPath return the new card.
            P2PJniWrapper.setDefaultDownPath(currentPath);
            StoragePrefs.setStoragePath(manager.context, currentPath);
            Logger.debug(manager.logTag,"P2P use new sd card to download path :" + currentPath);
            PlayTaskParam playTaskParam = new PlayTaskParam();
            playTaskParam.createTime = System.currentTimeMillis();
            playTaskParam.isPrivate = false;
            playTaskParam.fromType = 1;
            playTaskParam.refUrl = null;
            playTaskParam.refUrlTitle = null;
            // Recreates the task on the new path and marks playback on; the early return skips the
            // disk-space notification.
            manager.createTaskFromUrl(arg3);
            Logger.debug(manager.logTag,"P2P use new sd card to download create task : " + arg3);
            manager.setPlayingStatus(true);
            return;
          }
        }
      }
      
      // 无法切换目录时再上报
      P2PServiceManager.notifyDiskSpaceNotEnough(manager);

    }
    else if(manager.context != null && what == 3 && errortype == 10000) {
      Logger.debug(manager.logTag,"postEventFromNative called from P2P ,hash为" + arg3 + "的网络任务已经下载完毕！");
    }
    else if(manager.context != null && what == 3 && errortype == 9000) {
      Logger.debug(manager.logTag,"postEventFromNative called from P2P ,hash为" + arg3 + "的网络任务创建成功！");
      if(manager.isPlaying && arg3 != null && arg3.equals(manager.playingTaskHash)) {
        P2PJniWrapper.qnet_setPlayingTask(arg3, manager.isPlaying);
        Logger.debug(manager.logTag,"postEventFromNative called from P2P ,通知hash为" + arg3 + "网络任务处于播放状态！");
      }
    }
  }
}
