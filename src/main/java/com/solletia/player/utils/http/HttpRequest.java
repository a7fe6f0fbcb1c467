/*
 * Holds one HTTP request's settings and state: url, priority, timeout, headers, parser, callback
 * and attachment, plus package-visible values such as data, attempt count and buffer size.
 * Priority, parser and listener have public setters and startTime a protected one, while attempts
 * can only be read or reset to zero from inside the package.
 */
package com.solletia.player.utils.http;

import java.util.Map;

public final class HttpRequest {

	private  String url;

	private  int priority;

	private  long startTime;

	private  ResultCallback listener;

	/**
	 * Defaults to 40 * 1000, that is 40000, and getTimeout returns it as stored.
	 */
	private  int timeout = 40 * 1000;

	private  Map<String, String> requestHeaders;

	private  Map<String, String> responseHeaders;

	private  Object data;

	private  int attempts;

	/**
	 * Defaults to five retries.
	 */
	private  int maxRetries = 5;

	private  int errorCode = 0;
	
	private DataParser parser;

	private int bufferSize;
	
	private RequestAttachment attachment;

	public HttpRequest() {
	}

	/**
	 * Only this constructor assigns url, so a request built with the no-argument constructor
	 * reports a null url.
	 */
	public HttpRequest(String url) {
		this.url = url;
	}

	/**
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * @param priority
	 *            the priority to set
	 */
	public final void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	protected final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param parser
	 *            the parser to set
	 */
	public final void setParser(DataParser parser) {
		this.parser = parser;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public final void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	public final Map<String, String> getRequestHeaders() {
		return requestHeaders;
	}

	final Object getData() {
		return data;
	}

	public final int getPriority() {
		return priority;
	}

	final int getAttempts() {
		return attempts;
	}

	final void resetAttempts() {
		this.attempts = 0;
	}
	
	final int getBufferSize(){
		return bufferSize;
	}

	public final Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	public final ResultCallback getListener() {
		return listener;
	}
	
	public final RequestAttachment getAttachment(){
		return attachment;
	}
	public final DataParser getParser() {
		return parser;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final int getTimeout() {
		return timeout;
	}

}
