/*
 * Parcelable.Creator behind CloudBaseInfo.CREATOR, rebuilding an instance through its Parcel
 * constructor and making typed arrays of the requested size.
 */
package com.solletia.player.core.p2p.service.cloud;

import android.os.Parcel;
import android.os.Parcelable;

class CloudBaseInfoCreator implements Parcelable.Creator<CloudBaseInfo> 
{
    @Override
    public CloudBaseInfo createFromParcel(Parcel source) 
    {
        return new CloudBaseInfo(source);
    }

    @Override
    public CloudBaseInfo[] newArray(int size) {
        return new CloudBaseInfo[size];
    }
}
