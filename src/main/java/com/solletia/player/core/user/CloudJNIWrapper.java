/*
 * Turns the native Session's push, commit and read steps into static cloud-library calls. Each
 * method first calls cleanData to reset the session's data context, pushes its parameters by SDT_*
 * field id, and commits one SESSCMD_* command. A nonzero commit code is thrown as a
 * CloudServiceException, and each result field is then read with getData and passed through
 * checkGetData. All methods share the one data context of the Session they are given, so
 * interleaved calls on one Session would mix their pushed fields. Listing methods fill a caller's
 * list, and the mutating methods return an int read from the reply.
 */
package com.solletia.player.core.user;

import android.util.Log;

import com.solletia.player.core.p2p.service.cloud.CloudFile;

import java.util.List;

/** 
 * 对qvod云库服务的jni函数调用的wraper，于CloudServiceManager之后的第二层封装 
 */ 
public class CloudJNIWrapper { 

	public static final String TAG = "JNI_QvodUser_CloudJNIWrapper";

	/** 清理指定云库里的所有文件和目录数据 */
	public static int clearAll(Session session) 
			throws CloudServiceException {
		// Resetting first keeps fields pushed by an earlier call from being sent with this
		// command.
		session.cleanData();
		// Any nonzero commit code aborts before a reply field is read; the codes are those listed
		// in CloudServiceException, such as -1 for a network failure.
		int retCode = session.commitData(Session.SESSCMD_CLEAR_ALL);
		if (retCode != CloudServiceException.ERR_NONE) {
			throw new CloudServiceException(retCode);
		}
		// The two-argument getData reads index 0, the first value of the field.
		SessionData retData = session.getData(Session.SDT_rf_version,
				SessionData.DataType_I);		
		checkGetData(retData.retCode);	

		// 返回新版本号
		return retData.retData_I;
	}

	/** 删除指定id的文件 */
	public static int deleteFile(Session session, CloudFile file) 
			throws CloudServiceException {
		session.cleanData();
		Log.d(TAG, "deleteFile id:" + file.id);
		// Only the single file id is pushed; the reply carries the new data version.
		session.pushData(Session.SDT_rf_id, file.id);
		int retCode = session.commitData(Session.SESSCMD_REMOVEFILE);
		if (retCode != CloudServiceException.ERR_NONE) {
			throw new CloudServiceException(retCode);
		}
		SessionData retData = session.getData(Session.SDT_rf_version,
				SessionData.DataType_I);		
		checkGetData(retData.retCode);	

		// 返回新版本号
		return retData.retData_I;		
	}    

	/** 删除指定id的文件的id */
	public static int deleteFile(Session session, List<CloudFile> files) 
			throws CloudServiceException {
		// An empty or null list returns 0 without contacting the server, so a caller that stores
		// the result as a version stores 0.
		if (null == files || files.size() <= 0)
			return 0;
		session.cleanData();		
		// Every id is pushed under the same field SDT_rf_id, so one REMOVEFILE commit carries the
		// whole list.
		for (CloudFile file : files) {
			Log.d(TAG, "deleteFile id:" + file.id);
			session.pushData(Session.SDT_rf_id, file.id);
		}
		int retCode = session.commitData(Session.SESSCMD_REMOVEFILE);
		if (retCode != CloudServiceException.ERR_NONE) {
			throw new CloudServiceException(retCode);
		}
		SessionData retData = session.getData(Session.SDT_rf_version,
				SessionData.DataType_I);		
		checkGetData(retData.retCode);	

		// 返回新版本号
		return retData.retData_I;		
	}        

	/** 删除指定id目录 */
	public static int deleteFolder(Session session, List<CloudFile> folders)
			throws CloudServiceException {

		// As with deleteFile, an empty or null list returns 0 with no server round trip.
		if (null == folders || folders.size() <= 0)
			return 0;
		
		session.cleanData();		
		for (CloudFile folder : folders) {
			Log.d(TAG, "deleteFolder id:" + folder.id);
			session.pushData(Session.SDT_rf_id, folder.id);
		}
		int retCode = session.commitData(Session.SESSCMD_REMOVEDIR);
		if (retCode != CloudServiceException.ERR_NONE) {
			throw new CloudServiceException(retCode);
		}
		SessionData retData = session.getData(Session.SDT_rf_version,
				SessionData.DataType_I);
		checkGetData(retData.retCode);

		return retData.retData_I;
	}

	/** 获取云库状态信息 */
	public static int getCloudVersion(Session session, CloudBaseInfo baseInfo) 
			throws CloudServiceException {
		// No parameters are pushed; the version command needs only the session itself.
		session.cleanData();
		int retCode = session.commitData(Session.SESSCMD_GetVersion);
		if (retCode != CloudServiceException.ERR_NONE) {
			throw new CloudServiceException(retCode);
		}

		// The version is read first but written to baseInfo last. If a space read throws,
		// baseInfo.version keeps its old value, while usedSpace may already have been overwritten.
		SessionData versionData = session.getData(Session.SDT_rf_version,
				SessionData.DataType_I);
		checkGetData(versionData.retCode);	

		SessionData retData;
		retData = session.getData(Session.SDT_rf_used_space,
				SessionData.DataType_I);
		checkGetData(retData.retCode);	
		baseInfo.usedSpace = retData.retData_I;

		retData = session.getData(Session.SDT_rf_total_space,
				SessionData.DataType_I);
		checkGetData(retData.retCode);	
		baseInfo.totalSpace = retData.retData_I;
		
		baseInfo.version = versionData.retData_I;

		// 返回新版本号
		return versionData.retData_I;
	}

	/** 获取文件列表 */
	public static void getFiles(Session session, int remoteVer, List<CloudFile> outFiles)
			throws CloudServiceException {
		// The list is cleared first, so it holds only this call's records, or the records read
		// before an exception stops the loop.
		outFiles.clear();
		Log.d(TAG, "getFiles remoteVer:" + remoteVer);		
		session.cleanData();		
		// The caller's known version is sent with the request.
		session.pushData(Session.SDT_rf_version, remoteVer);
		int commitRet = session.commitData(Session.SESSCMD_GetRFFILE);
		if (commitRet != CloudServiceException.ERR_NONE) {
			throw new CloudServiceException(commitRet);
		}
		// 取出文件个数
		long fileCount = session.getDataCount(Session.SDT_rf_id);
		Log.d(TAG, "getFiles count : " + fileCount);
		// 取出文件列表
		if (0 < fileCount) {
			for (int i = 0; i < fileCount; i++) {
				CloudFile file = new CloudFile();
				
				SessionData sessData = session.getData(Session.SDT_rf_id, 
						SessionData.DataType_I, i);            
				checkGetData(sessData.retCode);	                           
				file.id = sessData.retData_I;

				sessData = session.getData(Session.SDT_rf_fid, 
						SessionData.DataType_I, i);            
				checkGetData(sessData.retCode);	
				file.parentId = sessData.retData_I;

				sessData = session.getData(Session.SDT_rf_hash,
						SessionData.DataType_Str, i);
				checkGetData(sessData.retCode);
				file.hash = sessData.retData_Str;

				// The container field is read as a short into file.format, and uploadFile pushes
				// it back as a short.
				sessData = session.getData(Session.SDT_rf_contianer,
						SessionData.DataType_S, i);
				checkGetData(sessData.retCode);
				file.format = sessData.retData_S;

				sessData = session.getData(Session.SDT_rf_dur,
						SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				file.duration = sessData.retData_I;

				sessData = session.getData(Session.SDT_rf_rate,
						SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				file.rate = sessData.retData_I;

				sessData = session.getData(Session.SDT_rf_file_name,
						SessionData.DataType_Str, i);
				checkGetData(sessData.retCode);
				file.name = sessData.retData_Str;

				// The size is the only field read as a long (DataType_L).
				sessData = session.getData(Session.SDT_rf_file_size,
						SessionData.DataType_L, i);
				checkGetData(sessData.retCode);
				file.size = sessData.retData_L;

				sessData = session.getData(Session.SDT_rf_vWidth,
						SessionData.DataType_S, i);
				checkGetData(sessData.retCode);
				file.videoWidth = sessData.retData_S;

				sessData = session.getData(Session.SDT_rf_vHeight,
						SessionData.DataType_S, i);
				checkGetData(sessData.retCode);
				file.videoHeight  = sessData.retData_S;

				sessData = session.getData(Session.SDT_rf_ptime,
						SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				file.lastTime = sessData.retData_I;
				
				sessData = session.getData(Session.SDT_rf_createtime,
						SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				file.createDate = sessData.retData_I;
				// Any field whose read fails throws here, so a partly filled CloudFile is never
				// added to the list.
				Log.d(TAG, "NetWorkHelper getFiles():" + file.toString());

				outFiles.add(file);
			}
		}
	}  
	
	/**
	 * Reads one page of files starting at startLocation and returns the location of the next page.
	 * Unlike getFiles, it does not clear outFiles, so repeated calls append their pages to the
	 * same list.
	 */
	public static short getFilesByLocation(Session session, int remoteVer, short startLocation, List<CloudFile> outFiles)
			throws CloudServiceException {
		Log.d(TAG, "getFilesByLocation remoteVer:" + remoteVer + " outFiles is null ?" + (outFiles == null));

		Log.d(TAG, "session.cleanData() begin session is null ? " + (session == null));
		session.cleanData();	
		Log.d(TAG, "session.cleanData() end");

		session.pushData(Session.SDT_rf_version, remoteVer);
		// Because startLocation is a short, this call resolves to the pushData(int, short)
		// overload, which matches the short type read back for SDT_rf_next_location.
		session.pushData(Session.SDT_rf_start_location, startLocation);

		int commitRet = session.commitData(Session.SESSCMD_GetRFFILE_BY_LOCATION);
		Log.d(TAG, "getFilesByLocation commitData return : " + commitRet);

		if (commitRet != CloudServiceException.ERR_NONE) {
			throw new CloudServiceException(commitRet);
		}
		// 取出文件个数
		long fileCount = session.getDataCount(Session.SDT_rf_id);
		
		// The next location is read before any record. A failed read therefore throws before this
		// page adds anything to outFiles.
		SessionData sessData = session.getData(Session.SDT_rf_next_location,
				SessionData.DataType_S);
		checkGetData(sessData.retCode);
		short nextLocation = sessData.retData_S;
		Log.d(TAG, "getFilesByLocation filecount : " + fileCount + " nextLocation:" + nextLocation);
		// 取出文件列表
		if (0 < fileCount) {
			for (int i = 0; i < fileCount; i++) {
				CloudFile file = new CloudFile();
				// Unlike getFiles, each record is marked as a file explicitly.
				file.isFolder = 0;
				
				sessData = session.getData(Session.SDT_rf_id, SessionData.DataType_I, i);            
				checkGetData(sessData.retCode);	                           
				file.id = sessData.retData_I;

				sessData = session.getData(Session.SDT_rf_fid, SessionData.DataType_I, i);            
				checkGetData(sessData.retCode);	
				file.parentId = sessData.retData_I;

				sessData = session.getData(Session.SDT_rf_hash,SessionData.DataType_Str, i);
				checkGetData(sessData.retCode);
				file.hash = sessData.retData_Str;

				sessData = session.getData(Session.SDT_rf_contianer,SessionData.DataType_S, i);
				checkGetData(sessData.retCode);
				file.format = sessData.retData_S;

				sessData = session.getData(Session.SDT_rf_dur,SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				file.duration = sessData.retData_I;

				sessData = session.getData(Session.SDT_rf_rate,SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				file.rate = sessData.retData_I;

				sessData = session.getData(Session.SDT_rf_file_name,SessionData.DataType_Str, i);
				checkGetData(sessData.retCode);
				file.name = sessData.retData_Str;
				
				sessData = session.getData(Session.SDT_rf_file_size,SessionData.DataType_L, i);
				checkGetData(sessData.retCode);
				file.size = sessData.retData_L;

				sessData = session.getData(Session.SDT_rf_vWidth,SessionData.DataType_S, i);
				checkGetData(sessData.retCode);
				file.videoWidth = sessData.retData_S;

				sessData = session.getData(Session.SDT_rf_vHeight,SessionData.DataType_S, i);
				checkGetData(sessData.retCode);
				file.videoHeight  = sessData.retData_S;

				sessData = session.getData(Session.SDT_rf_ptime, SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				file.lastTime = sessData.retData_I;
				
				sessData = session.getData(Session.SDT_rf_createtime,SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				file.createDate = sessData.retData_I;
				Log.d(TAG, "NetWorkHelper getFiles():" + file.toString());

				outFiles.add(file);
			}
		}
		// CloudServiceManager keeps requesting pages while this value is greater than 0.
		return nextLocation;
	}

	/**
	 * 获取目录列表
	 */
	public static void getFolders(Session session, int remoteVer, List<CloudFile> outFolders)
			throws CloudServiceException {

		// Folders carry only four fields (id, name, parent id and create time), each read at the
		// same index.
		outFolders.clear();
		Log.d(TAG, "getFolders remoteVer:" + remoteVer);
		session.cleanData();
		session.pushData(Session.SDT_rf_version, remoteVer);
		int commitRet = session.commitData(Session.SESSCMD_GetRFDIR);
		Log.d(TAG, "getFolders commitData ret:" + commitRet);
		if (commitRet != CloudServiceException.ERR_NONE) {
			throw new CloudServiceException(commitRet);
		}

		// 取出目录个数
		long dirCount = session.getDataCount(Session.SDT_rf_id);
		Log.d(TAG, "getFolders count:" + dirCount);

		// 取出目录列表
		if (0 < dirCount) {
			for (int i = 0; i < dirCount; ++i) {
				CloudFile folder = new CloudFile();
				// The folder flag is set locally, since the reply has no field for it.
				folder.isFolder = 1;
				SessionData sessData = session.getData(Session.SDT_rf_id,
						SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				folder.id = sessData.retData_I;

				sessData = session.getData(Session.SDT_rf_dir_name,
						SessionData.DataType_Str, i);
				checkGetData(sessData.retCode);
				folder.name = sessData.retData_Str;

				sessData = session.getData(Session.SDT_rf_fid,
						SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				folder.parentId = sessData.retData_I;
				
				sessData = session.getData(Session.SDT_rf_createtime,
						SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				folder.createDate = sessData.retData_I;
				Log.d(TAG, "NetWorkHelper getFolders() :" + folder.toString());

				outFolders.add(folder);
			}
		}
	}
	
	/**
	 * This is the paged form of getFolders. It appends to outFolders without clearing it and
	 * returns the next page's start location. The start location and version are pushed in the
	 * opposite order to getFilesByLocation.
	 */
	public static short getFoldersByLocation(Session session, int remoteVer, short startLocation,
			List<CloudFile> outFolders) throws CloudServiceException {
		Log.d(TAG, "getFolders remoteVer:" + remoteVer);
		session.cleanData();
		session.pushData(Session.SDT_rf_start_location, startLocation);
		session.pushData(Session.SDT_rf_version, remoteVer);
		int commitRet = session.commitData(Session.SESSCMD_GetRFDIR_BY_LOCATION);
		Log.d(TAG, "getFoldersByLocation commitData ret:" + commitRet);
		if (commitRet != CloudServiceException.ERR_NONE) {
			throw new CloudServiceException(commitRet);
		}

		// 取出目录个数
		long dirCount = session.getDataCount(Session.SDT_rf_id);
		Log.d(TAG, "getFolders count:" + dirCount);
		
		SessionData sessData = session.getData(Session.SDT_rf_next_location,
				SessionData.DataType_S);
		checkGetData(sessData.retCode);
		// A negative read code from this next-location field becomes ERR_GETDATA_FAILED or
		// ERR_GETDATA_BUFFER_OVERFLOW via checkGetData.
		short nextLocation = sessData.retData_S;

		// 取出目录列表
		if (0 < dirCount) {
			for (int i = 0; i < dirCount; ++i) {
				CloudFile folder = new CloudFile();
				folder.isFolder = 1;
				sessData = session.getData(Session.SDT_rf_id,
						SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				folder.id = sessData.retData_I;

				sessData = session.getData(Session.SDT_rf_dir_name,
						SessionData.DataType_Str, i);
				checkGetData(sessData.retCode);
				folder.name = sessData.retData_Str;

				sessData = session.getData(Session.SDT_rf_fid,
						SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				folder.parentId = sessData.retData_I;
				
				sessData = session.getData(Session.SDT_rf_createtime,
						SessionData.DataType_I, i);
				checkGetData(sessData.retCode);
				folder.createDate = sessData.retData_I;
				Log.d(TAG, "NetWorkHelper getFolders() :" + folder.toString());

				outFolders.add(folder);
			}
		}
		return nextLocation;
	}

	/** 上传一个目录到云服务器，返回新目录的 id */
	public static int uploadFolder(Session session, CloudFile folder)
			throws CloudServiceException {

		// The name is pushed with its String length in chars; a null name throws
		// NullPointerException here before the commit.
		session.cleanData();
		session.pushData(Session.SDT_rf_dir_name, folder.name,
				folder.name.length());
		session.pushData(Session.SDT_rf_fid, folder.parentId);

		int retCode = session.commitData(Session.SESSCMD_NEWDIR);
		if (retCode != CloudServiceException.ERR_NONE) {
			throw new CloudServiceException(retCode);
		}

		// The reply's first SDT_rf_id value is returned; no version field is read for this
		// command.
		SessionData sessData = session.getData(Session.SDT_rf_id,
				SessionData.DataType_I, 0);
		checkGetData(sessData.retCode);
		// 这个 id 是新目录 id
		return sessData.retData_I;
	}

	/** 上传一个文件到云服务器，返回数据版本号 */
	public static int uploadFile(Session session, CloudFile file)
			throws CloudServiceException {

		// Ten fields are pushed before the NEWFILE commit; a null name or hash throws
		// NullPointerException during the pushes.
		session.cleanData();
		Log.d(TAG, "JNI uploadFile, file_name:" + file.name + " format:" + file.format);
		session.pushData(Session.SDT_rf_fid, file.parentId); // 文件所在文件夹的id
		session.pushData(Session.SDT_rf_file_name, file.name,file.name.length()); // 文件名字
		session.pushData(Session.SDT_rf_hash, file.hash, file.hash.length()); // hash
		session.pushData(Session.SDT_rf_file_size, file.size); // 文件的尺寸
		session.pushData(Session.SDT_rf_dur, file.duration); // 文件的时长
		session.pushData(Session.SDT_rf_rate, file.rate); // 文件码率
		session.pushData(Session.SDT_rf_ptime, file.lastTime); // 播放到第几秒
		// The cast selects the pushData(int, short) overload for the format.
		session.pushData(Session.SDT_rf_contianer, (short) file.format); // 文件的格式
		session.pushData(Session.SDT_rf_vWidth, file.videoWidth); // 视频宽度
		session.pushData(Session.SDT_rf_vHeight, file.videoHeight); // 视频高度

		int commitRet = session.commitData(Session.SESSCMD_NEWFILE);		
		Log.d(TAG, "uploadFile commitData ret : " + commitRet);
		if (commitRet != CloudServiceException.ERR_NONE) {
			throw new CloudServiceException(commitRet);
		}

		// The version and the new id are both read at index 0. The id is written into the caller's
		// CloudFile, and the version is returned.
		SessionData versionData = session.getData(Session.SDT_rf_version,
				SessionData.DataType_I, 0);
		checkGetData(versionData.retCode);

		SessionData sessData = session.getData(Session.SDT_rf_id, SessionData.DataType_I, 0);
		checkGetData(sessData.retCode);
		file.id = sessData.retData_I;
		Log.d(TAG, "uploadFile file new id:" + file.id);
		return versionData.retData_I;
	}

	/**
	 * Maps a getData retCode to an exception. Zero passes through. A negative code has 100
	 * subtracted, so -1 becomes -101 (ERR_GETDATA_FAILED) and -2 becomes -102
	 * (ERR_GETDATA_BUFFER_OVERFLOW). Any positive code is thrown unchanged.
	 */
	private static void checkGetData(int errCode) throws CloudServiceException {
		if (errCode < 0) {
			Log.d(TAG, "checkGetData exception retCode : " + errCode);
			// 负的取数据错误码映射到 ERR_GETDATA_* 区间
			throw new CloudServiceException(errCode - 100);
		} else if (errCode != 0) {
			Log.d(TAG, "checkGetData exception retCode : " + errCode);
			throw new CloudServiceException(errCode);
		}
	}
}
