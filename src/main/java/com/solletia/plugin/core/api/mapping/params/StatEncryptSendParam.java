package com.solletia.plugin.core.api.mapping.params;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 加密后的统计提交参数
 */
public class StatEncryptSendParam implements Serializable {

	/** 序列化id */
	private static final long serialVersionUID = 2701252022642609424L;

	/**
	 * crc
	 * <p>校验和
	 * </p>
	 */
	private long crc;

	/**
	 * 是否加密
	 */
	private int encrypt = 1;

	/**
	 * 密钥
	 */
	private int key;

	/**
	 * 需要提交的内容
	 */
	private String staticStr;

	/**
	 * 获取需要提交的内容
	 * @return json字符串
	 */
	@JsonProperty(value = "static")
	public String getContent() {
		// Serialised under the key "static", not "content".
		return staticStr;
	}

	/**
	 * 获取校验和
	 * @return 校验和
	 */
	@JsonProperty(value = "crc")
	public long getCrc() {
		return crc;
	}

	/**
	 * 是否加密
	 * @return 加密算法
	 */
	@JsonProperty(value = "encrypt")
	public int getEncrypt() {
		// Always 1 here, since no setter exists and the field starts at 1.
		return encrypt;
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
	 * 设置内容
	 * @param param 内容
	 */
	public void setContent(final String param) {
		// This setter has no key annotation. Only the getters fix the JSON names.
		staticStr = param;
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
	 * 重写
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Omits the encrypt flag.
		return "Content : " + staticStr + " key : " + key + " crc : " + crc;
	}
}// public class StatEncryptSendParam implements Serializable
