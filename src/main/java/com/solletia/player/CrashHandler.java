/*
 * Installs a process-wide crash handler and records crashes. Creating the single instance replaces
 * the thread default uncaught-exception handler and keeps the previous one. On a crash it writes
 * the stack trace, plus the key=value pairs from DeviceUtils.getDeviceInfo, to a timestamped log
 * file under PluginPaths.getLogDir() when SdCardUtils reports storage as available. If the context
 * given to setContext is a non-finishing Activity, a CommonDialog is shown and its confirm button
 * kills the process; otherwise the process is killed right after logging.
 */
package com.solletia.player;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.SdCardUtils;
import com.solletia.player.widget.dialog.CommonDialog;
import com.solletia.player.widget.dialog.DialogConfirmCallback;
import com.solletia.plugin.core.storage.PluginPaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class CrashHandler implements UncaughtExceptionHandler {
	
	/**
	 * Created when the class is initialized, so the first use of CrashHandler, such as
	 * getInstance, already installs it as the default handler.
	 */
	private static CrashHandler INSTANCE = new CrashHandler();
	Context context;
	// 用来格式化日期,作为日志文件名的一部分
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");
	// 系统默认的UncaughtException处理类
	private UncaughtExceptionHandler defaultHandler;

	/*
	 * 保证只有一个CrashHandler实例
	 */
	private CrashHandler() {
		// Kept so that a null throwable can still be handed to the handler that was installed
		// before this one.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the file name written, or null when storage is unavailable or an IO exception is
	 * caught while writing.
	 */
	private String saveCrashLog(Throwable ex, Map<String, String> appInfo) {
		StringBuffer mirrorCrashLogBuffer = new StringBuffer();
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// Prints the throwable, then each of its causes in turn, into the same buffer.
		do {
			ex.printStackTrace(printWriter);
			ex = ex.getCause();
		} while (ex != null);
		printWriter.close();
		mirrorCrashLogBuffer.append(writer.toString());

		if (null != appInfo) {
			Set<Entry<String, String>> entries = appInfo.entrySet();
			Iterator<Entry<String, String>> it = entries.iterator();
			String key = null;
			String val = null;
			while (it.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it
						.next();
				key = entry.getKey();
				val = entry.getValue();
				mirrorCrashLogBuffer.append(key + "=" + val + "\r\n");
			}
		}

		long timestamp = System.currentTimeMillis();
		String time = dateFormat.format(new Date());
		// Names follow crash-yyyy-MM-dd-HH-mm-ss-<epoch millis>.log, so two crashes in the same
		// second still get distinct files.
		String filename = "crash-" + time + "-" + timestamp + ".log";

		// 普通的崩溃日志文件
		if (SdCardUtils.isAvailable()) {
			try {

				File dir = new File(PluginPaths.getLogDir());
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(new File(dir,
						filename));
				try {
					fos.write(mirrorCrashLogBuffer.toString().getBytes());
				} finally {
					fos.close();
				}
				return filename;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The context must be an Activity, because uncaughtException casts it to one; a null context
	 * skips the dialog.
	 */
	public final void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		boolean isShow = true;
		if (ex != null) {
			if (context == null) {
				isShow = false;
			} else if (((Activity) context).isFinishing()){
				isShow = false;
			} else {
				isShow = true;
				// The dialog is shown from a new thread that gets its own Looper, and Looper.loop
				// blocks so that thread stays alive until the confirm callback kills the process.
				new Thread() {
					@Override
					public final void run() {
						try {
							Looper.prepare();

							CommonDialog.setCallback(new DialogConfirmCallback() {
								@Override
								public boolean confirm() {
									android.os.Process.killProcess(android.os.Process.myPid());
									return true;
								}
							});
							CommonDialog.showDialog(context, "非常抱歉，程序出错了",
									"我知道了");
							Looper.loop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			
			// 保持捕捉到的异常信息到临时日志路径
			saveCrashLog(ex, DeviceUtils.getDeviceInfo(context));
			// When the dialog thread was started, the process is left running here and ends
			// through the dialog's confirm callback.
			if (!isShow) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} else if (defaultHandler != null) {
			// Only a null throwable reaches the previous handler; a non-null one is handled above
			// instead.
			defaultHandler.uncaughtException(thread, ex);
			return;
		}
	}
}
