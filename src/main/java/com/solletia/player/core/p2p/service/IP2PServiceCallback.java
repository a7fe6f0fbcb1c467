/*
 * Defines the callbacks a client registers with the service through IP2PService.registerCallback:
 * VIP user state, state codes, low disk space and text messages. It also holds the Binder stub
 * that receives them. A client subclasses Stub, and the service turns the binder it receives into
 * this interface through Stub.asInterface: the local object in the same process, or a
 * P2PServiceCallbackProxy otherwise. Each transaction carries at most one int or String argument
 * and returns no value.
 */
package com.solletia.player.core.p2p.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * P2P服务回调接口
 */
public interface IP2PServiceCallback extends IInterface {

    /**
     * VIP用户状态回调
     * @param state VIP用户状态
     */
    void onVipUserStateChanged(int state) throws RemoteException;

    
    /**
     * P2P状态回调
     * @param state P2P状态
     */
    void onP2PStateChanged(int state) throws RemoteException;
    
    /**
     * 磁盘空间不足回调
     */
    void onDiskSpaceNotEnough() throws RemoteException;
    
    /**
     * 消息回调
     * @param msg 消息内容
     */
    void onMessage(String msg) throws RemoteException;

    // 回调接口的服务端Binder抽象类：按事务码分发到回调方法
    public abstract class Stub extends Binder implements IP2PServiceCallback {
        public IBinder asBinder() {
            return this;
        }

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case checks the token, reads its single argument if there is one, calls the
            // handler and replies with only the exception status.
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_onP2PStateChanged:
                data.enforceInterface(DESCRIPTOR);
                int _code = data.readInt();
                this.onP2PStateChanged(_code);
                reply.writeNoException();
                return true;

            case TRANSACTION_onDiskSpaceNotEnough:
                data.enforceInterface(DESCRIPTOR);
                this.onDiskSpaceNotEnough();
                reply.writeNoException();
                return true;

            case TRANSACTION_onMessage:
                data.enforceInterface(DESCRIPTOR);
                String _msg = data.readString();
                this.onMessage(_msg);
                reply.writeNoException();
                return true;
            // The case order does not follow the numbering: this is code 1 although it is listed
            // last.
            case TRANSACTION_onVipUserStateChanged:
                data.enforceInterface(DESCRIPTOR);
                int state = data.readInt();
                this.onVipUserStateChanged(state);
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Must match the token the caller writes, or enforceInterface rejects every call.
         */
        private static final String DESCRIPTOR = "com.solletia.player.core.p2p.service.IP2PServiceCallback";

        public static IP2PServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj==null)) {
            return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IP2PServiceCallback))) {
            return ((IP2PServiceCallback)iin);
            }
            return new P2PServiceCallbackProxy(obj);
        }

        /** 事务码 */
        static final int TRANSACTION_onVipUserStateChanged = (FIRST_CALL_TRANSACTION + 0);
        /**
         * With FIRST_CALL_TRANSACTION at 1, onVipUserStateChanged is 1 and onMessage is 4; the caller must
         * send the same numbers.
         */
        static final int TRANSACTION_onP2PStateChanged = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDiskSpaceNotEnough = (FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onMessage = (FIRST_CALL_TRANSACTION + 3);
    }
}
