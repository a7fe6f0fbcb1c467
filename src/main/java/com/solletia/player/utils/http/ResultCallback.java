package com.solletia.player.utils.http;

/**
 * @ClassName: ResultCallback 
  */
public interface ResultCallback {

	/**
	 * Receives the result code (1 success), the parsed data and the request's priority.
	 */
	public void onResult(int resultCode, Object data   , int priority);

}
