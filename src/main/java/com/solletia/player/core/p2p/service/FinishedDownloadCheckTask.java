/*
 * Periodic timer job that asks the P2P library about each hash in the manager's downloadingTasks.
 * Once a task's downloaded bytes reach its nonzero file length, it removes that hash from the
 * downloading, waiting and paused lists. It then takes the next task from pollWaitingTask, starts
 * it through the native wrapper and inserts it into downloadingTasks. When pollWaitingTask returns
 * null, it tells the network listener that downloading is complete. The three lists belong to the
 * manager and are shared with its other code.
 */
package com.solletia.player.core.p2p.service;

import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Runs on the Timer's single background thread, so reusing hashCopyies across runs is sequential.
 */
final class FinishedDownloadCheckTask extends TimerTask{
  final P2PServiceManager manager;
  ArrayList<String> hashCopyies = new ArrayList<String>();
  VipUserInfo vipInfo = new VipUserInfo();
  
  FinishedDownloadCheckTask(P2PServiceManager mgr) {
    super();
    manager = mgr;
  }

  @Override
  public final void run() {
    hashCopyies.clear();
    // Iterates over a copy, so removing from downloadingTasks inside the loop cannot throw
    // ConcurrentModificationException.
    hashCopyies.addAll(manager.downloadingTasks);
    for(String hash: hashCopyies) {
      if(hash == null) continue;
      NetTaskInfo info = P2PJniWrapper.queryTask(hash);
      // 已下载的大小达到文件长度时，任务下载完成
      if(info != null) {
        // Same completion test as updateTaskStatus, but it also applies during playback.
        if(info.totaldownload >= info.filelen && info.filelen != 0) {
          Logger.info(manager.logTag,"timer run task finished  hash = " + hash + " downloadingTask = "
              +manager.downloadingTasks+" waitingDownloadTask = "+manager.waitingDownloadTasks);
          if(manager.downloadingTasks.contains(hash)) {
            manager.downloadingTasks.remove(hash);
          }
          if(manager.waitingDownloadTasks.contains(hash)) {
            manager.waitingDownloadTasks.remove(hash);
          }
          if(manager.pausedTasks.contains(hash)) {
            manager.pausedTasks.remove(hash);
          }
          String hashToRun = manager.pollWaitingTask();
          if(hashToRun != null) {
            // The list is fetched before runTask, so runningIndex is the hash's position in the
            // library's list as it stood before the task was started.
            List<NetTaskInfo> tasks = P2PJniWrapper.queryTaskList();
            P2PJniWrapper.runTask(hashToRun);
            int runningIndex = P2PServiceManager.indexOfDownloadingTask(hashToRun, tasks);
            if(!manager.downloadingTasks.contains(hashToRun)) {
              // A negative index puts the hash at the front, an index past the end of
              // downloadingTasks appends it, and any other index inserts it there; for example,
              // index 2 in a 3-item list makes it the third entry.
              if(runningIndex < 0) {
                manager.downloadingTasks.add(0, hashToRun);
              }
              else {
                if(runningIndex > manager.downloadingTasks.size()) {
                  manager.downloadingTasks.add(hashToRun);
                }
                else {
                  manager.downloadingTasks.add(runningIndex, hashToRun);
                }
              }
            }
            manager.waitingDownloadTasks.remove(hashToRun);
            manager.pausedTasks.remove(hashToRun);
          }
          else if(manager.networkListener != null){
              manager.networkListener.onDownloadComplete(manager.networkFlag);
          }
        }
      }
    }
  }
}
