package com.solletia.stubs;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.solletia.player.core.player.NativePlayerN;
import com.solletia.player.core.player.PlayerEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the native video player core behind NativePlayerN (libqvodplayerutil, ffmpeg-*,
 * player-*). playeropen reads the given input on its own thread: a local path or file:// URI from
 * disk, an http:// URL over HTTP (buffering start, percent and end events while it arrives). It
 * takes the duration from an MP4 'mvhd' box and the picture size from the first 'tkhd' box with a
 * size; without them the duration is one second per 16 KiB read and the size the 4:3 box that
 * PlayerContainerView uses for an unknown size. Then it posts the size (7) and prepared (1)
 * events, going on from the size event once the main looper has handled it. Error 13 carries -12
 * when the input can't be read, -1 (a general error) when it holds no bytes. While playing, the
 * current time follows the (simulated) clock, and completion (3) is posted on the main looper at
 * the end. Nothing is decoded or drawn.
 */
@Implements(NativePlayerN.class)
public class ShadowNativePlayerN {
	private static final int ON_PREPARED = 1, ON_COMPLETION = 3, ON_BEGIN_BUFFERING = 4,
			ON_END_BUFFERING = 5, ON_BUFFERING_UPDATE = 6, ON_VIDEO_SIZE_CHANGED = 7,
			ON_ERROR = 13, ON_SEEK_COMPLETE = 14;
	private static final int BYTES_PER_SECOND = 16 * 1024;

	/** Bit rate of the last opened input, for the static getVideoRate. */
	private static volatile int videoRate;

	@RealObject
	private NativePlayerN real;

	private Handler mainHandler;
	private int openId;
	private boolean opened, playing;
	private long durationMs, positionMs, playStartedAt;
	private int width, height;

	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			synchronized (ShadowNativePlayerN.this) {
				positionMs = durationMs;
				playing = false;
			}
			real.postEventFromNative(ON_COMPLETION, 0, 0);
		}
	};

	@Implementation
	protected static void classInitNative() {
	}

	@Implementation
	protected synchronized int playeropen(final String devName, double timeOffSet, int isRemote) {
		stop();
		final int id = ++openId;
		mainHandler = new Handler(Looper.getMainLooper());
		positionMs = (long) (timeOffSet * 1000);
		new Thread("NativePlayerN-core") {
			@Override
			public void run() {
				open(id, devName);
			}
		}.start();
		return 0;
	}

	private void open(int id, String path) {
		byte[] data;
		try {
			data = read(path);
		} catch (Exception e) {
			data = null;
		}
		synchronized (this) {
			if (id != openId) {
				return;
			}
			if (data != null && data.length > 0) {
				opened = true;
				durationMs = mp4Duration(data);
				if (durationMs <= 0) {
					durationMs = Math.max(1, data.length / BYTES_PER_SECOND) * 1000L;
				}
				int[] size = mp4Size(data);
				width = size != null ? size[0] : 640;
				height = size != null ? size[1] : 480;
				videoRate = (int) (data.length * 8000L / durationMs);
			}
		}
		if (data == null || data.length == 0) {
			real.postEventFromNative(ON_ERROR, data == null ? -12 : -1, 0);
			return;
		}
		// postEventFromNative waits on PlayerEngine.lock after a size event; the core goes on once
		// the main looper has handled that event.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (PlayerEngine.lock) {
					PlayerEngine.lock.notifyAll();
				}
			}
		}, 1);
		real.postEventFromNative(ON_VIDEO_SIZE_CHANGED, width, height);
		real.postEventFromNative(ON_PREPARED, 0, 0);
	}

	private byte[] read(String path) throws Exception {
		InputStream in;
		int length = -1;
		boolean remote = path.startsWith("http://");
		if (remote) {
			URLConnection conn = new URL(path).openConnection();
			if (((HttpURLConnection) conn).getResponseCode() != 200) {
				return null;
			}
			length = conn.getContentLength();
			in = conn.getInputStream();
			real.postEventFromNative(ON_BEGIN_BUFFERING, 0, 0);
		} else {
			in = new FileInputStream(path.startsWith("file://") ? path.substring(7) : path);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				if (remote && length > 0) {
					real.postEventFromNative(ON_BUFFERING_UPDATE, (int) (out.size() * 100L / length), 0);
				}
			}
			if (remote) {
				real.postEventFromNative(ON_END_BUFFERING, 0, 0);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Offset of the first box of the given type, or -1. */
	private static int box(byte[] b, String type, int from) {
		for (int i = Math.max(from, 4); i + 4 <= b.length; i++) {
			if (b[i] == type.charAt(0) && b[i + 1] == type.charAt(1) && b[i + 2] == type.charAt(2)
					&& b[i + 3] == type.charAt(3)) {
				return i - 4;
			}
		}
		return -1;
	}

	private static long u32(byte[] b, int i) {
		return ((b[i] & 0xffL) << 24) | ((b[i + 1] & 0xffL) << 16) | ((b[i + 2] & 0xffL) << 8) | (b[i + 3] & 0xffL);
	}

	private static long mp4Duration(byte[] b) {
		int at = box(b, "mvhd", 0);
		if (at < 0 || at + 40 > b.length) {
			return 0;
		}
		boolean v1 = b[at + 8] == 1;
		long scale = u32(b, at + (v1 ? 28 : 20));
		long duration = v1 ? (u32(b, at + 32) << 32) | u32(b, at + 36) : u32(b, at + 24);
		return scale > 0 ? duration * 1000 / scale : 0;
	}

	private static int[] mp4Size(byte[] b) {
		for (int at = box(b, "tkhd", 0); at >= 0; at = box(b, "tkhd", at + 8)) {
			long size = u32(b, at);
			if (size < 16 || at + size > b.length) {
				return null;
			}
			int w = (int) (u32(b, (int) (at + size - 8)) >> 16);
			int h = (int) (u32(b, (int) (at + size - 4)) >> 16);
			if (w > 0 && h > 0) {
				return new int[] { w, h };
			}
		}
		return null;
	}

	private long position() {
		long pos = positionMs;
		if (playing) {
			pos += SystemClock.uptimeMillis() - playStartedAt;
		}
		return Math.min(pos, durationMs);
	}

	private void stop() {
		if (playing) {
			positionMs = position();
			playing = false;
		}
		if (mainHandler != null) {
			mainHandler.removeCallbacks(completion);
		}
	}

	@Implementation
	protected synchronized int playerplay() {
		if (opened && !playing) {
			playing = true;
			playStartedAt = SystemClock.uptimeMillis();
			mainHandler.postDelayed(completion, Math.max(0, durationMs - positionMs));
		}
		return 0;
	}

	@Implementation
	protected synchronized int playerpause() {
		stop();
		return 0;
	}

	@Implementation
	protected int playerseek(double seekpos) {
		synchronized (this) {
			if (!opened) {
				return -1;
			}
			boolean wasPlaying = playing;
			stop();
			positionMs = Math.max(0, Math.min((long) (seekpos * 1000), durationMs));
			if (wasPlaying) {
				playerplay();
			}
		}
		real.postEventFromNative(ON_SEEK_COMPLETE, 0, 0);
		return 0;
	}

	@Implementation
	protected synchronized int playerclose() {
		stop();
		openId++;
		opened = false;
		positionMs = 0;
		return 0;
	}

	@Implementation
	protected synchronized void _reset() {
		playerclose();
	}

	@Implementation
	protected synchronized int playergetCurrentTime() {
		return (int) (position() / 1000);
	}

	@Implementation
	protected synchronized int playergetDuration() {
		return (int) (durationMs / 1000);
	}

	@Implementation
	protected synchronized int playergetVideoWidth() {
		return width;
	}

	@Implementation
	protected synchronized int playergetVideoHeight() {
		return height;
	}

	@Implementation
	protected synchronized boolean playerIsPlaying() {
		return playing && position() < durationMs;
	}

	@Implementation
	protected static int getVideoRate() {
		return videoRate;
	}
}
