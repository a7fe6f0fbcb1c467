/*
 * Parcelable with no fields: writeToParcel writes nothing and createFromParcel returns a fresh
 * empty instance without reading, so only whether one was sent crosses a parcel.
 */
package com.solletia.player.core.p2p;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VIP全局加速信息，由P2P库填充
 */
public class VipAccInfo implements Parcelable {

	public VipAccInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<VipAccInfo> CREATOR = new Parcelable.Creator<VipAccInfo>() {
		public VipAccInfo createFromParcel(Parcel source) {
			return new VipAccInfo();
		}

		public VipAccInfo[] newArray(int size) {
			return new VipAccInfo[size];
		}
	};
}
