package com.solletia.plugin.core.api.mapping.params;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 统计提交参数
 */
public class StatSendParam implements Serializable {

	/** 序列化id */
	private static final long serialVersionUID = -8339810209476482381L;

	/**
	 * crc
	 * <p>校验和
	 * </p>
	 */
	private long crc;

	/**
	 * 密钥
	 */
	private int key;

	/**
	 * 需要提交的内容
	 */
	private List<StatBaseParam> paramList;

	/**
	 * 获取校验和
	 * @return 校验和
	 */
	@JsonProperty(value = "crc")
	public long getCrc() {
		// Shares the "crc", "key" and "static" keys with StatEncryptSendParam.
		return crc;
	}

	/**
	 * 获取密钥
	 * @return 密钥
	 */
	@JsonProperty(value = "key")
	public int getKey() {
		return key;
	}

	/**
	 * 获取参数列表
	 * @return 参数列表
	 */
	@JsonProperty(value = "static")
	public List getParamList() {
		// Here "static" holds a list of stat objects, while in StatEncryptSendParam it holds a
		// string.
		return paramList;
	}

	/**
	 * 设置校验和
	 * @param param 校验和
	 */
	public void setCrc(final long param) {
		crc = param;
	}

	/**
	 * 设置密钥
	 * @param param 密钥
	 */
	public void setKey(final int param) {
		key = param;
	}

	/**
	 * 设置需要提交的内容
	 * @param param 内容
	 */
	public void setParamList(final List param) {
		// Raw List, so element types are not checked.
		paramList = param;
	}
}// public class StatSendParam implements Serializable
