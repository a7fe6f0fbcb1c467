/*
 * Carries one task's per-block download state across a Binder parcel: blockNum is written first,
 * then the bit set as a byte array, and the Parcel constructor reads them back in that same order.
 */
package com.solletia.player.core.p2p;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

/**
 * 任务的分块下载状况，由P2P库填充：第i位表示第i块已下载
 */
public class TaskBitInfo implements Parcelable {
	public BitSet szBitField = new BitSet();
	public int blockNum;

	public TaskBitInfo() {
	}

	TaskBitInfo(Parcel in) {
		blockNum = in.readInt();
		// toByteArray stops at the highest set bit, so the restored set's length() can be smaller
		// than blockNum; blockNum keeps the real block count.
		szBitField = BitSet.valueOf(in.createByteArray());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(blockNum);
		dest.writeByteArray(szBitField.toByteArray());
	}

	public static final Parcelable.Creator<TaskBitInfo> CREATOR = new Parcelable.Creator<TaskBitInfo>() {
		public TaskBitInfo createFromParcel(Parcel source) {
			return new TaskBitInfo(source);
		}

		public TaskBitInfo[] newArray(int size) {
			return new TaskBitInfo[size];
		}
	};
}
