/*
 * Signals an HTTP status outside the success range and carries the code, which also appears in the
 * message, for example "HTTP response code 404".
 */
package com.solletia.player.utils.http;

import java.io.IOException;

/**
 * 服务器返回非成功的响应码
 */
public class HttpConnectionResultException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public HttpConnectionResultException(int errorCode) {
		super("HTTP response code " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
