/*
 * Holds a VIP user's account and session data as public fields, is passed as the output argument
 * to the native calls in UserNativeWrapper, and travels between Android components as a
 * Parcelable. writeToParcel writes the fields in one fixed order of strings and ints. Both the
 * Parcel constructor (used by CREATOR) and readFromParcel read them back in that same order.
 * Adding, removing or reordering a field means changing all three lists together, or later reads
 * shift and land in the wrong fields.
 */
package com.solletia.player.core.user;

import android.os.Parcel;
import android.os.Parcelable;

public class VipUserInfo implements Parcelable {
    public String szSessionID;
    public String szCloudSessionID;
    public int iQvodLevel;      ///  QVOD会员等级
    public int iQvodScores;     ///  QVOD积分
    public int iVipLevel;       ///  vip用户等级
    public int iSurplusAccFlow;     ///  剩余加速流量
    public int iVipExpiredTime;     ///  vip到期时间
    public String szUserName;   ///  用户账号
    public String szPetName;   ///  昵称
    public int iKey;
    /**
     * bIsVip and the ch* values are held as ints and travel through the parcel with writeInt, like
     * the other numeric fields.
     */
    public int bIsVip;
	public int chStatus;
	/// 邮箱是否认证
	public int chIsCheckedEmail;
	/// vip类型
	public int chVipType;
	/// 总加速流量
	public int iTotalAccFlow;
	
	/// Qvod下一个等级
	public int iQvodNextLevel;
	/// 普通vip 当前等级经验
	public int iVipCurrentExp;
	/// 普通vip 下一个等级经验
	public int iVipNextLevel;
	
	/// 用户邮箱地址
	public String szUserEmail;
     
    public String szReserved;

    /**
     * Returns 0 because the parcel holds only strings and ints, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field at its default, null strings and zero ints, until a native call or
     * readFromParcel fills it.
     */
    public VipUserInfo(){};

    /**
     * Package-private, so outside code builds instances from a parcel through CREATOR; reads 20
     * values, 6 strings and 14 ints, in the exact order writeToParcel writes them.
     */
    VipUserInfo(Parcel in) {  
        szSessionID = in.readString();
        szCloudSessionID = in.readString();
        iQvodLevel = in.readInt();
        iQvodScores = in.readInt();
        iVipLevel = in.readInt();
        iSurplusAccFlow = in.readInt();
        iVipExpiredTime = in.readInt();
        szUserName = in.readString();
        szPetName = in.readString();
        iKey = in.readInt();
        bIsVip = in.readInt();
        chStatus = in.readInt();
        chIsCheckedEmail = in.readInt();
        chVipType = in.readInt();
        iTotalAccFlow = in.readInt();
        iQvodNextLevel = in.readInt();
        iVipCurrentExp = in.readInt();
        iVipNextLevel = in.readInt();
        szUserEmail = in.readString();
        szReserved = in.readString();
    }

    /**
     * Overwrites this existing instance with the same 20-value sequence as the constructor, so the
     * two read lists must stay identical.
     */
    public void readFromParcel(Parcel in) { 
        szSessionID = in.readString();
        szCloudSessionID = in.readString();
        iQvodLevel = in.readInt();
        iQvodScores = in.readInt();
        iVipLevel = in.readInt();
        iSurplusAccFlow = in.readInt();
        iVipExpiredTime = in.readInt();
        szUserName = in.readString();
        szPetName = in.readString();
        iKey = in.readInt();
        bIsVip = in.readInt();
        chStatus = in.readInt();
        chIsCheckedEmail = in.readInt();
        chVipType = in.readInt();
        iTotalAccFlow = in.readInt();
        iQvodNextLevel = in.readInt();
        iVipCurrentExp = in.readInt();
        iVipNextLevel = in.readInt();
        szUserEmail = in.readString();
        szReserved = in.readString();
    }

    /**
     * Covers only part of the data: the status, email-check and VIP-type values, total flow,
     * next-level and experience values, and the email are left out of the text.
     */
    public String toString() { 
        return "{[szSessionID : " + szSessionID + "]" +
"[szCloudSessionID : " + szCloudSessionID + "]" +
"[iQvodLevel : " + iQvodLevel + "]" +
"[iQvodScores : " + iQvodScores + "]" +
"[iVipLevel : " + iVipLevel + "]" +
"[iSurplusAccFlow : " + iSurplusAccFlow + "]" +
"[iVipExpiredTime : " + iVipExpiredTime + "]" +
"[szUserName : " + szUserName + "]" +
"[szPetName : " + szPetName + "]" +
"[iKey : " + iKey + "]" +
"[bIsVip : " + bIsVip + "]" +
"[szReserved : " + szReserved + "]}";
    }

    /**
     * Parcelable lookup point that rebuilds instances through the Parcel constructor; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<VipUserInfo> CREATOR = new Parcelable.Creator<VipUserInfo>() { 
        public VipUserInfo createFromParcel(Parcel in) { 
            return new VipUserInfo(in); 
        } 

        public VipUserInfo[] newArray(int size) { 
            return new VipUserInfo[size]; 
        } 
    }; 

    /**
     * Defines the parcel order that both read methods depend on; the flags argument is not used.
     */
    public void writeToParcel(Parcel out, int flags) { 
        out.writeString(szSessionID);
        out.writeString(szCloudSessionID);
        out.writeInt(iQvodLevel);
        out.writeInt(iQvodScores);
        out.writeInt(iVipLevel);
        out.writeInt(iSurplusAccFlow);
        out.writeInt(iVipExpiredTime);
        out.writeString(szUserName);
        out.writeString(szPetName);
        out.writeInt(iKey);
        out.writeInt(bIsVip);
        out.writeInt(chStatus);
        out.writeInt(chIsCheckedEmail);
        out.writeInt(chVipType);
        out.writeInt(iTotalAccFlow);
        out.writeInt(iQvodNextLevel);
        out.writeInt(iVipCurrentExp);
        out.writeInt(iVipNextLevel);
        out.writeString(szUserEmail);
        out.writeString(szReserved);
    }
}
