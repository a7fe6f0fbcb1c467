/*
 * Checked exception carrying an int error code from the cloud commands, with no message. Codes
 * from a failed commitData pass through unchanged. CloudJNIWrapper.checkGetData shifts a negative
 * getData code down by 100, so -1 becomes -101 (ERR_GETDATA_FAILED) and -2 becomes -102
 * (ERR_GETDATA_BUFFER_OVERFLOW).
 */
package com.solletia.player.core.p2p.service.cloud;

public class CloudServiceException extends Exception
{
	/**
	 * 命令成功。
	 */
	public static final int ERR_NONE = 0;

	/**
	 * 命令提交失败。
	 */
	public static final int ERR_COMMIT_FAILED = 1;

	/**
	 * 无效的帐号或密码。
	 */
	public static final int ERR_COMMIT_INVALID_ID_OR_PWD = 2;

	/**
	 * 无效的Session ID,需要重新登录。
	 */
	public static final int ERR_COMMIT_INVALID_SESSION_ID = 3;

	/**
	 * 无效的帐号。
	 */
	public static final int ERR_COMMIT_INVALID_EMAIL = 4;

	/**
	 * 服务器重定向到另一个服务器再次登录。
	 */
	public static final int ERR_COMMIT_REDIRECT_SERVER = 5;

	/**
	 * 超过空间限制。
	 */
	public static final int ERR_COMMIT_SPACE_NOT_ENOUGH = 7;

	/**
	 * 文件夹过载。
	 */
	public static final int ERR_COMMIT_FOLDER_OVERLOAD = 8;

	/**
	 * 文件过载。
	 */
	public static final int ERR_COMMIT_FILE_OVERLOAD = 9;
	
	/**
	 * 修改基本信息或密码输入的信息未改变
	 */
	public static final int ERR_COMMIT_INFO_NOT_CHANGE = 10;
	
	/**
	 * 发送的数据包过大。
	 */
	public static final int ERR_COMMIT_SEND_PACKAGE_TOO_LARGE = -3;

	/**
	 * 接收到非法或无效的数据包。
	 */
	public static final int ERR_COMMIT_RECEIVE_INVALID_DATA = -2;

	/**
	 * 网络连接故障。
	 */
	public static final int ERR_COMMIT_NETWORK_PROBLEM = -1;

	/**
	 * 远程(服务器与插件之间)过程调用出现异常
	 */
	public static final int RETURN_REMOTE_EXCEPTION = -1000;

	/**
	 * GetData()时出错。
	 */
	public static final int ERR_GETDATA_FAILED = -101;

	/**
	 * GetData()中Buffer 长度不够。
	 */
	public static final int ERR_GETDATA_BUFFER_OVERFLOW = -102;

	
	private int mErrorCode;

	/**
	 * No message is passed to Exception, so getMessage() returns null and callers read
	 * getErrorCode() instead.
	 */
	public CloudServiceException(int errorCode)
	{
		mErrorCode = errorCode;
	}
	
	public int getErrorCode()
	{
		return mErrorCode;
	}
}
