/*
 * Client-side Binder proxy for the callback interface. Each method writes the interface token and
 * its arguments into a fresh Parcel and sends them synchronously through call, which rethrows any
 * exception the remote side reported.
 */
package com.solletia.player.core.p2p.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 回调接口的客户端代理：按IP2PServiceCallback.Stub读取的顺序写入每个调用
 */
final class P2PServiceCallbackProxy implements IP2PServiceCallback {
	/**
	 * Must equal the descriptor the Stub enforces, or the remote side rejects every call.
	 */
	private static final String DESCRIPTOR = "com.solletia.player.core.p2p.service.IP2PServiceCallback";
	private final IBinder remote;

	P2PServiceCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Both parcels are recycled in finally, so callers must not touch data afterwards; the reply
	 * is only checked for an exception, because no callback returns a value.
	 */
	private void call(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	private static Parcel args() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		return data;
	}

	public void onVipUserStateChanged(int state) throws RemoteException {
		Parcel data = args();
		data.writeInt(state);
		call(IP2PServiceCallback.Stub.TRANSACTION_onVipUserStateChanged, data);
	}

	public void onP2PStateChanged(int state) throws RemoteException {
		Parcel data = args();
		data.writeInt(state);
		call(IP2PServiceCallback.Stub.TRANSACTION_onP2PStateChanged, data);
	}

	public void onDiskSpaceNotEnough() throws RemoteException {
		call(IP2PServiceCallback.Stub.TRANSACTION_onDiskSpaceNotEnough, args());
	}

	public void onMessage(String msg) throws RemoteException {
		Parcel data = args();
		data.writeString(msg);
		call(IP2PServiceCallback.Stub.TRANSACTION_onMessage, data);
	}
}
