/*
 * Holds one played file's folder, path, name, size, dates, play position and private-file
 * settings. It has only getters and setters, apart from the logic in getSavePath and isPriv. The
 * T_ constants give a string key for each field, but nothing in this class reads them.
 */
package com.solletia.player.core.p2p.service;

import java.util.Date;

public class PlayRecord {

	public static final String T_FOLDER = "t_folder";
	public static final String T_HISTORY_TIME = "t_history_time";
	public static final String T_ID = "_id";
	public static final String T_NAME = "t_name";
	public static final String T_PATH = "t_path";
	public static final String T_SIZE = "t_size";
	public static final String T_CREATE_TIME = "t_create_time";
	public static final String T_LAST_PLAY_TIME = "t_last_play_time";
	public static final String T_IS_PRIV = "t_is_private";
	public static final String T_OWNER = "t_owner";
	public static final String T_PRIV_NAME = "t_private_name";
	private long id;

	private String folder;//保存路径
	private String path; // 完整path
	private String name; // 文件名称
	private long size;
	private Date createTime;
	private Date lastPlayTime;
	private int historyTime;
	private int type;
	private int isPriv;
	private String priName;
	private String owner;//归属应用
	private int scan;
	/**
	 * A free-form attachment with no accessor, read and written directly by callers.
	 */
	public Object tag;

	public Date getCreateTime() {
		return createTime;
	}

	public String getFolder() {
		return folder;
	}

	public int getHistoryTime() {
		return historyTime;
	}

	public long getId() {
		return id;
	}

	public int getIsPriv() {
		return isPriv;
	}

	public Date getLastPlayTime() {
		return lastPlayTime;
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	public String getPath() {
		return path;
	}

	public String getPriName() {
		return priName;
	}

	public String getSavePath() {
		// A record with isPriv exactly 1 resolves to its folder joined with its private name, so
		// folder "/sdcard/v" and priName "a.mp4" give "/sdcard/v/a.mp4". Any other value returns
		// path, which is null if it was never set.
		return isPriv == 1 ? folder + "/" + priName : path;
	}

	public int getScan() {
		return scan;
	}

	public long getSize() {
		return size;
	}

	public int getType() {
		return type;
	}

	public boolean isPriv() {
		// Any nonzero value counts as private here, while getSavePath switches only on 1. So
		// isPriv 2 reports private here but getSavePath still returns path.
		return isPriv != 0;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setHistoryTime(int historyTime) {
		this.historyTime = historyTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsPriv(int isPriv) {
		this.isPriv = isPriv;
	}

	public void setLastPlayTime(Date lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPriName(String priName) {
		this.priName = priName;
	}

	public void setScan(int scan) {
		this.scan = scan;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setType(int type) {
		this.type = type;
	}
}
