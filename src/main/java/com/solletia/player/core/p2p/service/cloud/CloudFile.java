/*
 * One cloud-library entry, file or folder, sent through Binder. writeToParcel and the Parcel
 * constructor must keep the same field order, because the proxy's marker encoding and typed lists
 * depend on this layout. toString shows only id, parentId, isFolder, name and size.
 */
package com.solletia.player.core.p2p.service.cloud;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云库中的一个文件或目录
 */
public class CloudFile implements Parcelable {
	public int id;
	public int parentId;
	public int isFolder;
	public String name;
	public String hash;
	public long size;
	public int format;
	public int duration;
	public int rate;
	public short videoWidth;
	public short videoHeight;
	public int lastTime;
	public int createDate;

	public CloudFile() {
	}

	public CloudFile(Parcel source) {
		id = source.readInt();
		parentId = source.readInt();
		isFolder = source.readInt();
		name = source.readString();
		hash = source.readString();
		size = source.readLong();
		format = source.readInt();
		duration = source.readInt();
		rate = source.readInt();
		// The two shorts travel as full ints and are narrowed back with a cast, so a value that
		// started as a short returns unchanged.
		videoWidth = (short) source.readInt();
		videoHeight = (short) source.readInt();
		lastTime = source.readInt();
		createDate = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(parentId);
		dest.writeInt(isFolder);
		dest.writeString(name);
		dest.writeString(hash);
		dest.writeLong(size);
		dest.writeInt(format);
		dest.writeInt(duration);
		dest.writeInt(rate);
		dest.writeInt(videoWidth);
		dest.writeInt(videoHeight);
		dest.writeInt(lastTime);
		dest.writeInt(createDate);
	}

	@Override
	public String toString() {
		return "CloudFile[id=" + id + " parentId=" + parentId + " isFolder=" + isFolder
				+ " name=" + name + " size=" + size + "]";
	}

	/**
	 * The service proxy uses this to rebuild entries from typed lists in replies.
	 */
	public static final Parcelable.Creator<CloudFile> CREATOR = new Parcelable.Creator<CloudFile>() {
		public CloudFile createFromParcel(Parcel source) {
			return new CloudFile(source);
		}

		public CloudFile[] newArray(int size) {
			return new CloudFile[size];
		}
	};
}
