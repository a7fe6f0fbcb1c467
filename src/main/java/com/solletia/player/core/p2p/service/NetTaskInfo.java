/*
 * Snapshot of one P2P task's identity, state and transfer counters, sent across Binder as a
 * Parcelable. writeToParcel and the Parcel constructor must use the same field order and types, so
 * a new field has to go into both at the same position.
 */
package com.solletia.player.core.p2p.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络任务信息，由P2P库填充
 */
public class NetTaskInfo implements Parcelable {
	private String hash;
	private String name;
	private int isPriv;
	private String owner;
	/** 1 下载中, 2 暂停, 4 运行, 5 等待, 6 完成 */
	public byte status;
	public int vipAccStatus;
	public int vipAccDownloadSpeed;
	public int downloadrate;
	public long filelen;
	/**
	 * FinishedDownloadCheckTask treats a task as finished when totaldownload >= filelen and
	 * filelen is nonzero.
	 */
	public long totaldownload;
	public String szFileName;

	public NetTaskInfo() {
	}

	NetTaskInfo(Parcel in) {
		hash = in.readString();
		name = in.readString();
		isPriv = in.readInt();
		owner = in.readString();
		status = in.readByte();
		vipAccStatus = in.readInt();
		vipAccDownloadSpeed = in.readInt();
		downloadrate = in.readInt();
		filelen = in.readLong();
		totaldownload = in.readLong();
		szFileName = in.readString();
	}

	public String getHash() {
		return hash;
	}

	public String getName() {
		return name;
	}

	public int getIsPriv() {
		return isPriv;
	}

	public String getOwner() {
		return owner;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hash);
		dest.writeString(name);
		dest.writeInt(isPriv);
		dest.writeString(owner);
		dest.writeByte(status);
		dest.writeInt(vipAccStatus);
		dest.writeInt(vipAccDownloadSpeed);
		dest.writeInt(downloadrate);
		dest.writeLong(filelen);
		dest.writeLong(totaldownload);
		dest.writeString(szFileName);
	}

	/**
	 * Used by the service proxy to rebuild single results and typed lists of task info.
	 */
	public static final Parcelable.Creator<NetTaskInfo> CREATOR = new Parcelable.Creator<NetTaskInfo>() {
		public NetTaskInfo createFromParcel(Parcel source) {
			return new NetTaskInfo(source);
		}

		public NetTaskInfo[] newArray(int size) {
			return new NetTaskInfo[size];
		}
	};
}
