package com.solletia.stubs;

import com.solletia.player.core.config.ServerConfig;
import com.solletia.player.core.p2p.TaskBitInfo;
import com.solletia.player.core.p2p.VipAccInfo;
import com.solletia.player.core.p2p.service.NetTaskInfo;
import com.solletia.player.core.p2p.service.P2PJniWrapper;
import com.solletia.player.core.p2p.service.P2PServiceManager;
import com.solletia.player.core.p2p.service.P2pInitParam;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the native P2P engine (libqvodnetjni behind P2PJniWrapper). It keeps tasks by
 * hash (made from a qvod://size|hash|name| or http://host:port/size/hash[/name] URL by createTask
 * or by the first HTTP request for one), and serves each task's file - the file named by the
 * task's hash in the task's folder (named so too) in the download folder it was given - over HTTP
 * on 127.0.0.1:httpPort (GET/HEAD, with Range). NetTaskInfo and TaskBitInfo are filled from that
 * file: its length, the bytes served so far and the pieces of PIECE bytes served. Events go back through
 * P2PServiceManager.postEventFromNative(3, code, arg2, text): 9000 task created, 10000 every piece
 * served, 9999 (arg2 1, the task URL) when the part of a new task not yet on disk does not fit in
 * the folder's free space. No peers: nothing arrives but what was put into the folder;
 * {@link #place(File)} puts a file there for a run.
 */
@Implements(P2PJniWrapper.class)
public class ShadowP2PJniWrapper {

	/** bytes per piece of the bit field */
	public static final int PIECE = 64 * 1024;

	static final class Task {
		final String hash;
		final String name;
		final long size;
		byte status = 2;
		final BitSet served = new BitSet();
		boolean finished;
		int playFileRate;
		long fileIndexPosition;
		boolean vipAccelerate;

		Task(String hash, String name, long size) {
			this.hash = hash;
			this.name = name;
			this.size = size;
		}
	}

	private static final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
	private static final Map<String, File> placed = new HashMap<String, File>();
	private static P2PServiceManager callback;
	private static HttpServer server;
	private static ExecutorService serverThreads;
	private static int port;
	private static File downDir;
	/** last values the program handed to the engine */
	public static String playingHash;
	public static boolean playing;
	public static boolean networkOn;
	public static boolean uploadOn;
	public static int rateLimit;
	public static int onWhichPage;
	public static boolean smallFile;
	/** this stand-in engine's version */
	public static final String VERSION = "stand-in 1.0";

	@Resetter
	public static synchronized void reset() {
		qnet_uninit();
		tasks.clear();
		placed.clear();
		callback = null;
		downDir = null;
		playingHash = null;
		playing = false;
		networkOn = false;
		uploadOn = false;
		rateLimit = 0;
		onWhichPage = 0;
		smallFile = false;
	}

	/**
	 * Puts a copy of the file into the download folder (now, or when the engine gets its folder)
	 * under the SHA-1 of its content, and returns the P2P URL that plays it.
	 */
	public static String place(File file) throws Exception {
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[65536];
			for (int n; (n = in.read(buf)) > 0;) {
				sha1.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder hash = new StringBuilder();
		for (byte b : sha1.digest()) {
			hash.append(String.format("%02x", b));
		}
		synchronized (ShadowP2PJniWrapper.class) {
			placed.put(hash.toString().toUpperCase(Locale.US), file);
			copyPlaced();
		}
		return ServerConfig.getBaseUrl() + file.length() + "/" + hash + "/" + URLEncoder.encode(file.getName(), "UTF-8");
	}

	private static void copyPlaced() throws IOException {
		if (downDir == null) {
			return;
		}
		for (Map.Entry<String, File> e : placed.entrySet()) {
			File dir = new File(downDir, e.getKey());
			dir.mkdirs();
			Files.copy(e.getValue().toPath(), new File(dir, e.getKey()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		placed.clear();
	}

	@Implementation
	protected static synchronized void setCallBackObj(P2PServiceManager obj) {
		callback = obj;
	}

	@Implementation
	protected static synchronized int qnet_init(String szVersion, String szPrivatePath, P2pInitParam initParam) {
		qnet_uninit();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", initParam.httpPort), 16);
		} catch (IOException e) {
			return -1;
		}
		port = initParam.httpPort;
		serverThreads = Executors.newCachedThreadPool();
		server.setExecutor(serverThreads);
		server.createContext("/", ShadowP2PJniWrapper::serve);
		server.start();
		return 0;
	}

	@Implementation
	protected static synchronized void qnet_uninit() {
		if (server != null) {
			server.stop(0);
			serverThreads.shutdownNow();
			server = null;
		}
	}

	@Implementation
	protected static synchronized int qnet_setDefaultDownPath(String szPath) {
		downDir = new File(szPath);
		try {
			copyPlaced();
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	@Implementation
	protected static int qnet_createTask(String szUrl, byte[] szTaskHash, int maxfilelen) {
		Task task = findOrCreate(szUrl);
		if (task == null) {
			return -1;
		}
		byte[] hash = task.hash.getBytes();
		System.arraycopy(hash, 0, szTaskHash, 0, Math.min(hash.length, szTaskHash.length));
		return 0;
	}

	/** Parses a P2P URL into its task, creating the task (and its events) the first time. */
	private static Task findOrCreate(String url) {
		String[] parts;
		if (url.startsWith("qvod://")) {
			parts = url.substring(7).split("\\|");
		} else if (url.startsWith("http://")) {
			String[] p = url.substring(7).split("/");
			parts = new String[p.length - 1];
			System.arraycopy(p, 1, parts, 0, parts.length);
		} else {
			return null;
		}
		if (parts.length < 2 || parts[1].length() != 40 || !parts[0].matches("[0-9]+")) {
			return null;
		}
		String hash = parts[1].toUpperCase(Locale.US);
		Task task;
		boolean full;
		synchronized (ShadowP2PJniWrapper.class) {
			task = tasks.get(hash);
			if (task != null) {
				return task;
			}
			task = new Task(hash, parts.length > 2 ? parts[2] : null, Long.parseLong(parts[0]));
			tasks.put(hash, task);
			File file = fileOf(task);
			long onDisk = file != null && file.isFile() ? file.length() : 0;
			full = task.size - onDisk > (downDir == null ? 0 : downDir.getUsableSpace());
		}
		post(9000, 0, hash);
		if (full) {
			post(9999, 1, url);
		}
		return task;
	}

	private static void post(int code, int arg2, String text) {
		P2PServiceManager target = callback;
		if (target != null) {
			target.postEventFromNative(3, code, arg2, text);
		}
	}

	/** the task's file: downDir/hash/hash, so the folder of its file is the task's own */
	private static File fileOf(Task task) {
		return downDir == null ? null : new File(new File(downDir, task.hash), task.hash);
	}

	private static long lengthOf(Task task) {
		File file = fileOf(task);
		return file != null && file.isFile() ? file.length() : task.size;
	}

	private static int blocksOf(long length) {
		return (int) ((length + PIECE - 1) / PIECE);
	}

	private static synchronized Task task(String hash) {
		return hash == null ? null : tasks.get(hash);
	}

	@Implementation
	protected static synchronized int qnet_runTask(String hash) {
		Task task = task(hash);
		if (task == null) {
			return -1;
		}
		task.status = 1;
		return 0;
	}

	@Implementation
	protected static synchronized int qnet_pauseTask(String hash) {
		Task task = task(hash);
		if (task == null) {
			return -1;
		}
		task.status = 2;
		return 0;
	}

	@Implementation
	protected static synchronized int qnet_deleteTask(String hash) {
		return tasks.remove(hash) == null ? -1 : 0;
	}

	@Implementation
	protected static synchronized int qnet_queryTaskInfo(NetTaskInfo[] infos, int[] num) {
		num[0] = tasks.size();
		if (tasks.size() > infos.length) {
			return -15;
		}
		int i = 0;
		for (Task task : tasks.values()) {
			fill(task, infos[i++]);
		}
		return 0;
	}

	@Implementation
	protected static synchronized int qnet_queryTaskByHash(String hash, NetTaskInfo taskInfo) {
		Task task = task(hash);
		if (task == null) {
			return -1;
		}
		fill(task, taskInfo);
		return 0;
	}

	private static void fill(Task task, NetTaskInfo info) {
		long length = lengthOf(task);
		long served = 0;
		for (int i = task.served.nextSetBit(0); i >= 0; i = task.served.nextSetBit(i + 1)) {
			served += Math.min(PIECE, length - (long) i * PIECE);
		}
		ReflectionHelpers.setField(info, "hash", task.hash);
		ReflectionHelpers.setField(info, "name", task.name);
		info.status = task.finished ? 6 : task.status;
		info.filelen = length;
		info.totaldownload = served;
		File file = fileOf(task);
		info.szFileName = file == null ? null : file.getPath();
	}

	@Implementation
	protected static synchronized int qnet_queryBitInfo(String hash, TaskBitInfo bitInfo) {
		Task task = task(hash);
		if (task == null) {
			return -1;
		}
		bitInfo.szBitField = (BitSet) task.served.clone();
		bitInfo.blockNum = blocksOf(lengthOf(task));
		return 0;
	}

	@Implementation
	protected static synchronized int qnet_setPlayingTask(String hash, boolean isPlaying) {
		playingHash = hash;
		playing = isPlaying;
		return 0;
	}

	@Implementation
	protected static synchronized int qnet_setNetworkStatus(boolean bConnect) {
		networkOn = bConnect;
		return 0;
	}

	@Implementation
	protected static synchronized int qnet_setUploadStatus(boolean bUpload) {
		uploadOn = bUpload;
		return 0;
	}

	@Implementation
	protected static synchronized int qnet_setPlayFileRate(String hash, int rate) {
		Task task = task(hash);
		if (task == null) {
			return -1;
		}
		task.playFileRate = rate;
		return 0;
	}

	@Implementation
	protected static synchronized int qnet_setFileIndexPosition(String hash, long filePosition) {
		Task task = task(hash);
		if (task == null) {
			return -1;
		}
		task.fileIndexPosition = filePosition;
		return 0;
	}

	@Implementation
	protected static synchronized int qnet_setVipTaskAccelerate(String hash, boolean set) {
		Task task = task(hash);
		if (task == null) {
			return -1;
		}
		task.vipAccelerate = set;
		return 0;
	}

	/** 1 when the task is accelerated, 0 when not, -1 without the task */
	@Implementation
	protected static synchronized int qnet_isAccHash(String hash) {
		Task task = task(hash);
		if (task == null) {
			return -1;
		}
		return task.vipAccelerate ? 1 : 0;
	}

	@Implementation
	protected static synchronized int qnet_setRateLimit(int nRate) {
		rateLimit = nRate;
		return 0;
	}

	@Implementation
	protected static synchronized int qnet_setOnWhichPage(int page) {
		onWhichPage = page;
		return 0;
	}

	@Implementation
	protected static synchronized int qnet_setSmallFile(boolean small) {
		smallFile = small;
		return 0;
	}

	@Implementation
	protected static String qnet_getP2pVersion() {
		return VERSION;
	}

	/** VipAccInfo holds no fields, so there is nothing to fill: the call succeeds */
	@Implementation
	protected static int qnet_getVipGlobalAccelerateInfo(VipAccInfo vipAcc) {
		return 0;
	}

	/** the rate and index position the program set on a task, or null without the task */
	public static synchronized long[] playInfo(String hash) {
		Task task = task(hash);
		return task == null ? null : new long[] { task.playFileRate, task.fileIndexPosition };
	}

	/** GET or HEAD of /size/hash[/name]: the task's file, or the asked Range of it. */
	private static void serve(HttpExchange exchange) throws IOException {
		try {
			Task task = findOrCreate("http://127.0.0.1:" + port + exchange.getRequestURI().getPath());
			File file;
			synchronized (ShadowP2PJniWrapper.class) {
				file = task == null ? null : fileOf(task);
			}
			if (file == null || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			long length = file.length();
			long start = 0;
			long end = length - 1;
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=")) {
				String[] se = range.substring(6).split("-", -1);
				start = se[0].length() > 0 ? Long.parseLong(se[0]) : Math.max(0, length - Long.parseLong(se[1]));
				if (se[0].length() > 0 && se[1].length() > 0) {
					end = Math.min(end, Long.parseLong(se[1]));
				}
				if (start > end) {
					exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
					exchange.sendResponseHeaders(416, -1);
					return;
				}
				exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
			}
			exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			exchange.sendResponseHeaders(range != null ? 206 : 200, head ? -1 : end - start + 1);
			if (!head) {
				send(task, file, start, end, exchange.getResponseBody());
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(Task task, File file, long start, long end, OutputStream out) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			raf.seek(start);
			byte[] buf = new byte[PIECE];
			for (long pos = start; pos <= end;) {
				int n = raf.read(buf, 0, (int) Math.min(buf.length, end - pos + 1));
				if (n <= 0) {
					break;
				}
				out.write(buf, 0, n);
				boolean done;
				synchronized (ShadowP2PJniWrapper.class) {
					task.served.set((int) (pos / PIECE), (int) ((pos + n - 1) / PIECE) + 1);
					done = !task.finished && task.served.cardinality() == blocksOf(file.length());
					task.finished |= done;
				}
				if (done) {
					post(10000, 0, task.hash);
				}
				pos += n;
			}
		} finally {
			raf.close();
		}
	}
}
