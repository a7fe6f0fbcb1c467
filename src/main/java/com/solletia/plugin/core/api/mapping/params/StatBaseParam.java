package com.solletia.plugin.core.api.mapping.params;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 统计基类
 */
public class StatBaseParam implements Serializable {

	/** 序列化id */
	private static final long serialVersionUID = -7900704592555788667L;

	/**
	 * 数据类型
	 */
	private int type;

	/**
	 * 数据生成时间(时间戳)
	 */
	private int datetime;

	/**
	 * 用户id
	 */
	private String uid;

	/**
	 * 应用版本
	 * <p>版本号
	 * </p>
	 */
	private String kbVersion;

	/**
	 * 构造函数
	 */
	public StatBaseParam() {
		// type, datetime, uid and kbVersion start at 0 or null. Subclasses set type themselves.
		super();
	}// public StatBaseParam()

	/**
	 * 获取时间
	 * 
	 * @return 时间
	 */
	@JsonProperty(value = "9")
	public int getDatetime() {
		return datetime;
	}

	/**
	 * 内部版本号
	 * 
	 * @return 内部版本号
	 */
	@JsonProperty(value = "11")
	public String getKbVersion() {
		return kbVersion;
	}

	/**
	 * 获取数据类型
	 * 
	 * @return 数据类型
	 */
	@JsonProperty(value = "0")
	public int getType() {
		// Key "0" is what StatApi.findParseClass scans the raw text for. It expects a comma after
		// the value.
		return type;
	}

	/**
	 * 用户id
	 * 
	 * @return uid
	 */
	@JsonProperty(value = "10")
	public String getUid() {
		return uid;
	}

	/**
	 * 时间 Unix时间戳
	 * 
	 * @param param
	 *            参数
	 */
	@JsonProperty(value = "9")
	public void setDatetime(final int param) {
		// Stored as an int of Unix time, so the value is in seconds, not milliseconds.
		datetime = param;
	}

	/**
	 * 内部版本号
	 * 
	 * @param param
	 *            参数
	 */
	@JsonProperty(value = "11")
	public void setKbVersion(final String param) {
		kbVersion = param;
	}

	/**
	 * 设置数据类型
	 * 
	 * @param param
	 *            数据类型
	 */
	@JsonProperty(value = "0")
	public void setType(final int param) {
		// The type decides which class a cached line is parsed into. Subclass constructors set it.
		type = param;
	}

	/**
	 * 设置用户id
	 * 
	 * @param param
	 *            uid
	 */
	@JsonProperty(value = "10")
	public void setUid(final String param) {
		uid = param;
	}
	
}// public class StatBaseParam {
