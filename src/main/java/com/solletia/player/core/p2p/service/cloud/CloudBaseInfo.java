/*
 * Parcelable value holding a version and two space figures, read and written as three ints in one
 * fixed order: version, totalSpace, usedSpace.
 */
package com.solletia.player.core.p2p.service.cloud;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudBaseInfo implements Parcelable{
	public CloudBaseInfo(){
		
	}
	
	public CloudBaseInfo(Parcel source){
		version = source.readInt();
		totalSpace = source.readInt();
		usedSpace = source.readInt();
	}
	
	public int version;
	
	public int totalSpace;
	
	public int usedSpace;
	
	@Override
	public int describeContents() {
		return 0;
	}

	
	/**
	 * Must read in the same order that writeToParcel writes; reordering either side scrambles the
	 * fields.
	 */
	public void readFromParcel(Parcel source) {
		version = source.readInt();
		totalSpace = source.readInt();
		usedSpace = source.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(version);
		dest.writeInt(totalSpace);
		dest.writeInt(usedSpace);
	}
	
	public static final Parcelable.Creator<CloudBaseInfo> CREATOR = 
		new CloudBaseInfoCreator();

}
