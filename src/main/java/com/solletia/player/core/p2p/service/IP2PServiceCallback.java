package com.solletia.player.core.p2p.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * P2P服务回调接口
 */
public interface IP2PServiceCallback extends IInterface {

    /**
     * 任务进度回调
     * @param received 接收数据量
     */
    void onProgress(int received) throws RemoteException;

    
    /**
     * 错误回调
     * @param error 错误码
     */
    void onError(int error) throws RemoteException;
    
    /**
     * 连接成功回调
     */
    void onConnected() throws RemoteException;
    
    /**
     * 消息回调
     * @param msg 消息内容
     */
    void onMessage(String msg) throws RemoteException;

}
