/*
 * Calls go in order: pushData fields, commitData runs one command, then getData and getDataCount
 * read the answer; cleanData empties both buffers, and commitData also drops the previous answer.
 * When a key is pushed more than once, the last value is stored, except that every pushed
 * SDT_rf_id is kept for the remove commands. In listed answers, each key's values come in id
 * order, one per answered row that holds that key, so getData's order counts from the page's first
 * row.
 */
package com.solletia.stubs;

import com.solletia.player.core.user.CloudServiceException;
import com.solletia.player.core.user.Session;
import com.solletia.player.core.user.SessionData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the native cloud-drive client (libqvodbase_jni behind user.Session) and its
 * server: each signed-in user's folders and files live in memory. A commit reads the fields
 * pushed since cleanData, runs the command on the user's store and leaves the answer fields
 * for getData/getDataCount. Every change moves the store's version on; used space is the sum
 * of the file sizes in KB, total space the quota -Dcloud.quotaKB (default 1 GB). A session
 * that ShadowUserNativeWrapper did not sign in, or one already cleaned, is answered 3.
 */
@Implements(Session.class)
public class ShadowSession {

	static final class Store {
		int version, nextId = 1;
		final TreeMap<Integer, Map<Integer, Object>> folders = new TreeMap<Integer, Map<Integer, Object>>();
		final TreeMap<Integer, Map<Integer, Object>> files = new TreeMap<Integer, Map<Integer, Object>>();
	}

	private static final Map<String, Store> stores = new HashMap<String, Store>();
	private static final Map<Long, String> handles = new HashMap<Long, String>();
	private static long nextHandle = 1;
	private static final int PAGE = 50;

	private final List<Object[]> pushed = new ArrayList<Object[]>();
	private final Map<Integer, List<Object>> answer = new HashMap<Integer, List<Object>>();
	private long handle;

	@Implementation
	protected long initUserSession(String userName, int verifyKey) {
		String user = ShadowUserNativeWrapper.cloudSessions.get(userName + "/" + verifyKey);
		if (user == null) {
			return 0;
		}
		handle = nextHandle++;
		handles.put(handle, user);
		return handle;
	}

	@Implementation
	protected void clearUserSession(long sessionID) {
		handles.remove(sessionID);
	}

	@Implementation
	protected void setDebugEnable(boolean enable) {
	}

	@Implementation
	protected void cleanData() {
		pushed.clear();
		answer.clear();
	}

	@Implementation
	protected void pushData(int key, String value, int length) {
		pushed.add(new Object[] {key, value.substring(0, Math.min(length, value.length()))});
	}

	@Implementation
	protected void pushData(int key, short value) {
		pushed.add(new Object[] {key, value});
	}

	@Implementation
	protected void pushData(int key, int value) {
		pushed.add(new Object[] {key, value});
	}

	@Implementation
	protected void pushData(int key, long value) {
		pushed.add(new Object[] {key, value});
	}

	@Implementation
	protected int commitData(short cmd) {
		answer.clear();
		String user = handles.get(handle);
		if (user == null) {
			return CloudServiceException.ERR_COMMIT_INVALID_SESSION_ID;
		}
		Store store = stores.get(user);
		if (store == null) {
			store = new Store();
			stores.put(user, store);
		}
		Map<Integer, Object> in = new HashMap<Integer, Object>();
		List<Integer> ids = new ArrayList<Integer>();
		for (Object[] field : pushed) {
			in.put((Integer) field[0], field[1]);
			if ((Integer) field[0] == Session.SDT_rf_id) {
				ids.add((Integer) field[1]);
			}
		}
		switch (cmd) {
			case Session.SESSCMD_NEWDIR:
			case Session.SESSCMD_NEWFILE: {
				boolean dir = cmd == Session.SESSCMD_NEWDIR;
				Object parent = in.get(Session.SDT_rf_fid);
				if (!(in.get(dir ? Session.SDT_rf_dir_name : Session.SDT_rf_file_name) instanceof String)
						|| !(parent instanceof Integer)
						|| ((Integer) parent != 0 && !store.folders.containsKey(parent))) {
					return CloudServiceException.ERR_COMMIT_FAILED;
				}
				Object size = in.get(Session.SDT_rf_file_size);
				if (!dir && usedKB(store) + kb(size instanceof Long ? (Long) size : 0) > quotaKB()) {
					return CloudServiceException.ERR_COMMIT_SPACE_NOT_ENOUGH;
				}
				Map<Integer, Object> row = new HashMap<Integer, Object>(in);
				row.put(Session.SDT_rf_id, store.nextId++);
				row.put(Session.SDT_rf_createtime, (int) (System.currentTimeMillis() / 1000));
				(dir ? store.folders : store.files).put((Integer) row.get(Session.SDT_rf_id), row);
				put(Session.SDT_rf_id, row.get(Session.SDT_rf_id));
				break;
			}
			case Session.SESSCMD_REMOVEFILE:
			case Session.SESSCMD_REMOVEDIR: {
				TreeMap<Integer, Map<Integer, Object>> rows = cmd == Session.SESSCMD_REMOVEFILE ? store.files : store.folders;
				if (ids.isEmpty() || !rows.keySet().containsAll(ids)) {
					return CloudServiceException.ERR_COMMIT_FAILED;
				}
				for (Integer id : ids) {
					rows.remove(id);
				}
				if (cmd == Session.SESSCMD_REMOVEDIR) {
					dropOrphans(store);
				}
				break;
			}
			case Session.SESSCMD_CLEAR_ALL:
				store.folders.clear();
				store.files.clear();
				break;
			case Session.SESSCMD_GetVersion:
				put(Session.SDT_rf_version, store.version);
				put(Session.SDT_rf_used_space, (int) usedKB(store));
				put(Session.SDT_rf_total_space, (int) quotaKB());
				return CloudServiceException.ERR_NONE;
			case Session.SESSCMD_GetRFDIR:
			case Session.SESSCMD_GetRFFILE:
				list(cmd == Session.SESSCMD_GetRFDIR ? store.folders : store.files, 0, Integer.MAX_VALUE);
				return CloudServiceException.ERR_NONE;
			case Session.SESSCMD_GetRFDIR_BY_LOCATION:
			case Session.SESSCMD_GetRFFILE_BY_LOCATION: {
				Object start = in.get(Session.SDT_rf_start_location);
				int from = start instanceof Short ? (Short) start : 0;
				TreeMap<Integer, Map<Integer, Object>> rows = cmd == Session.SESSCMD_GetRFDIR_BY_LOCATION ? store.folders : store.files;
				list(rows, from, PAGE);
				put(Session.SDT_rf_next_location, (short) (from + PAGE < rows.size() ? from + PAGE : 0));
				return CloudServiceException.ERR_NONE;
			}
			default:
				return CloudServiceException.ERR_COMMIT_FAILED;
		}
		store.version++;
		put(Session.SDT_rf_version, store.version);
		return CloudServiceException.ERR_NONE;
	}

	@Implementation
	protected SessionData getData(int key, int format, int order) {
		SessionData data = new SessionData();
		List<Object> values = answer.get(key);
		Object value = values != null && order >= 0 && order < values.size() ? values.get(order) : null;
		if (format == SessionData.DataType_S && value instanceof Short) {
			data.retData_S = (Short) value;
		} else if (format == SessionData.DataType_I && value instanceof Integer) {
			data.retData_I = (Integer) value;
		} else if (format == SessionData.DataType_L && value instanceof Long) {
			data.retData_L = (Long) value;
		} else if (format == SessionData.DataType_Str && value instanceof String) {
			data.retData_Str = (String) value;
			data.retDataSize = ((String) value).length();
		} else {
			return data;
		}
		data.retCode = 0;
		return data;
	}

	@Implementation
	protected long getDataCount(int key) {
		List<Object> values = answer.get(key);
		return values == null ? 0 : values.size();
	}

	private void put(int key, Object value) {
		List<Object> values = answer.get(key);
		if (values == null) {
			values = new ArrayList<Object>();
			answer.put(key, values);
		}
		values.add(value);
	}

	/** Answers rows [from, from + count) in id order, every stored field of a row at the row's index. */
	private void list(TreeMap<Integer, Map<Integer, Object>> rows, int from, int count) {
		int i = 0;
		for (Map<Integer, Object> row : rows.values()) {
			if (i >= from && i - from < count) {
				for (Map.Entry<Integer, Object> field : row.entrySet()) {
					put(field.getKey(), field.getValue());
				}
			}
			i++;
		}
	}

	/** Removes the folders and files whose parent folder is gone. */
	private static void dropOrphans(Store store) {
		boolean removed = true;
		while (removed) {
			removed = false;
			for (Iterator<Map<Integer, Object>> it = store.folders.values().iterator(); it.hasNext();) {
				Object parent = it.next().get(Session.SDT_rf_fid);
				if ((Integer) parent != 0 && !store.folders.containsKey(parent)) {
					it.remove();
					removed = true;
				}
			}
		}
		for (Iterator<Map<Integer, Object>> it = store.files.values().iterator(); it.hasNext();) {
			Object parent = it.next().get(Session.SDT_rf_fid);
			if ((Integer) parent != 0 && !store.folders.containsKey(parent)) {
				it.remove();
			}
		}
	}

	private static long kb(long bytes) {
		return (bytes + 1023) / 1024;
	}

	private static long usedKB(Store store) {
		long used = 0;
		for (Map<Integer, Object> file : store.files.values()) {
			Object size = file.get(Session.SDT_rf_file_size);
			used += kb(size instanceof Long ? (Long) size : 0);
		}
		return used;
	}

	private static long quotaKB() {
		return Long.getLong("cloud.quotaKB", 1024 * 1024);
	}

	@Resetter
	public static void reset() {
		stores.clear();
		handles.clear();
		nextHandle = 1;
	}
}
