/*
 * Queues GET requests by priority in one process-wide instance, and a ConnectionPoolWorker thread
 * runs them. addRequest inserts under the pool lock and starts or wakes the worker. The worker and
 * the queue share the pool list as their lock. doRequest performs the fetch, parses the body and
 * reports the outcome to the request's ResultCallback.
 */
package com.solletia.player.utils.http;

import android.content.Context;

import com.solletia.player.core.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.Map;

/**
 * 数据连接管理：请求按优先级排队，由连接池线程逐个执行
 */
public final class HttpConnectManager {

	private static HttpConnectManager instance;

	final LinkedList<HttpRequest> pool = new LinkedList<HttpRequest>();

	private ConnectionPoolWorker worker;

	public static synchronized HttpConnectManager getInstance(Context context) {
		if (instance == null) {
			instance = new HttpConnectManager();
		}
		return instance;
	}

	/** 加入请求队列，优先级高的排在前面 */
	public final void addRequest(HttpRequest request) {
		synchronized (pool) {
			int i = 0;
			// Skips every entry whose priority is at least the new one, so higher priorities run
			// first and equal priorities keep arrival order. For example, a queue of [5, 3, 3]
			// plus a new 3 inserts at index 3.
			while (i < pool.size() && pool.get(i).getPriority() >= request.getPriority()) {
				i++;
			}
			pool.add(i, request);
			// A null worker means none has been started or the last one closed, so a fresh thread
			// is created.
			if (worker == null) {
				worker = new ConnectionPoolWorker(this);
				worker.start();
			} else {
				// 结束连接池线程的等待
				worker.interrupt();
			}
		}
	}

	/** 关闭连接池（在pool锁内调用），下次加入请求时重新开启 */
	final void closePool() {
		// Clearing the field under the pool lock makes the next addRequest start a new worker
		// instead of interrupting a finished one.
		worker = null;
	}

	/**
	 * 执行请求：GET，用请求的解析器解析，结果码1成功、0失败，第三个参数为请求的优先级
	 */
	final void doRequest(boolean fromExecutor, HttpRequest request) {
		request.setStartTime(System.currentTimeMillis());
		Object data = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(request.getTimeout());
			conn.setReadTimeout(request.getTimeout());
			Map<String, String> headers = request.getRequestHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			// Any status other than 200 leaves data null, which is later reported as result code
			// 0.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				String body = out.toString("UTF-8");
				// With no parser, the raw UTF-8 body is delivered. A parser that returns null also
				// makes the result code 0.
				data = request.getParser() != null ? request.getParser().parseData(body) : body;
			}
		} catch (Exception e) {
			LogHelper.logInfo("HttpConnectManager", "请求失败：" + request.getUrl() + " " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		ResultCallback listener = request.getListener();
		if (listener != null) {
			// The listener runs on the thread that called doRequest. It is also called after
			// exceptions, with code 0 and null data.
			listener.onResult(data != null ? 1 : 0, data, request.getPriority());
		}
	}
}
