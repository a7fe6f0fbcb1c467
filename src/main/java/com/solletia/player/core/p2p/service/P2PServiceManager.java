/*
 * Keeps three hash queues (downloading, waiting, paused) in step with the native task list from
 * P2PJniWrapper, and caps how many tasks run at once at maxDownloadTaskNum. runTask, pauseTask,
 * deleteTask, setMaxDownloadTaskNum and setPlayingHash move hashes between queues and start or
 * pause the native task. A freed slot goes to the head of the waiting queue. refreshTasks and
 * queryTask rewrite native records' status from queue membership: 1 downloading, 5 waiting, 2
 * paused, 6 complete. Native events run on new threads, and only a few methods are synchronized on
 * the manager.
 */
package com.solletia.player.core.p2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.solletia.player.core.config.StoragePrefs;
import com.solletia.player.core.play.QFileUtil;
import com.solletia.player.core.p2p.IP2PAccountInfo;
import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.utils.Logger;
import com.solletia.player.utils.NetworkUtils;
import com.solletia.player.utils.SdCardUtils;
import com.solletia.player.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * P2P的服务管理类，是外部访问P2P的接口入口。
 * 维护下载中、等待、暂停三个网络任务队列，并根据最大下载任务数调度P2P库中的任务。
 */
public class P2PServiceManager {
  /**
   * Also read by NativeEventTask for its log lines.
   */
  String logTag = "P2PServiceManager";
  String tag;

  /** 最大的下载任务数 **/
  int maxDownloadTaskNum = 2;
  
  /** 等待队列 **/
  List<String> waitingDownloadTasks = Collections.synchronizedList(new ArrayList<String>());
  
  /** 下载队列 **/
  List<String> downloadingTasks = Collections.synchronizedList(new ArrayList<String>());
  
  /** 暂停队列 **/
  List<String> pausedTasks = Collections.synchronizedList(new ArrayList<String>());
  
  /**
   * Only membership matters: updateTaskStatus sets vipAccStatus to 1 for a hash found here, and
   * pauseTask and deleteTask remove the hash.
   */
  private HashMap<String, Boolean> vipAccelerateTasks = new HashMap<String, Boolean>();
  
  private List<String> removedTasks = new ArrayList<String>();
  
  /**
   * startTimer sets this to false and release sets it to true; it is volatile so other threads see
   * the latest value.
   */
  private volatile boolean released = false;
  
  /** 正在播放中的任务 hash  */
  String playingTaskHash = null;
  /** 任务是否在播放 */
  boolean isPlaying = false;
  
  /** 下载完成时传给监听器的标识 */
  volatile boolean networkFlag = false;
  
  /** 定时器，用来检查下载中的任务是否已完成 */
  private Timer timer = null;
  
  /** 是否自动加速正在下载的任务*/
  boolean autoAccDownloading = false;
  
  /** 是否自动加速正在播放的任务*/
  boolean autoAccPlaying = false;
  
  /** P2P 是否初始化完成标识 */
  private volatile boolean inited = false;

  /** SD是否有变化 */
  boolean sdcardChanged = false;
  
  /** P2P 是否开启 */
  boolean p2pStarted = false;
  
  boolean reserved = false;
  
  /** 私有模式 **/
  private int privateMode = 0;
  
  /**
   * Compared with each task's owner in filterVisibleTasks, which checks for null and empty first
   * because setOwner stores its argument as given.
   */
  private String owner = "";
  
  private String currentUser;
  
  /** 是否允许使用3G下载 */
  boolean canUse3G = false;
  
  /**
   * May be null; checkP2pCache, sendAddTaskBroadcast and NativeEventTask check it before use.
   */
  Context context;
  
  /** 提供下载目录的后缀 */
  IP2PAccountInfo pathProvider;

  /**
   * Remote listeners; every broadcast must pair beginBroadcast with finishBroadcast.
   */
  RemoteCallbackList<IP2PServiceCallback> callbacks = new RemoteCallbackList<IP2PServiceCallback>();
  
  /**
   * This class only assigns the listener; it never calls it.
   */
  DownloadCompleteListener networkListener;

  /** 是否为debug模式，默认关闭 */
  private boolean debugFlag = false;
  
  /**
   * Only stores the arguments; the timer and the check thread are started by the separate calls
   * startTimer and startCheckThread.
   */
  public P2PServiceManager(Context context,IP2PAccountInfo pathProvider) {
	  this.context = context;
	  this.pathProvider = pathProvider;
  }

  /**
   * 取得任务在指定状态的任务中的位置，任务不在列表中时返回-1
   */
  private static int indexOfTaskInState(String taskHash, int taskState, List<NetTaskInfo> tasks) {
    // Counts the tasks in taskState that come before taskHash in native list order, which gives
    // the slot the hash should take in the matching queue. Example: for [A(1), B(5), C(1), D],
    // looking up D in state 1 returns 2. The hash's own status is ignored, and -1 means the hash
    // is not in the list at all.
    int indexInState = 0;
    for(NetTaskInfo info: tasks) {
      if(taskHash.equals(info.getHash())) {
        return indexInState;
      }
      if(info != null && info.status == taskState && !taskHash.equals(info.getHash())) {
        indexInState++;
      }
    }
    indexInState = -1;
    return indexInState;
  }

  /**
   * Position of taskHash among the status-1 (downloading) records, for other classes in this
   * package.
   */
  static int indexOfDownloadingTask(String taskHash, List<NetTaskInfo> tasks) {
    return indexOfTaskInState(taskHash, 1, tasks);
  }

  /**
   * Sets a native record's status from queue membership. Once the task is fully downloaded and
   * nothing is playing, it also drops the task from every queue and starts one waiting task in the
   * freed slot. Returns null for a null record or a null hash, otherwise the same object it was
   * given.
   */
  private NetTaskInfo updateTaskStatus(NetTaskInfo info) {
    if(info == null) return null;
    String hash = info.getHash();
    if(hash == null) return null;
    Logger.info("manageTask", "name = " + info.szFileName + "  DownloadSize = " + info.totaldownload + "  Size = " + info.filelen);
    // Complete means totaldownload has reached filelen; filelen 0 is excluded so a task of unknown
    // size is not counted as done. While playing, completion handling waits and the task keeps its
    // queue status.
    if(info.totaldownload >= info.filelen && info.filelen != 0 && !isPlaying) {
      if(downloadingTasks.contains(hash)) {
        downloadingTasks.remove(hash);
      }
      if(waitingDownloadTasks.contains(hash)) {
        waitingDownloadTasks.remove(hash);
      }
      if(pausedTasks.contains(hash)) {
        pausedTasks.remove(hash);
      }
      // Status 6 marks completion; the acceleration status is reset because the task no longer
      // downloads.
      info.status = 6;
      info.vipAccStatus = 0;

      
      // Promotes at most one waiting task per completed record, and only while a slot is free;
      // e.g. with max 2, downloading [A] and waiting [B,C], only B starts.
      if(downloadingTasks.size() < maxDownloadTaskNum && waitingDownloadTasks.size() > 0) {
        String hashToRun = pollWaitingTask();
        if(hashToRun != null) {
          if(!downloadingTasks.contains(hashToRun)) {
            // The position comes from a fresh native snapshot so the hash sits among the other
            // status-1 tasks in native order. -1 (hash not in the snapshot) puts it at the front,
            // and an index past the end appends.
            List<NetTaskInfo> tasks = P2PJniWrapper.queryTaskList();
            P2PJniWrapper.runTask(hashToRun);
            int runningIndex = indexOfTaskInState(hashToRun, 1, tasks);
            if(runningIndex < 0) {
              downloadingTasks.add(0, hashToRun);
            }
            else {
              if(runningIndex > downloadingTasks.size()) {
                downloadingTasks.add(hashToRun);
              }
              else {
                downloadingTasks.add(runningIndex, hashToRun);
              }
            }
          }
          else {
            // Already in the downloading queue, so only the native task is restarted.
            P2PJniWrapper.runTask(hashToRun);
          }
          // pollWaitingTask has already removed the head; these calls remove any further copy of
          // the hash.
          waitingDownloadTasks.remove(hashToRun);
          pausedTasks.remove(hashToRun);
        }
      }
    }
    else {
      
      // Not complete: vipAccStatus mirrors vipAccelerateTasks. Status follows queue priority:
      // waiting (5) first, then downloading (1), then paused (2). A hash in no queue keeps its
      // native status.
      if(vipAccelerateTasks.containsKey(hash)) {
        info.vipAccStatus = 1;
      }
      else {
        info.vipAccStatus = 0;
      }
      // A hash that is in both waiting and downloading keeps its native status instead of taking
      // either value.
      if(waitingDownloadTasks.contains(hash)) {
        if(!downloadingTasks.contains(hash)) {
          info.status = 5;
        }
      }
      else if(downloadingTasks.contains(hash)) {
        info.status = 1;
      }
      else if(pausedTasks.contains(hash)) {
        info.status = 2;
      }
    }
    return info;
  }

  /**
   * Changes only the records in the given snapshot, not the queues or the native tasks, so that
   * later indexOfTaskInState calls on the same snapshot reflect the move.
   */
  private static void setTaskStatus(String hash, byte status, List<NetTaskInfo> tasks) {
    if(hash == null || tasks == null) return;
    for(NetTaskInfo info: tasks) {
      if(hash.equals(info.getHash())) {
        info.status = status;
      }
    }
  }
  
  /**
   * 用指定状态的任务重建队列，并按状态运行或暂停这些任务
   * @param list 要重建的队列
   * @param taskStatus 任务状态
   * @param tasks 任务列表
   */
  private synchronized void refreshTaskList(List<String> list, int taskStatus, List<NetTaskInfo> tasks) {
  	// A null list leaves the queue untouched. runTask runs while the list is being rebuilt and
  	// edits the queues itself, including this one; a paused or waiting task is only paused
  	// natively, so it stays in this queue.
  	if(tasks == null) return;
  	list.clear();
  	for(NetTaskInfo task: tasks) {
  		String hash = task.getHash();
      if(hash == null) continue;
  		if(task.status == taskStatus) {
  			list.add(hash);
  			// Waiting and paused records are only paused natively. Records with status 1 or 4 go
  			// through runTask, which puts the hash into the waiting queue instead when all slots
  			// are taken.
  			if(task.status == 2 || task.status == 5) {
  			  P2PJniWrapper.pauseTask(hash);
  			}
        else if(task.status == 4 || task.status == 1){
          runTask(hash);
        } 
  		}
  	}
  }
  
  /**
   * 设置P2P当前所在的页面
   * */
  public static int setOnWhichPage(int page){
  	return P2PJniWrapper.qnet_setOnWhichPage(page);
  }
  
  /**
   * Always keeps public tasks (getIsPriv 0). Keeps private ones (getIsPriv 1) only when private
   * mode is 1 and the task owner equals a non-empty owner. Any other isPriv value is dropped. The
   * result is a new list; the input is left as it is.
   */
  private List<NetTaskInfo> filterVisibleTasks(List<NetTaskInfo> taskList) {
    List<NetTaskInfo> visibleTasks = new ArrayList<NetTaskInfo>();
    for(NetTaskInfo task: taskList) {
      if(task.getIsPriv() == 0 || (privateMode == 1 && owner != null && owner.length() != 0 && owner.equals(task.getOwner()) && task.getIsPriv() == 1)) {
        visibleTasks.add(task);
      }
    }
    return visibleTasks;
  }

  /**
   * 设置播放文件的码率
   * */
  public static int setPlayFileRate(String fileHash, int fileRate){
  	return P2PJniWrapper.qnet_setPlayFileRate(fileHash, fileRate);
  }

  /**
   * 首次运行时删除SD卡上的缓存文件
   */
  static void checkP2pCache(P2PServiceManager manager) {
    // Counts as a first run when there is no context, so the cache can still be deleted without
    // one.
    boolean firstRun = true;
    Context context = manager.context;
    if(context != null) {
      firstRun = context.getSharedPreferences("ServiceUsedSharedPreference", 0).getBoolean("application_first_run", true);
    }
    // The flag is saved before any deletion, so the deletion below is attempted on one start only.
    if(firstRun) {
      Context ctx = manager.context;
      if(ctx != null) {
        ctx.getSharedPreferences("ServiceUsedSharedPreference", 0).edit()
            .putBoolean("application_first_run", false).commit();
      }
    }
    Logger.info(manager.logTag, "P2PServiceManager checkP2pCache ! firstRun = " + firstRun);
    // Deletes files under the cache directory suffix on every reported SD card path, and only when
    // storage is available.
    if(firstRun && SdCardUtils.isAvailable()) {
      String[] paths = SdCardUtils.getSdCardPaths();
      Logger.info(manager.logTag, " sd card path --> " + Arrays.toString(paths));
      QFileUtil.deleteP2pFiles(paths, manager.pathProvider.getCacheDir());
      Logger.info(manager.logTag, " delete cache file!");
    }
  }

  /**
   * Overrides the field defaults: 3G off and one concurrent download instead of the initial 2. The
   * auto-acceleration flags are only logged.
   */
  static void readConfig(P2PServiceManager manager) {
    Logger.debug(manager.logTag, "readConfig");
    manager.canUse3G = false;
    manager.maxDownloadTaskNum = 1;
    Logger.debug(manager.logTag,
        "config readed, can use 3g :" + manager.canUse3G + " max task count:" + manager.maxDownloadTaskNum
        + " auto acc when downloading : " + manager.autoAccDownloading + " auto acc when playing on line : " + manager.autoAccPlaying);
  }

  /** 当前始终返回0 */
  public static int getStubCount() {
	  return 0;
  }

  /**
   * 取得当前使用的下载目录，保存的目录不可用时改用默认SD卡目录并保存
   */
  static String resolveStoragePath(P2PServiceManager manager) {
    // Saved paths are a card root plus pathProvider.getCacheDir(). The saved value is kept only
    // if, with that suffix removed, it equals one of the current card paths.
    boolean needSave = false;
    String path = StoragePrefs.getStoragePath(manager.context);
    if(path == null) {
      path = SdCardUtils.getDefaultSdCardPath();
      needSave = true;
    }
    else {
      String[] paths = SdCardUtils.getSdCardPaths();
      if(paths != null && paths.length != 0) {
        // E.g. a saved "/mnt/ext" plus the suffix, with cards ["/mnt/sdcard", "/mnt/ext"], is
        // returned unchanged and nothing is saved.
        String sdcardPath = path.replace(manager.pathProvider.getCacheDir(), "");
        boolean found = false;
        for(String cardpath: paths) {
          if(sdcardPath.equals(cardpath)) {
            found = true;
            break;
          }
        }
        // The saved card is no longer listed, so the default card is used and sdcardChanged is set
        // for recreateTasksOnSdcardChange.
        if(!found) {
          path = SdCardUtils.getDefaultSdCardPath();
          manager.sdcardChanged = true;
          needSave = true;
        }
      }
      else {
        // No cards are reported at all, so the literal fallback below is used.
        path = null;
        manager.sdcardChanged = false;
        needSave = true;
      }
    }
    // Last resort when neither the preference nor the default card gives a path; the suffix is
    // still appended before saving.
    if(path == null) {
      path = "mnt/sdcard";
      needSave = true;
    }
    // The suffix is appended only to a newly chosen root, because a saved path already carries it.
    if(needSave) {
      path = path + manager.pathProvider.getCacheDir();
      StoragePrefs.setStoragePath(manager.context, path);
    }
    return path;
  }

  /**
   * P2P时获取版本信息方法
   * */
  public static String getP2pVersion() {
  	return P2PJniWrapper.qnet_getP2pVersion();
  }

  /**
   * Only sets the flag; the rebuild happens when recreateTasksOnSdcardChange runs.
   */
  static void markSdcardChanged(P2PServiceManager manager) {
    manager.sdcardChanged = true;
  }
  
  /**
   * 设置P2P默认的下载目录
   * */
  public static int setDefaultDownPath(String key) {
  	return P2PJniWrapper.setDefaultDownPath(key);
  }

  /**
   * 取得vip用户信息，当前始终返回null
   * @return
   */
  public static VipUserInfo getVipUserInfo(){
	  return null;
  }

  /**
   * SD卡有变化时，删除并重新创建所有网络任务
   */
  static void recreateTasksOnSdcardChange(P2PServiceManager manager) {
    if(manager.sdcardChanged) {
      // Deletes each native task that has a hash and recreates it from a URL built from a fixed
      // first field, the hash and the name (the hash if the name is empty). It is then paused, so
      // it restarts on the current download path but does not download until it is run.
      List<NetTaskInfo> tasks = P2PJniWrapper.queryTaskList();
      if(tasks != null && tasks.size() != 0) {
        Logger.info(manager.logTag, "user change sdcard that we used , we should recreate task!");
        for(NetTaskInfo info: tasks) {
          String hash = info.getHash();
          if(hash != null) {
            P2PJniWrapper.deleteTask(hash);
            Logger.info(manager.logTag, "delete task hash = " + hash);
            String name = info.getName();
            if(name == null || name.length() == 0) {
              name = hash;
            }
            String url = "qvod://100000|" + hash + "|" + name + "|";
            Logger.info(manager.logTag, "delete task url = " + url);
            P2PJniWrapper.createTask(url, 3);
            P2PJniWrapper.pauseTask(hash);
          }
        }
      }
      // Cleared even when there were no tasks, so the rebuild runs at most once per change.
      manager.sdcardChanged = false;
    }
  }
  
  /** 当前始终返回0 */
  public static int getStubInt() {
	  return 0;
  }

  /**
   * 从一个播放地址中解析出文件长度
   * @param url
   * @return
   */
  static long parseTaskSize(String url) {
    long fileSize = -1;
    if(url != null) {
      // Drops the 7-character scheme prefix and splits on | or ;. Only 2 or 3 fields pass, with a
      // numeric first field and a 40-character second one. Example: prefix + "1024|" + a
      // 40-character hash + "|name|" gives 1024, because trailing empty fields are discarded.
      // Anything else gives -1.
      String[] args = url.substring(7).replace("|", ";").split(";");
      if(args != null) {
        if(args.length >= 2 && StringUtils.isNumeric(args[0]) && args[1].length() == 40) {
          if(args.length == 2 || args.length == 3) {
            try {
              // A parse failure, such as a value above Long.MAX_VALUE, leaves -1.
              fileSize = Long.parseLong(args[0]);
            } catch (Exception e) {
            }
          }
        }
      }

    }
    return fileSize;
  }

  /**
   * 在当前使用的SD卡之外，找出可用空间最大的SD卡
   */
  static String findSdcardWithMostSpace(P2PServiceManager manager) {
    String sdcardPath = null;
    String currentSdcardPath = StoragePrefs.getStoragePath(manager.context);
    String[] paths = SdCardUtils.getSdCardPaths();
    // With one card or none there is nothing else to switch to, so null is returned.
    if(paths != null && paths.length > 1) {
      // Matches each card path's leading slash to the saved path so the equality test below
      // compares like forms; e.g. with a saved "/mnt/ext/...", the card "storage/x" becomes
      // "/storage/x".
      for(int i = 0; i < paths.length; i ++) {
        String path = paths[i];
        if(path != null && path.startsWith("/") && !currentSdcardPath.startsWith("/")) {
          paths[i] = path.substring(1);
        }
        else if(path != null && !path.startsWith("/") && currentSdcardPath.startsWith("/")) {
          paths[i] = "/" + path;
        }
      }
      // The cache suffix is removed so the current card root can be excluded. The card with the
      // largest getAvailableSize wins; maxSpace starts at -1 so a card with 0 bytes free can still
      // win, and on a tie the earlier card stays.
      currentSdcardPath = currentSdcardPath.replace(manager.pathProvider.getCacheDir(), "");
      long maxSpace = -1;
      for(String cardpath: paths) {
        if(cardpath != null && SdCardUtils.isAvailable() && !currentSdcardPath.equals(cardpath)) {
          long available = SdCardUtils.getAvailableSize(cardpath);
          Logger.debug(manager.logTag,"currentSdcardPath : " +currentSdcardPath + "  cardpath : " + cardpath);
          if(maxSpace < available) {
            maxSpace = available;
            sdcardPath = cardpath;
          }
        }
      }
      return sdcardPath;
    }
    return sdcardPath;
  }

  static void notifyDiskSpaceNotEnough(P2PServiceManager manager) {
    // Calls onDiskSpaceNotEnough on each registered callback. A RemoteException from one is
    // printed and the loop continues, and finishBroadcast follows the loop.
    final int N = manager.callbacks.beginBroadcast();
    for(int i = 0; i < N; i ++) {
      try {
        manager.callbacks.getBroadcastItem(i).onDiskSpaceNotEnough();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    manager.callbacks.finishBroadcast();
  }

  private static boolean hasTask(String hash) {
    // Existence depends only on whether the native query returns a record.
    NetTaskInfo info = P2PJniWrapper.queryTask(hash);
    if(info == null) {
      return false;
    }
    else {
      return true;
    }
  }

  private void sendAddTaskBroadcast() {
    if(context != null) {
      // App-wide broadcast with a fixed action, sent after a task is created; skipped when there
      // is no context.
      Intent intent = new Intent("QvodPlayer.ADD_NET_TASK");
      context.sendBroadcast(intent);
    }
  }
  
  /**
   * Removes and returns the head of the waiting queue, or null when the queue is empty.
   */
  final String pollWaitingTask() {
    String hash = null;
    if(waitingDownloadTasks.size() != 0){
      hash = waitingDownloadTasks.remove(0);
    }
    return hash;
  }
  
  /**
   * 切换用户时，旋转等待队列
   */
  private synchronized void rotateWaitingTasks() {
    if(waitingDownloadTasks.size() >= 2) {
      int count = waitingDownloadTasks.size();
      for(int i = 0; i < count; i ++) {
        String hash = waitingDownloadTasks.remove(i);
        waitingDownloadTasks.add(hash);
      }
    }
  }
  
  /**
   * 切换用户时，旋转下载队列
   */
  private synchronized void rotateDownloadingTasks() {
    if(downloadingTasks.size() >= 2) {
      int count = downloadingTasks.size();
      for(int i = 0; i < count; i ++) {
        String hash = downloadingTasks.remove(i);
        downloadingTasks.add(hash);
      }
    }
  }

  /**
   * 根据url创建P2P网络任务并运行
   * @param url 合法的播放地址
   * @return P2P创建任务的结果，url为空、无效或任务已存在时返回空串
   */
  public final String createTaskFromUrl(String url) {
    if(url == null) {
      return "";
    }
    String retStr = "";
    String fileHash = null;
    // The fields are split on | or ;. The second field is the hash, and a first field that is 0 or
    // not an integer rejects the URL with an empty string.
    if(url.startsWith("qvod://")) {
      String[] hsArrays = url.replaceAll("qvod://", "").replace("|", ";").split(";");
      if(hsArrays.length >= 2) {
        try {
          fileHash = hsArrays[1];
        } catch (Exception e1) {
          return retStr;
        }
        try {
          int i = Integer.parseInt(hsArrays[0]);
          if(i == 0) {
            return "";
          }
        } catch (Exception e) {
          return "";
        }
      }
    }
    else if(url.startsWith("http://")) {
      String[] hsArrays = url.replaceAll("http://", "").replace("/", ";").split(";");
      if(hsArrays.length >= 3) {
        try {
          fileHash = P2pUtil.httpHash2QvodHash(hsArrays[2]);
        } catch (Exception e1) {
          return retStr;
        }
        try {
          int i = Integer.parseInt(hsArrays[1]);
          if(i == 0) {
            return "";
          }
        } catch (Exception e) {
          return "";
        }
      }
    }

    // A URL of neither form, or with too few fields, leaves the hash null; that counts as an
    // existing task, so nothing is created.
    boolean hasTask = fileHash == null || hasTask(fileHash);
    if(!hasTask) {
      // Created with the fixed mode 3. runTask then either starts it or queues it as waiting when
      // all slots are busy, and listeners are told a task was added.
      retStr = P2PJniWrapper.createTask(url, 3);
      runTask(fileHash);
      sendAddTaskBroadcast();
    }
    return retStr;
  }
  
  
  /**
   * 根据一个播放地址，创建本地的网络任务，任务类型为1或2时创建后运行任务
   * @param urlStr 合法的播放地址
   * @param taskType 任务类型
   * @return P2P创建任务的结果，url为空、无效或任务已存在时返回空串
   */
  public final String createTaskWithMode(String urlStr, int taskType) {
    if(urlStr == null) {
      return "";
    }
    String taskHash = null;
    if(urlStr.startsWith("qvod://")) {
      String[] hsArrays = urlStr.replaceAll("qvod://", "").replace("|", ";").split(";");
      if(hsArrays.length >= 2) {
        try {
          taskHash = hsArrays[1];
        } catch (Exception e1) {
          return "";
        }
        try {
          int i = Integer.parseInt(hsArrays[0]);
          if(i == 0) {
            return "";
          }
        } catch (Exception e) {
          return "";
        }
      }
    }
    else if(urlStr.startsWith("http://")) {
      String[] hsArrays = urlStr.replaceAll("http://", "").replace("/", ";").split(";");
      if(hsArrays.length >= 3) {
        try {
          taskHash = P2pUtil.httpHash2QvodHash(hsArrays[2]);
        } catch (Exception e1) {
          return "";
        }
        try {
          int i = Integer.parseInt(hsArrays[1]);
          if(i == 0) {
            return "";
          }
        } catch (Exception e) {
          return "";
        }
      }
    }

    // The same parsing and rejection rules as createTaskFromUrl. Only task types 1 and 2 are also
    // run; any other type leaves the new task created natively but in no queue.
    boolean hasTask = taskHash == null || hasTask(taskHash);
    
    String retStr = "";
    if(!hasTask) {
      if(taskType == 2 || taskType == 1) {
        retStr = P2PJniWrapper.createTask(urlStr, 3);
        runTask(taskHash);
      }
      else {
        retStr = P2PJniWrapper.createTask(urlStr, 3);
      }
      sendAddTaskBroadcast();
    }
    
    return retStr;
  }

  /**
   * 用传入的任务列表初始化队列，并按最大下载任务数调整队列
   * @param taskList 用来初始化队列的网络任务
   * @return 更新状态后的可见网络任务
   */
  public final List<NetTaskInfo> refreshTasks(List<NetTaskInfo> taskList) {
    // Snapshot whose status fields are edited locally and finally rewritten by updateTaskStatus;
    // the native side changes only through runTask and pauseTask calls.
    List<NetTaskInfo> tasks = P2PJniWrapper.queryTaskList();
    // The given list seeds the downloading and waiting queues only when all three queues are
    // empty, e.g. on a fresh manager.
    if(taskList != null && taskList.size() != 0 && downloadingTasks.size() == 0 && waitingDownloadTasks.size() == 0 && pausedTasks.size() == 0) {
      refreshTaskList(downloadingTasks, 1, taskList);
      refreshTaskList(waitingDownloadTasks, 5, taskList);
    }
    int count = 0;
    // The paused queue always ends up empty here, so tasks paused earlier show their native status
    // in updateTaskStatus.
    pausedTasks.clear();
    // Leaving playback: isPlaying is cleared and downloading is refilled from waiting up to the
    // limit. E.g. with max 2, downloading [A] and waiting [B,C], A and B are marked 1. Downloading
    // is then rebuilt from every status-1 record in native order, and each is run natively.
    if(isPlaying) {
      isPlaying = false;
      int size = waitingDownloadTasks.size();
      if(size != 0) {
        List<String> temp = new ArrayList<String>(downloadingTasks);
        for(String hash: waitingDownloadTasks) {
          if(temp.size() < maxDownloadTaskNum && hash != null) {
            temp.add(hash);
          }
        }
        for(String hash: temp) {
          setTaskStatus(hash, (byte) 1, tasks);
        }
        downloadingTasks.clear();
        for(NetTaskInfo info: tasks) {
          if(info != null && info.status == 1) {
            String hash = info.getHash();
            if(hash != null) {
              downloadingTasks.add(hash);
              P2PJniWrapper.runTask(hash);
              waitingDownloadTasks.remove(hash);
              pausedTasks.remove(hash);
            }
          }
        }
      }
    }
    else {
      // Over the limit: tail tasks are moved to waiting, e.g. with max 1 and downloading [A,B], B
      // moves. Waiting is then rebuilt from every status-5 record in native order, and each is
      // paused natively.
      if(downloadingTasks.size() > maxDownloadTaskNum) {
        List<String> tempList = new ArrayList<String>(waitingDownloadTasks);
        for(;downloadingTasks.size() > maxDownloadTaskNum;) {
          String hash = downloadingTasks.remove(downloadingTasks.size() - 1);
          if(hash != null) {
            tempList.add(hash);
          }
        }
        for(String hash: tempList) {
          setTaskStatus(hash, (byte) 5, tasks);
          pausedTasks.remove(hash);
          downloadingTasks.remove(hash);
        }
        waitingDownloadTasks.clear();
        for(NetTaskInfo info: tasks) {
          if(info != null && info.status == 5) {
            String hash = info.getHash();
            if(hash != null) {
              waitingDownloadTasks.add(hash);
              P2PJniWrapper.pauseTask(hash);
            }
          }
        }
      }
      else if(downloadingTasks.size() < maxDownloadTaskNum && waitingDownloadTasks.size() > 0) {
        // Under the limit: starts at most (max minus downloading) tasks from the waiting head;
        // e.g. with max 2, downloading [A] and waiting [B,C], only B starts.
        count = waitingDownloadTasks.size();
        if(count > maxDownloadTaskNum - downloadingTasks.size()) {
          count = maxDownloadTaskNum - downloadingTasks.size();
        }
        for(; count > 0; count --) {
          String hash = waitingDownloadTasks.remove(0);
          P2PJniWrapper.runTask(hash);
          int taskRunningIndex = indexOfTaskInState(hash, 1, tasks);
          // Marking the hash 1 in the snapshot makes later iterations of this loop count it when
          // placing the next hash.
          setTaskStatus(hash, (byte) 1, tasks);
          if(!downloadingTasks.contains(hash)) {
            if(taskRunningIndex < 0) {
              downloadingTasks.add(0,hash);
            }
            else {
              if(taskRunningIndex > downloadingTasks.size()) {
                downloadingTasks.add(hash);
              }
              else {
                downloadingTasks.add(taskRunningIndex, hash);
              }
            }
          }
          pausedTasks.remove(hash);
        }
      }
    }

    // The final pass rewrites every record's status from the queues, and may promote one waiting
    // task per completed record, before private tasks of other owners are filtered out.
    for(NetTaskInfo info: tasks) {
      updateTaskStatus(info);
    }
    return filterVisibleTasks(tasks);
  }
  
  /**
   * P2P网络的设置最大下载任务数量
   * */
  public final void setMaxDownloadTaskNum(int num){
  	Logger.info(logTag,"begin setMaxDownloadTaskNum ****** downloadingTask = " + downloadingTasks);
  	Logger.info(logTag,"begin setMaxDownloadTaskNum ****** waitingDownloadTask = " + waitingDownloadTasks);
  	Logger.info(logTag,"begin setMaxDownloadTaskNum ****** pauseTask = " + pausedTasks);
  	Logger.info(logTag,"begin setMaxDownloadTaskNum ****** premax number = " + maxDownloadTaskNum + " current max number = " + num);
  	// The new limit applies before rebalancing; zero or a negative value moves every downloading
  	// task to waiting.
  	maxDownloadTaskNum = num;
  	List<NetTaskInfo> tasks = P2PJniWrapper.queryTaskList();
  	P2PJniWrapper.getDownloadingTaskCount(tasks);
  	List<String> tempList = new ArrayList<String>();
    if(downloadingTasks.size() > num) {
      // Takes the excess from the tail and keeps it in its original order by inserting at index 0;
      // e.g. with max 1 and [A,B,C], it collects [B,C].
      for(;downloadingTasks.size() > num;) {
        String hash = downloadingTasks.remove(downloadingTasks.size() - 1);
        tempList.add(0, hash);
      }
      for(String hash: tempList) {
        P2PJniWrapper.pauseTask(hash);
    	  Logger.info(logTag,"*** setMaxDownloadTaskNum ****** pauseTask hash = " + hash);
        if(!waitingDownloadTasks.contains(hash)) {
          // Each moved task enters waiting at its position among the status-5 records; the record
          // is then marked 5 so the next moved task counts it.
          int waitingIndex = indexOfTaskInState(hash, 5, tasks);
          setTaskStatus(hash, (byte) 5, tasks);
          if(waitingIndex < 0) {
            waitingDownloadTasks.add(0,hash);
          }
          else {
            if(waitingIndex > waitingDownloadTasks.size()) {
              waitingDownloadTasks.add(hash);
            }
            else {
              waitingDownloadTasks.add(waitingIndex, hash);
            }
          }
        }
        downloadingTasks.remove(hash);
        pausedTasks.remove(hash);
      }
    }
    // Then fills free slots from the waiting head until the limit is reached or waiting is empty.
    if(num > downloadingTasks.size() && waitingDownloadTasks.size() > 0) {
      for(;num > downloadingTasks.size() && waitingDownloadTasks.size() > 0;) {
        String hash = waitingDownloadTasks.remove(0);
        int runningIndex = indexOfTaskInState(hash, 1, tasks);
        setTaskStatus(hash, (byte) 1, tasks);
        P2PJniWrapper.runTask(hash);
        Logger.info(logTag,"*** setMaxDownloadTaskNum ****** runTask hash = " + hash);
        if(!downloadingTasks.contains(hash)) {
          if(runningIndex < 0) {
            downloadingTasks.add(0, hash);
          }
          else {
            if(runningIndex > downloadingTasks.size()) {
              downloadingTasks.add(hash);
            }
            else {
              downloadingTasks.add(runningIndex, hash);
            }
          }
        }
        waitingDownloadTasks.remove(hash);
        pausedTasks.remove(hash);
      }
    }
  	
    Logger.info(logTag,"end setMaxDownloadTaskNum ****** downloadingTask = " + downloadingTasks);
    Logger.info(logTag,"end setMaxDownloadTaskNum ****** waitingDownloadTask = " + waitingDownloadTasks);
    Logger.info(logTag,"end setMaxDownloadTaskNum ****** pauseTask = " + pausedTasks);
  }
  
  /**
   * 注册回调接口
   * @param callback
   */
  public final void registerCallback(IP2PServiceCallback callback) {
    callbacks.register(callback);
  }

  /**
   * 设置下载完成的监听器
   * @param listener
   */
  public final void setNetworkListener(DownloadCompleteListener listener) {
	  networkListener = listener;
  }

  public final void setCanUse3G(boolean useNetwork) {
    Logger.debug(logTag, "Debug 3G setCanUse3G:" + useNetwork);
    canUse3G = useNetwork;
    // Acts only when not on Wi-Fi. Native networking is turned on if 3G is allowed and the network
    // is 3G, and off otherwise. On Wi-Fi, or before P2P starts, only the flag changes.
    boolean isWifi = NetworkUtils.isWifi(context);
    if(!isWifi) {
      boolean is3G = NetworkUtils.is3G(context);
      Logger.debug(logTag, "Debug 3G setCanUse3G use 3G to download use_3G = " + useNetwork + " isNetwork3G = " + is3G);
      if(canUse3G && is3G) {
        //  允许使用3G且当前为3G网络
        if(p2pStarted) {
          Logger.debug(logTag, "Debug 3G use 3G to download ************************** !!!!!!!!!!!!!!!" + useNetwork + " isNetwork3G = " + is3G);
          P2PJniWrapper.setNetworkStatus(true);
        }
        else {
          Logger.debug(logTag, "Debug 3G P2P is not started ************************** !!!!!!!!!!!!!!!" + useNetwork + " isNetwork3G = " + is3G);
        }
      }
      else {  
        if(p2pStarted) {
          P2PJniWrapper.setNetworkStatus(false);
        }
      }
    }
  }
  
  /**
   * 判断p2p是否已经启动
   * @return
   */
  public final boolean isP2pStarted() {
  	return p2pStarted;
  }
  
  /**
   * 把指定的下载任务恢复起来，下载任务数已满时放入等待队列
   * @param hash
   * @return P2P执行的结果，任务放入等待队列时返回-1
   */
  public final int runTask(String hash) {
    // Snapshot records of queued waiting hashes are forced to status 5, so the index counts below
    // follow this manager's queues rather than the native state.
    List<NetTaskInfo> tasks = P2PJniWrapper.queryTaskList();
    for(String wHash: waitingDownloadTasks) {
      for(NetTaskInfo info: tasks) {
        if(wHash.equals(info.getHash())) {
          info.status = 5;
        }
      }
    }
    Logger.info(logTag,"runTask method start ##########################################################################################");
    for(NetTaskInfo info: tasks) {
      Logger.info(logTag,"query result hash = " + info.getHash() + ", status = " + info.status + ", speed = " + info.downloadrate);
    }
    int result = -1;
    int runningIndex;
    int waitingIndex;
    // Both positions are read before any queue change: runningIndex places the hash if it starts,
    // waitingIndex places it if it has to wait.
    runningIndex = indexOfTaskInState(hash, 1, tasks);
    waitingIndex = indexOfTaskInState(hash, 5, tasks);
    Logger.info(logTag,"runTask start hash = " + hash + ", indexWaiting = " + waitingIndex + ", indexDownloading = " + runningIndex);
    // A free slot: the task runs natively and takes its running position; the native result is
    // returned.
    if(downloadingTasks.size() < maxDownloadTaskNum) {
      result = P2PJniWrapper.runTask(hash);
      if(!downloadingTasks.contains(hash)) {
        if(runningIndex < 0) {
          downloadingTasks.add(0, hash);
        }
        else {
          if(runningIndex > downloadingTasks.size()) {
            downloadingTasks.add(hash);
          }
          else {
            downloadingTasks.add(runningIndex, hash);
          }
        }
      }
      Logger.info(logTag,"runTask method run task hash = " + hash + ", indexWaiting = " + waitingIndex + ", indexDownloading = " + runningIndex);
      waitingDownloadTasks.remove(hash);
      pausedTasks.remove(hash);
    }
    else {
      if(downloadingTasks.size() >= maxDownloadTaskNum) {
        // No free slot, but the hash is already waiting. The last downloading task is paused and
        // put back into waiting, and the hash takes its slot. E.g. with max 1, downloading [A] and
        // waiting [B], runTask(B) ends with downloading [B] and waiting [A].
        if(waitingDownloadTasks.contains(hash)) {
          String pauseTask = null;
          if(downloadingTasks.size() > 0) {
            pauseTask = downloadingTasks.get(downloadingTasks.size() - 1);
          }
          if(pauseTask != null) {
            int pauseWaitingIndex = indexOfTaskInState(pauseTask, 5, tasks);
            Logger.info(logTag,"runTask method pause task hash = " + pauseTask + " waiting index = " + pauseWaitingIndex);
            P2PJniWrapper.pauseTask(pauseTask);
            Logger.info(logTag,"runTask method pause task hash = " + pauseTask);
            if(!waitingDownloadTasks.contains(pauseTask)) {
              if(pauseWaitingIndex < 0) {
                waitingDownloadTasks.add(0, pauseTask);
              }
              else {
                if(pauseWaitingIndex > waitingDownloadTasks.size()) {
                  waitingDownloadTasks.add(pauseTask);
                }
                else {
                  waitingDownloadTasks.add(pauseWaitingIndex, pauseTask);
                }
              }
            }
            pausedTasks.remove(pauseTask);
            downloadingTasks.remove(pauseTask);
          }
          result = P2PJniWrapper.runTask(hash);
          if(!downloadingTasks.contains(hash)) {
            if(runningIndex < 0) {
              downloadingTasks.add(0, hash);
            }
            else {
              if(runningIndex > downloadingTasks.size()) {
                downloadingTasks.add(hash);
              }
              else {
                downloadingTasks.add(runningIndex, hash);
              }
            }
          }
          Logger.info(logTag,"runTask method run task hash = " + hash + ", indexWaiting = " + waitingIndex + ", indexDownloading = " + runningIndex);
          waitingDownloadTasks.remove(hash);
        }
        else if(downloadingTasks.contains(hash)){
          Logger.info(logTag,"runTask method  hash = " + hash + "in downloading queue !");
          result = P2PJniWrapper.runTask(hash);
        }
        else {
          // Not queued anywhere and no free slot: the hash is placed in waiting without a native
          // call, so the result stays -1.
          if(waitingIndex < 0) {
            waitingDownloadTasks.add(0, hash);
          }
          else {
            if(waitingIndex > waitingDownloadTasks.size()) {
              waitingDownloadTasks.add(hash);
            }
            else {
              waitingDownloadTasks.add(waitingIndex, hash);
            }
          }
          Logger.info(logTag,"Run task in wait state hash = " + hash + ", indexWaiting = " + waitingIndex + ", indexDownloading = " + runningIndex);
        }
      }
    }
    // Whatever the branch, the hash leaves the paused queue.
    pausedTasks.remove(hash);
    Logger.info(logTag,"runTask method end downloadingTask = " + downloadingTasks);
    Logger.info(logTag,"runTask method end waitingDownloadTask = " + waitingDownloadTasks);
    Logger.info(logTag,"runTask method end pauseTask = " + pausedTasks);
    Logger.info(logTag,"runTask method end ********************************************************************************************");
    return result;
  }

  public final void onWifiConnected() {
    Logger.debug(logTag, "Debug 3G wifiConnected enableDownload use 3G to download mUse3G = " + canUse3G + " isNetwork3G = " + NetworkUtils.is3G(context));
    boolean isWifi = NetworkUtils.isWifi(context);
    // Turns upload and networking back on only when Wi-Fi is confirmed; otherwise nothing changes.
    if(isWifi) {
      P2PJniWrapper.setUploadStatus(true);
      P2PJniWrapper.setNetworkStatus(true);
    }
  }


  public final void unregisterCallback(IP2PServiceCallback callback) {
    callbacks.unregister(callback);
  }

  public final void setPrivateOwner(String owner, int privateCode) {
    this.owner = owner;
    // A null owner is stored as an empty string, so filterVisibleTasks shows no private tasks for
    // it.
    this.owner = this.owner == null?"":this.owner;
    this.privateMode = privateCode;
  }

  
  public final void setAutoAccDownloading(boolean flag) {
    this.autoAccDownloading = flag;
  }

  
  public final int pauseTask(String hash) {
    Logger.info(logTag,"\n");
    Logger.info(logTag,"pauseTask method start @@@@@@@@@@@@@@@@@@@@@@ ");
    Logger.info(logTag,"pauseTask method pause hash = " + hash);
    // The hash goes into the paused queue first, even if it was in no queue before.
    if(!pausedTasks.contains(hash)) {
      pausedTasks.add(hash);
    }
    boolean downloadingHad = downloadingTasks.remove(hash);
    boolean waitingHad = waitingDownloadTasks.remove(hash);
    int result = -1;
    // Only a task that was downloading frees a slot, which the waiting head then takes; pausing a
    // waiting task just removes it from waiting.
    if(downloadingHad) {
      if(waitingDownloadTasks.size() != 0) {
        List<NetTaskInfo> tasks = P2PJniWrapper.queryTaskList();
        // Marking the paused hash 2 in the snapshot keeps it out of the status-1 count that places
        // hashToRun.
        setTaskStatus(hash, (byte) 2, tasks);
        String hashToRun = waitingDownloadTasks.remove(0);
        if(hashToRun != null) {
          int runningIndex = indexOfTaskInState(hashToRun, 1, tasks);
          result = P2PJniWrapper.runTask(hashToRun);
          Logger.info(logTag,"pauseTask method run task hashToRun = " + hashToRun + " runningIndex = " + runningIndex);
          if(!downloadingTasks.contains(hashToRun)) {
            if(runningIndex < 0) {
              downloadingTasks.add(0, hashToRun);
            }
            else {
              if(runningIndex > downloadingTasks.size()) {
                downloadingTasks.add(hashToRun);
              }
              else {
                downloadingTasks.add(runningIndex, hashToRun);
              }
            }
          }
          pausedTasks.remove(hashToRun);
        }
      }
    }
    if(waitingHad) {
      Logger.info(logTag,"pauseTask method there is something wrong hash = " + hash + " in the waiting queue !");
    }
    Logger.info(logTag,"pauseTask method end downloadingTask = " + downloadingTasks);
    Logger.info(logTag,"pauseTask method end waitingDownloadTask = " + waitingDownloadTasks);
    Logger.info(logTag,"pauseTask method end pauseTask = " + pausedTasks);
    Logger.info(logTag,"pauseTask method end ^^^^^");

    // VIP acceleration is switched off and forgotten for the hash. The returned code is the native
    // pause result, which replaces the result of starting the next task.
    P2PJniWrapper.setVipTaskAccelerate(hash, false);
    vipAccelerateTasks.remove(hash);
    result = P2PJniWrapper.pauseTask(hash);
    return result;
  }

  public final void onWifiDisconnected() {
    // Networking stays on only when 3G use is allowed and the current network is 3G; uploading
    // stops either way.
    if(!canUse3G || !NetworkUtils.is3G(context)) {
      Logger.debug(logTag, "Debug 3G wifiDisconnect disableDownload use 3G to download mUse3G = " + canUse3G + " isNetwork3G = " + NetworkUtils.is3G(context));
      P2PJniWrapper.setNetworkStatus(false);
    }
    else {
      Logger.debug(logTag, "Debug 3G wifiDisconnect enableDownload use 3G to download mUse3G = " + canUse3G + " isNetwork3G = " + NetworkUtils.is3G(context));
      P2PJniWrapper.setNetworkStatus(true);
    }
    // 断开wifi后，停止上传
    P2PJniWrapper.setUploadStatus(false);
  }

  /**
   * 通知所有的callback对象P2P状态改变
   * */
  public final void notifyP2PStateChanged(int state) {
    // Same pairing rule as notifyDiskSpaceNotEnough: one failing callback does not stop the broadcast.
    final int N = callbacks.beginBroadcast();
    for(int i = 0; i < N; i ++) {
      try {
        callbacks.getBroadcastItem(i).onP2PStateChanged(state);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    callbacks.finishBroadcast();
  }


  public final void setAutoAccPlaying(boolean autoAccPlaying) {
    this.autoAccPlaying = autoAccPlaying;
  }

  /**
   * 删除一个网络任务，若它在下载中则运行下一个等待的任务
   */
  public final int deleteTask(String hash) {
    int resCode = 0;
    if(waitingDownloadTasks.contains(hash)) {
      waitingDownloadTasks.remove(hash);
    }
    // The native delete result is returned; queue cleanup and promotion of the next waiting task
    // happen whatever it is.
    resCode = P2PJniWrapper.deleteTask(hash);
    vipAccelerateTasks.remove(hash);
    if(downloadingTasks.contains(hash)) {
      downloadingTasks.remove(hash);
      if(waitingDownloadTasks.size() > 0) {
        String t = waitingDownloadTasks.remove(0);
        P2PJniWrapper.runTask(t);
        // Unlike runTask, the snapshot is read after the native run, so the promoted task is
        // placed by the native order after it started.
        List<NetTaskInfo> tasks = P2PJniWrapper.queryTaskList();
        int taskRunningIndex = indexOfTaskInState(t, 1, tasks);
        if(taskRunningIndex < 0) {
          downloadingTasks.add(0,t);
        }
        else {
          if(taskRunningIndex > downloadingTasks.size()) {
            downloadingTasks.add(t);
          }
          else {
            downloadingTasks.add(taskRunningIndex, t);
          }
        }
      }
    }
    if(pausedTasks.contains(hash)) {
      pausedTasks.remove(hash);
    }
    removedTasks.remove(hash);
    return resCode;
  }

  public final void startTimer() {
  	released = false;
    timer = new Timer();
    // Runs FinishedDownloadCheckTask at once and then every 6000 ms (6 s); release cancels this
    // timer.
    timer.scheduleAtFixedRate(new FinishedDownloadCheckTask(this), 0, 6000);
  }

  
  public final void setNetworkFlag(boolean networkFlag) {
    this.networkFlag = networkFlag;
  }
  
  public final void setOwner(String owner) {
    this.owner = owner;
  }
  
  /**
   * 设置P2P库是否正在播放，给P2P库恢复网络任务时使用
   * @param isPlaying
   */
  public final void setPlayingStatus(boolean isPlaying) {
    this.isPlaying = isPlaying;
    Logger.warn(logTag , "setPlayingStatus playingStatus : " + isPlaying
        + "  mPlayingTaskHash : " + playingTaskHash);
    // Sends whatever playingTaskHash holds, which is null until setPlayingHash has been called.
    P2PJniWrapper.qnet_setPlayingTask(playingTaskHash, isPlaying);
  }
  
  
  /**
   * 通过一个hash，来更新保存的网络任务的信息
   * @param hash 网络任务的hash
   */
  public final synchronized NetTaskInfo queryTask(String hash) {
    // Returns null when native has no record or the record lacks a hash; otherwise returns the
    // record with its queue-based status. For a completed task this may also start the next
    // waiting one.
    NetTaskInfo info = P2PJniWrapper.queryTask(hash);
    if(info == null || info.getHash() == null) return null;
    info = updateTaskStatus(info);
    return info;
  }

  public final void clearOwner() {
    this.owner = "";
  }

  public final void setUser(String userId) {
    currentUser = userId;
    // 切换用户时旋转队列
    rotateWaitingTasks();
    rotateDownloadingTasks();
  }

  /**
   * 取得下载的目录
   * @return
   */
  public final String getDownloadPath() {
      return StoragePrefs.getStoragePath(context);
  }

  /**
   * 设置正在播放的任务hash，其它下载中的任务暂停并放入等待队列，再开始下载该任务
   * @param taskHash
   */
  public final void setPlayingHash(String taskHash) {
    playingTaskHash = taskHash;
    // The playing hash is first removed from every queue, so it ends up alone in downloading
    // whatever maxDownloadTaskNum is.
    downloadingTasks.remove(taskHash);
    waitingDownloadTasks.remove(taskHash);
    pausedTasks.remove(taskHash);
    ArrayList<String> temp = new ArrayList<String>(downloadingTasks);
    // Downloading tasks move to the front of waiting in their original order by taking from the
    // tail, each paused natively; e.g. downloading [A,B] with waiting [C] becomes waiting [A,B,C].
    for(; temp.size() > 0;) {
      String hash = temp.remove(temp.size() - 1);
      waitingDownloadTasks.remove(hash);
      waitingDownloadTasks.add(0, hash);
      P2PJniWrapper.pauseTask(hash);
      
      Logger.info(logTag,"##### setPlayingHash  waitingDownloadTask add hash = " + hash);
    }
    downloadingTasks.clear();
    if(!downloadingTasks.contains(taskHash)) {
      downloadingTasks.add(0, taskHash);
      P2PJniWrapper.runTask(taskHash);
    }
  }
  
  public final void stopAllTasks() {
    // Every queued hash becomes paused and waiting and downloading are left empty, so no task is
    // promoted until one is run again.
    pausedTasks.addAll(downloadingTasks);
    pausedTasks.addAll(waitingDownloadTasks);
    waitingDownloadTasks.clear();
    downloadingTasks.clear();
    P2PJniWrapper.stopAllTask();
  }

  public final boolean isPlaying() {
    return isPlaying;
  }
    
  public final void startCheckThread() {
    new P2PThread(this).start();
  }
  
  public final void release() {
  	released = true;
    // Cancels the completion timer before releasing the native library.
    if(timer != null) {
      timer.cancel();
    }
    timer = null;
    P2PJniWrapper.release(true);
  }

  /**
   * native层回调的事件，在新线程中处理
   * */
  public void postEventFromNative(int what, int arg1, int arg2, String arg3) {
    // Each event gets its own thread, so events may be handled out of order and at the same time
    // as other calls on this manager; arg1 is passed as the errortype.
    new Thread(new NativeEventTask(this, arg1, what, arg2, arg3)).start();
  }
}
