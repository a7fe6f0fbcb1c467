/*
 * Holds a text value that toString returns unchanged.
 */
package com.solletia.player.utils.xml;

/**
 * XML值类型.
 * 
 */
public final class XmlValue {

	/** 要转换为的字符串. */
	private String text;

	@Override
	public final String toString() {
		return this.text;
	}
}
