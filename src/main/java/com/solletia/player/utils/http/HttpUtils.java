/*
 * Sends a blocking POST with a 15-second connect and read timeout. Any non-2xx status is turned
 * into HttpConnectionResultException, and the response body is drained and dropped.
 */
package com.solletia.player.utils.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * http 请求工具
 */
public final class HttpUtils {

	private static final int TIMEOUT = 15000;

	/**
	 * POST 请求
	 * 
	 * @param url 地址
	 * @param body 请求体
	 * @param headers 请求头
	 * @throws HttpConnectionResultException 响应码不是 2xx
	 * @throws IOException 网络错误
	 */
	public static void post(String url, String body, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (null != headers) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			// String.valueOf makes a null body send the four characters "null".
			out.write(String.valueOf(body).getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// For example, 204 passes, while 301 or 500 throw with that code.
			if (code < 200 || code >= 300) {
				throw new HttpConnectionResultException(code);
			}
			InputStream in = conn.getInputStream();
			// Reads the body to the end and drops it. Nothing is returned to the caller.
			while (in.read() != -1) {
			}
			in.close();
		} finally {
			// Disconnects in every case, including when the status exception is thrown.
			conn.disconnect();
		}
	}
}
