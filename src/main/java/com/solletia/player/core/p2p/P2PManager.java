/*
 * Singleton front end to the P2P engine in P2PService: getInstance creates it, starts the service
 * and binds to it, and P2PServiceConnection later stores the remote IP2PService binder in
 * p2pService. Each query or command forwards to that binder and returns a fallback such as -1,
 * -1000 or null when the binder is absent or the remote call throws. Service callbacks arrive on
 * binder threads and are only turned into Messages for P2PManagerHandler, which records the state
 * and notifies the listener lists. release passes the auto-start flag to the service, unbinds and
 * drops the binder.
 */
package com.solletia.player.core.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.solletia.player.core.p2p.service.IP2PService;
import com.solletia.player.core.p2p.service.IP2PServiceCallback;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.p2p.service.P2PService;
import com.solletia.player.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public final class P2PManager implements IP2PManager {
    /**
     * Also used as the log tag by P2PServiceConnection.
     */
    final static String TAG = "P2PManager";
    /**
     * Package-private so P2PServiceConnection can post through it; postStateMessage rebuilds it if
     * it is ever null.
     */
    P2PManagerHandler handler;
    private Context context;
    /**
     * Created by bindToService and cleared by release, so a second release finds it null and does
     * not unbind again.
     */
    private P2PServiceConnection serviceConnection;
    /**
     * Set by release and read by P2PServiceConnection, so a disconnect after a deliberate release
     * does not post the error state 2; bindToService sets it back to false.
     */
    boolean released = false;
    /**
     * Plain ArrayLists with no duplicate or null check: a listener added twice is notified twice,
     * remove drops one occurrence, and a null entry would throw when the handler dispatches to it.
     */
    List<IP2PStateListener> stateListeners = new ArrayList<IP2PStateListener>(2);
    List<IP2PManager.IVipUserStateChangedListener> vipStateListeners = new ArrayList<IP2PManager.IVipUserStateChangedListener>(
            2);
    List<IDiskSpaceListener> diskSpaceListeners = new ArrayList<IDiskSpaceListener>(
            2);


    /**
     * Null until onServiceConnected and again after a disconnect or release; every forwarding
     * method checks it before calling.
     */
    IP2PService p2pService;

    /**
     * The handler is created here, so it is tied to the Looper of the thread that first calls
     * getInstance, and that thread must have one.
     */
    private P2PManager(Context context) {
        super();
        this.context = context;
        handler = new P2PManagerHandler(this);

    }

    private static P2PManager instance;
    /**
     * Synchronized so that only one instance is built and bound; after the first call the context
     * argument is ignored and the stored instance is returned.
     */
    public static synchronized IP2PManager getInstance(Context context) {
        if(instance == null){
            instance = new P2PManager(context);
            instance.bindToService();
            Logger.info(TAG,"getP2PManager");
        }
        return instance;
    }
    
    /**
     * Only drops the static reference; it does not unbind, so the old instance stays bound unless
     * release was called on it first.
     */
    public static void resetInstance(){
       instance = null;
    }

    private void bindToService() {
        Logger.debug(TAG, "bindToService");
        released = false;
        // startService before bindService keeps the service running on its own once this client
        // unbinds; BIND_AUTO_CREATE creates it if needed.
        Intent intent = new Intent(context, P2PService.class);
        serviceConnection = new P2PServiceConnection(this);
        intent.putExtra("KEY_STARTED_BY_OFFICAL_APP", true);
        context.startService(intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 0 until the first state message; written by the handler for message 1 and directly by
     * P2PServiceConnection when the engine is already running.
     */
    int p2pState = 0;

    @Override
    public int getP2PState() {
        return p2pState;
    }

    /**
     * 通知p2p当前正在看哪个界面
     */
    @Override
    public int setOnWhichPage(int taskType) {
        // -1 is returned both when the service is not bound and when the remote call throws.
        int result = -1;
        try {
            if (p2pService != null) {
                result = p2pService.getTaskType(taskType);
            } else {
                Logger.debug(TAG, "setOnWhichPage mP2PService is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "setOnWhichPage mP2PService Exception!");
        }
        return result;

    }

    // P2P获取进度
    @Override
    public int getTaskStatus(String m_ExohashValue) {
        // Calls the service's getTaskProgress, while getTaskProgress below calls the service's
        // getTaskStatus; -1000 marks no binder or a failed call.
        int ret = -1000;
        try {
            if (p2pService != null) {
                ret = p2pService.getTaskProgress(m_ExohashValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // 通知P2P当前播放的时间
    @Override
    public int setPlayFileRate(String m_ExohashValue, int playTime) {
        // The play time is passed to the service's setTaskLimit; -1 when unbound or on failure.
        int result = -1;
        try {
            if (p2pService != null) {
                result = p2pService.setTaskLimit(m_ExohashValue, playTime);
            } else {
                Logger.debug(TAG, "setPlayFileRate mP2PService is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, "setPlayFileRate mP2PService Exception!");
        }
        return result;
    }

    // 通知P2p更改文件大小
    @Override
    public int setFileSize(String m_ExohashValue, long fileSize) {
        // Forwards to setTaskSize; -1000 when unbound or on failure.
        int ret = -1000;
        try {
            if (p2pService != null) {
                ret = p2pService.setTaskSize(m_ExohashValue, fileSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void addDiskSpaceListener(IDiskSpaceListener listener) {
        diskSpaceListeners.add(listener);
    }

    @Override
    public void addP2PStateListener(IP2PStateListener listener) {
        stateListeners.add(listener);
    }

    // 通知P2P退出
    @Override
    public void release(boolean flag) {
        // Set first so that a later disconnect is not reported as an error. The flag is sent to
        // the service before unbinding because p2pService is nulled afterwards.
        released = true;
        try {
            if (p2pService != null) {
                p2pService.setAutoStart(flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("P2PManager", "release");
        // Without a context or connection the method returns here and p2pService keeps its value.
        if (this.context == null || this.serviceConnection == null) {
            return;
        }
        this.context.unbindService(this.serviceConnection);
        Logger.info("P2PManager", "unbindService");
        this.p2pService = null;
        this.serviceConnection = null;
    }

    @Override
    public int getTaskProgress(String m_ExohashValue) {

        // Calls the service's getTaskStatus; -1000 when unbound or on failure.
        int ret = -1000;
        try {
            if (p2pService != null) {
                ret = p2pService.getTaskStatus(m_ExohashValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void removeDiskSpaceListener(IDiskSpaceListener listener) {
        diskSpaceListeners.remove(listener);
    }

    /**
     * Sent to the service's setWifiOnly each time the service connects; starts false.
     */
    boolean flag = false;
    /**
     * Registered with the service in onServiceConnected. Its methods run on binder threads, so
     * each only posts a Message; the codes 0 (VIP state), 1 (P2P state) and 2 (disk space) must
     * match the switch in P2PManagerHandler.
     */
    IP2PServiceCallback.Stub serviceCallback = new IP2PServiceCallback.Stub() {

        @Override
        public void onDiskSpaceNotEnough() {
            Logger.debug(TAG, "mP2PServiceCallback onDiskSpaceNotEnough");
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onP2PStateChanged(int state) {
            Logger.debug(TAG, "mP2PServiceCallback onP2PStateChanged,state: "
                    + state);
            postStateMessage(state);
        }

        @Override
        public void onVipUserStateChanged(int state) {
            Logger.debug(TAG, "mP2PServiceCallback onVipUserStateChanged,state: "
                    + state);
            // Code 0 carries the VIP state in arg1 to the vipStateListeners.
            Message message = handler.obtainMessage();
            message.what = 0;
            message.arg1 = state;
            handler.sendMessage(message);
        }

        @Override
        public void onMessage(String message) {
            // 不处理
        }
    };

    /**
     * Also used by P2PServiceConnection. If the handler is null it is recreated and the state from
     * this call is dropped, not sent.
     */
    public void postStateMessage(int state) {
        if (handler == null) {
            handler = new P2PManagerHandler(this);
            return;
        }
        Message message = handler.obtainMessage();
        // Code 1 makes the handler store arg1 in p2pState before notifying the state listeners.
        message.what = 1;
        message.arg1 = state;
        handler.sendMessage(message);
    }

    // 通知P2P服务 全部停止
    @Override
    public void stopAll() {
        try {
            if (p2pService != null) {
                p2pService.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeP2PStateListener(IP2PStateListener listener) {
        stateListeners.remove(listener);
    }

    // 通知P2P服务 所有下载暂停
    @Override
    public int pauseAll() {
        try {
            if (p2pService != null) {
                // Forwards as setAutoRetry(true) and returns 0 whether or not the service is bound
                // or the call fails.
                p2pService.setAutoRetry(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取单个任务信息
     * 
     * @param id
     *            taskid
     * @return NetTaskInfo
     */
    @Override
    public NetTaskInfo getTaskInfo(String id) {
        NetTaskInfo task = null;
        try {
            if (p2pService != null) {
                // Null when the service is not bound or the remote call throws.
                task = p2pService.getTaskInfo(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    /**
     * 获取从cloud返回给客户端的内容
     * 
     * @return String string
     */
    @Override
    public String getServerInfo() {
        String serverInfo = null;
        try {
            if (p2pService != null) {
                serverInfo = p2pService.getServerAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverInfo;
    }

    /**
     * 获得任务信息
     * 
     * @param id
     *            子任务ID
     * @return List<NetTaskInfo>
     */
    @Override
    public List<NetTaskInfo> getTaskList(String id) {
        List<NetTaskInfo> taskList = null;
        try {
            if (p2pService != null) {
                // The second argument to getTasks is always null here.
                taskList = p2pService.getTasks(id, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskList;
    }

    /**
     * 删除一个task临时文件信息
     * 
     * @param id
     *            taskid
     */
    @Override
    public void deleteTask(String id) {
        try {
            if (p2pService != null) {
                // Forwards to configureTask with the fixed arguments -1L, false and 0.
                p2pService.configureTask(id, -1L, false, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * 获取状态分片
     * 
     * @param id
     *            taskid
     * @return TaskBitInfo
     */
    @Override
    public TaskBitInfo getTaskBitInfo(String id) {
        TaskBitInfo bit = null;
        try {
            if (p2pService != null) {
                bit = p2pService.getTaskBitInfo(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bit;
    }
}
