/*
 * A checked exception that carries one int code, stored once in the constructor and returned by
 * getErrorCode. ERR_NONE (0) means success. The commit codes -1 to -3 describe transport failures,
 * and 1 to 10 are results from the cloud server. The codes -101 and -102 come from checkGetData's
 * mapping of failed data reads.
 */
package com.solletia.player.core.user;

//qvod云服务异常
public class CloudServiceException extends Exception {
    public final static int ERR_NONE = 0;
    public final static int ERR_GETDATA_FAILED           = -101;
    public final static int ERR_GETDATA_BUFFER_OVERFLOW  = -102;

    public final static int ERR_COMMIT_READY_EXIST          = 3885;

    public final static int ERR_COMMIT_NETWORK_PROBLEM      = -1;   // 返回码-1：网络断开或超时   
    public final static int ERR_COMMIT_RECEIVE_INVALID_DATA =-2;   // 返回码-2：云服务器返回的数据包字段不完整、格式有误或者数据包数多于定义的最大值   
    public final static int ERR_COMMIT_SEND_PACKAGE_TOO_LARGE = -3;   // 返回码-3：要发送的数据包过大   
    public final static int ERR_COMMIT_FAILED               = 1;   // 返回码1：云服务器处理命令失败，可能是命令有错，或者服务器临时出错，还没有瘫痪到无响应的程度。   
    public final static int ERR_COMMIT_INVALID_ID_OR_PWD    = 2;   // 返回码2：用户名密码错误   
    public final static int ERR_COMMIT_INVALID_SESSION_ID   = 3;   // 返回码3：SessionID错误。   
    public final static int ERR_COMMIT_INVALID_EMAIL        = 4;   // 返回码4：该用户名（邮箱）错误或不存在   
    public final static int ERR_COMMIT_REDIRECT_SERVER      = 5;   // 返回码5：连接错误的云服务器，需要执行重定向到新服务器的操作   
    public final static int ERR_COMMIT_SPACE_NOT_ENOUGH     = 7;   // 返回码7：云服务的表的空间不足   
    public final static int ERR_COMMIT_FOLDER_OVERLOAD      = 8;   // 返回码8：云库文件夹超出上限数量   
    public final static int ERR_COMMIT_FILE_OVERLOAD        = 9;   // 返回码9：云库文件数量过多   
    public final static int ERR_COMMIT_INFO_NOT_CHANGE      = 10;   // 返回码10：手机登陆请求的信息没有发生变化   
    /**
     * CloudServiceManager returns this value directly as the status of each of its operations.
     */
    private int mErrorCode;
	public final static int RETURN_REMOTE_EXCEPTION = -1000;
    
    public CloudServiceException(int error_code) {
        mErrorCode = error_code;
    }
    public int getErrorCode() {
        return mErrorCode;
    }    
}
