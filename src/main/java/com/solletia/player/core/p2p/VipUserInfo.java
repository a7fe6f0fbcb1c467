/*
 * Parcelable record of a user's session, level, VIP and account fields, passed between processes
 * by the P2P service. writeToParcel, readFromParcel and the Parcel constructor must use the same
 * field order, which is not the declaration order: iVipLevel, iSurplusAccFlow and iVipExpiredTime
 * follow iQvodScores, and iTotalAccFlow and iQvodNextLevel come after chVipType. Changing one of
 * the three without the others shifts every later value.
 */
package com.solletia.player.core.p2p;

import android.os.Parcel;
import android.os.Parcelable;

public class VipUserInfo implements Parcelable {

	public String szSessionID;
	public String szCloudSessionID;
	public int iQvodLevel;
	public int iQvodScores; //能量值
	public int iQvodNextLevel; //下级能量值
	public int iVipLevel; //VIP等级
	public int iVipExpiredTime; //VIP过期时间
	
	public int iSurplusAccFlow; //剩余的加速流量
	public int iTotalAccFlow; //当期的总加速流量
	public String szUserName;
	public String szPetName;
	public int iKey;
	/**
	 * Sent as an int through writeInt, not as a boolean.
	 */
	public int bIsVip; //是否是Vip会员
	public int chStatus; //用户状态
	public int chIsCheckedEmail; //是否验证过邮箱
	public int chVipType; //VIP类型
	public int iVipCurrentExp; //vip当前经验值
	public int iVipNextLevel; //下级vip累计成长值
	public String szUserEmail; //邮箱
	public String szReserved;
	
	/**
	 * Leaves every String null and every int 0; Parcel.writeString accepts null, so an empty
	 * object can still be written.
	 */
	public VipUserInfo(){
		super();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(szSessionID);
		dest.writeString(szCloudSessionID);
		dest.writeInt(iQvodLevel);
		dest.writeInt(iQvodScores);
		dest.writeInt(iVipLevel);
		dest.writeInt(iSurplusAccFlow);
		dest.writeInt(iVipExpiredTime);
		dest.writeString(szUserName);
		dest.writeString(szPetName);
		dest.writeInt(iKey);
		dest.writeInt(bIsVip);
		dest.writeInt(chStatus);
		dest.writeInt(chIsCheckedEmail);
		dest.writeInt(chVipType);
		dest.writeInt(iTotalAccFlow);
		dest.writeInt(iQvodNextLevel);
		dest.writeInt(iVipCurrentExp);
		dest.writeInt(iVipNextLevel);
		dest.writeString(szUserEmail);
		dest.writeString(szReserved);
	}
	
	/**
	 * Refills an existing object, as AIDL does for out and inout parameters; its sequence must
	 * stay identical to the Parcel constructor and to writeToParcel.
	 */
	public void readFromParcel(Parcel in){
		szSessionID = in.readString();
		szCloudSessionID = in.readString();
		iQvodLevel=in.readInt();
		iQvodScores=in.readInt();
		iVipLevel=in.readInt();
		iSurplusAccFlow=in.readInt();
		iVipExpiredTime=in.readInt();
		szUserName = in.readString();
		szPetName = in.readString();
		iKey = in.readInt();
		bIsVip=in.readInt();
		chStatus=in.readInt();
		chIsCheckedEmail=in.readInt();
		chVipType=in.readInt();
		iTotalAccFlow=in.readInt();
		iQvodNextLevel=in.readInt();
		iVipCurrentExp=in.readInt();
		iVipNextLevel=in.readInt();
		szUserEmail = in.readString();
		szReserved=in.readString();
	}
	
	/**
	 * Android's Parcel API uses this field to rebuild instances; createFromParcel goes through the
	 * package-private Parcel constructor.
	 */
	public static final Parcelable.Creator<VipUserInfo> CREATOR = new Creator<VipUserInfo>() {
		@Override
		public VipUserInfo createFromParcel(Parcel in) {
			return new VipUserInfo(in);
		}

		@Override
		public VipUserInfo[] newArray(int size) {
			// The array's entries start as null.
			return new VipUserInfo[size];
		}
	};
	
	/**
	 * Repeats the read sequence of readFromParcel; if one is changed, the other must be changed
	 * the same way.
	 */
	VipUserInfo(Parcel in){
		szSessionID = in.readString();
		szCloudSessionID = in.readString();
		iQvodLevel=in.readInt();
		iQvodScores=in.readInt();
		iVipLevel=in.readInt();
		iSurplusAccFlow=in.readInt();
		iVipExpiredTime=in.readInt();
		szUserName = in.readString();
		szPetName = in.readString();
		iKey = in.readInt();
		bIsVip=in.readInt();
		chStatus=in.readInt();
		chIsCheckedEmail=in.readInt();
		chVipType=in.readInt();
		iTotalAccFlow=in.readInt();
		iQvodNextLevel=in.readInt();
		iVipCurrentExp=in.readInt();
		iVipNextLevel=in.readInt();
		szUserEmail = in.readString();
		szReserved=in.readString();
	}
	
	
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("{");
		strBuilder.append("[szSessionID : ").append(szSessionID).append("]");
		strBuilder.append("[szCloudSessionID : ").append(szCloudSessionID).append("]");
		strBuilder.append("[iQvodLevel : ").append(iQvodLevel).append("]");
		strBuilder.append("[iQvodScores : ").append(iQvodScores).append("]");
		strBuilder.append("[iVipLevel : ").append(iVipLevel).append("]");
		strBuilder.append("[iSurplusAccFlow : ").append(iSurplusAccFlow).append("]");
		strBuilder.append("[iVipExpiredTime : ").append(iVipExpiredTime).append("]");
		strBuilder.append("[szUserName : ").append(szUserName).append("]");
		strBuilder.append("[szPetName : ").append(szPetName).append("]");
		strBuilder.append("[iKey : ").append(iKey).append("]");
		strBuilder.append("[bIsVip : ").append(bIsVip).append("]");
		strBuilder.append("[szReserved : ").append(szReserved).append("]");
		strBuilder.append("}");
		return strBuilder.toString();
	}
}
