/*
 * Holds three int values for the cloud library (a version, the total space and the used space) and
 * carries them across Android Parcel boundaries. The Parcel constructor, readFromParcel and
 * writeToParcel must all keep the same order (version, totalSpace, usedSpace), because a Parcel is
 * read back strictly in the order it was written.
 */
package com.solletia.player.core.user;

import android.os.Parcel;
import android.os.Parcelable;

// 云服务的一些基本信息
public class CloudBaseInfo implements Parcelable {
    public int version, totalSpace, usedSpace;

    public CloudBaseInfo() {
    }

    public CloudBaseInfo(Parcel source) {
        version = source.readInt();
        totalSpace = source.readInt();
        usedSpace = source.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        version = in.readInt();
        totalSpace = in.readInt();
        usedSpace = in.readInt();
    }

    /**
     * Writes the fields in the order the Parcel constructor and readFromParcel read them; adding a
     * field means changing all three methods together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(totalSpace);
        dest.writeInt(usedSpace);
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<CloudBaseInfo> CREATOR
            = new Parcelable.Creator<CloudBaseInfo>() {
        public CloudBaseInfo createFromParcel(Parcel source) {
            return new CloudBaseInfo(source);
        }

        public CloudBaseInfo[] newArray(int size) {
            return new CloudBaseInfo[size];
        }
    };
}
