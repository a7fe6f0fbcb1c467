package com.solletia.player.utils.http;

/**
 * @ClassName: ResultCallback 
  */
public interface ResultCallback {

	/**
	 * Receives the result code, the parsed data and the time used.
	 */
	public void onResult(int resultCode, Object data   , int timeused);

}
