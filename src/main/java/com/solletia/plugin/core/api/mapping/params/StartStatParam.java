package com.solletia.plugin.core.api.mapping.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.solletia.player.utils.json.JacksonUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 启动统计
 */
public class StartStatParam extends CommonStatBaseParam implements Parcelable {

	/**
	 * Required by Parcelable. Rebuilds instances through the package-private Parcel constructor.
	 */
	public static final Parcelable.Creator<StartStatParam> CREATOR = new Parcelable.Creator<StartStatParam>() {

		@Override
		public StartStatParam createFromParcel(final Parcel source) {

			return new StartStatParam(source);
		}

		@Override
		public StartStatParam[] newArray(final int size) {

			return new StartStatParam[size];
		}
	};
	/** 类型 30 */
	public static final int TYPE = 30;

	/** 序列化id */
	static final long serialVersionUID = 7910331958479298954L;

	/**
	 * 网络类型
	 */
	private int mNetworkType = 0;

	// 电池电量
	private int mBatteryStatus = 0;

	/**
	 * 是否离线
	 */
	private int mOffline = 0;

	/**
	 * 构造函数
	 */
	public StartStatParam() {
		// setType runs after super() so that 30 replaces the base default of 0. This is the code
		// findParseClass matches.
		super();

		// 基本赋值
		setType(TYPE);
	}// public StartStatParam()

	/**
	 * 从Parcel恢复
	 */
	StartStatParam(final Parcel source) {
		// Must read in the same order writeToParcel writes: type, battery, network, offline, then
		// the inherited fields. The type comes from the parcel rather than TYPE.
		setType(source.readInt());
		mBatteryStatus = source.readInt();
		mNetworkType = source.readInt();
		mOffline = source.readInt();
		setDatetime(source.readInt());
		setUid(source.readString());
		setKbVersion(source.readString());
		setProdType(source.readInt());
		setChannelType(source.readString());
		setPackType(source.readInt());
	}

	/**
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}// public int describeContents()

	/**
	 * 获取电池信息
	 * 
	 * @return 电池信息
	 */
	@JsonProperty(value = "78")
	public int getBatteryStatus() {
		return mBatteryStatus;
	}

	/**
	 * 获取网络标记
	 * 
	 * @return 网络标记
	 */
	@JsonProperty(value = "77")
	public int getNetworkType() {
		return mNetworkType;
	}

	/**
	 * 查询是否断网
	 * 
	 * @return 是否断网
	 */
	@JsonProperty(value = "12")
	public int getOffline() {
		return mOffline;
	}

	/**
	 * 设置 电池信息
	 * 
	 * @param param
	 *            电池信息
	 */
	@JsonProperty(value = "78")
	public void setBatteryStatus(final int param) {
		mBatteryStatus = param;
	}

	/**
	 * 网络类型
	 * 
	 * @param param
	 *            网络标志
	 */
	@JsonProperty(value = "77")
	public void setNetworkType(final int param) {
		mNetworkType = param;
	}

	/**
	 * 实现 Parcelable
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The write order here must match the read order in the Parcel constructor.
		dest.writeInt(getType());
		dest.writeInt(mBatteryStatus);
		dest.writeInt(mNetworkType);
		dest.writeInt(mOffline);
		dest.writeInt(getDatetime());
		dest.writeString(getUid());
		dest.writeString(getKbVersion());
		dest.writeInt(getProdType());
		dest.writeString(getChannelType());
		dest.writeInt(getPackType());
	}// public void writeToParcel(final Parcel dest, final int flags)

	/**
	 * 弹出实体对象
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final JacksonUtils jsonUtil = JacksonUtils.shareJacksonUtils();
		// Returns the JSON form, so string concatenation such as sendParam's log prints JSON.
		return jsonUtil.parseObj2Json(this);

	}// public String toString()

	/**
	 * 设置 是否断网
	 * 
	 * @param param
	 *            断网标记
	 */
	@JsonProperty(value = "12")
	public void setOffline(final int param) {
		// Key "12" pairs with getOffline.
		mOffline = param;
	}
}// public class StartStatParam extends CommonStatBaseParam implements
	// Parcelable
