/*
 * Exercises the player's crash handling and CommonDialog under Robolectric. The crash test creates
 * PluginPlayerActivity, which installs CrashHandler as the default handler, and makes a
 * main-looper task throw. It hands the escaping exception to the thread's handler as the runtime
 * would, then checks for one crash- log file and for the dialog, whose OK kills the process. The
 * other two tests check that a second dialog is refused while one shows, and how OK text, the
 * confirm callback and markup behave. tearDown closes dialogs and the crash dialog's own looper so
 * that no test carries into the next.
 */
package com.solletia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.res.IdRes;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.widget.dialog.CommonDialog;
import com.solletia.player.widget.dialog.DialogConfirmCallback;
import com.solletia.plugin.core.storage.PluginPaths;
import com.solletia.plugin.for_360yunpan.activity.PluginPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The crash handler of the player screen, and the CommonDialog it shows. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	/**
	 * Looper of the thread that shows the crash dialog, read from the dialog's handler; null in
	 * tests without a crash.
	 */
	private Looper dialogLooper;

	/**
	 * Dismisses dialogs still showing and drains the main looper, then quits the dialog looper
	 * after its due messages and waits up to 5 s for its thread to end.
	 */
	@After
	public void tearDown() throws Exception {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (dialogLooper != null) {
			dialogLooper.quitSafely();
			dialogLooper.getThread().join(5000);
		}
	}

	@Test
	public void crashOnScreenThreadLogsItAndShowsDialogWhoseOkEndsTheProcess() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/movie.mp4"));
		// create alone is enough for the handler to be installed, as the next assertion checks.
		Robolectric.buildActivity(PluginPlayerActivity.class, intent).create();
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// The log directory is emptied so the single-file check below counts only this crash.
		FileUtils.deleteFile(PluginPaths.getLogDir());

		Thread screen = Looper.getMainLooper().getThread();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				throw new IllegalStateException("crash-test-4711");
			}
		});
		try {
			// Robolectric rethrows the task's exception from idle; reaching fail means it did not.
			shadowOf(Looper.getMainLooper()).idle();
			fail("the exception should leave the screen's thread");
		} catch (IllegalStateException e) {
			// what the runtime does with an exception that leaves a thread
			screen.getUncaughtExceptionHandler().uncaughtException(screen, e);
		}

		File[] logs = new File(PluginPaths.getLogDir()).listFiles();
		// Exactly one log, carrying the crash- prefix and holding the exception line and a MODEL=
		// entry.
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().startsWith("crash-"));
		String log = FileUtils.readFile(logs[0]);
		assertTrue(log.contains("IllegalStateException: crash-test-4711"));
		assertTrue(log.contains("MODEL="));

		// The dialog comes from another thread, so it is polled for.
		Dialog dialog = awaitDialog();
		dialogLooper = ((Handler) ReflectionHelpers.getField(dialog, "mHandler")).getLooper();
		assertEquals("非常抱歉，程序出错了", text(dialog, IdRes.messageText));
		assertEquals("我知道了", text(dialog, IdRes.okButton));
		// The process is killed only once OK is clicked.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		dialog.findViewById(IdRes.okButton).performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void onlyOneDialogShowsAtATime() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog first = CommonDialog.showDialog(activity, "first", null);
		assertNotNull(first);
		// While the first dialog shows, a second showDialog returns null and the first stays the
		// latest dialog; after a dismissal and a drained looper, a new one is shown.
		assertNull(CommonDialog.showDialog(activity, "second", null));
		assertSame(first, ShadowDialog.getLatestDialog());
		first.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(CommonDialog.showDialog(activity, "third", null));
	}

	@Test
	public void okConfirmsOnceAndDismissesAndOnlyOkIsShown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] confirms = { 0 };
		CommonDialog.setCallback(new DialogConfirmCallback() {
			public boolean confirm() {
				confirms[0]++;
				return true;
			}
		});
		Dialog dialog = CommonDialog.showDialog(activity, "<b>Play</b> failed", "OK");
		// Markup in the message is stripped, and a dialog with OK text shows neither the cancel
		// button nor the check box.
		assertEquals("Play failed", text(dialog, IdRes.messageText));
		assertEquals(View.GONE, dialog.findViewById(IdRes.cancelButton).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(IdRes.checkBox).getVisibility());
		dialog.findViewById(IdRes.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// One OK click called confirm once and dismissed the dialog.
		assertEquals(1, confirms[0]);
		assertFalse(dialog.isShowing());

		// the callback went with the first dialog; without OK text there is no OK button
		Dialog next = CommonDialog.showDialog(activity, "again", "OK");
		next.findViewById(IdRes.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The second dialog's OK click did not reach the counter.
		assertEquals(1, confirms[0]);
		Dialog plain = CommonDialog.showDialog(activity, "note", null);
		assertEquals(View.GONE, plain.findViewById(IdRes.okButton).getVisibility());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The crash dialog is shown by a thread of its own. */
	private static Dialog awaitDialog() throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s of real time, and accepts the latest dialog
		// only once its message view exists.
		for (int i = 0; i < 500; i++) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.findViewById(IdRes.messageText) != null) {
				return dialog;
			}
			Thread.sleep(10);
		}
		fail("no crash dialog");
		return null;
	}
}
