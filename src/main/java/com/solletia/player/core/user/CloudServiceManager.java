/*
 * Manages one Session built from a VipUserInfo's cloud session id and key, and exposes cloud
 * folder and file operations that return int error codes instead of throwing. beginCloudAction
 * must run before the list, add and delete methods, because they pass mSession to CloudJNIWrapper
 * unchecked. endCloudAction releases it. getCloudBaseInfo can open and close its own session
 * through its doeach flag. Only CloudServiceException is converted to a code; any other exception
 * propagates to the caller.
 */
package com.solletia.player.core.user;

import com.solletia.player.core.p2p.service.cloud.CloudFile;

import java.util.List;

//用户云服务管理，提供子业务层支持，如文件夹的管理、文件的增删改查等功能
public class CloudServiceManager {
    private Session mSession;
    private VipUserInfo mVipUserInfo;
    
    // vipUserInfo不能为空，可以成员变量不允许为空的
    public CloudServiceManager(VipUserInfo vipInfo) {
        mVipUserInfo = vipInfo;
    }

    /**
     * An existing native session is released before it is replaced, so it is not left for
     * finalize.
     */
    public void beginCloudAction() {
        if (mSession != null)
            mSession.cleanSession();
        mSession = new Session(mVipUserInfo.szCloudSessionID, mVipUserInfo.iKey);
    }

    /**
     * Nulling the field after cleanup makes a second call a no-op.
     */
    public void endCloudAction() {
        if (mSession != null) {
            mSession.cleanSession();
            mSession = null;
        }
    }

    /**
     * With doeach true, a fresh session is opened and then closed in finally, even on error. With
     * doeach false, the current session is used and kept open.
     */
    public int getCloudBaseInfo(CloudBaseInfo baseInfo, boolean doeach) {

        int err_code = CloudServiceException.ERR_NONE;
        try {
            if (doeach)
                beginCloudAction();
            CloudJNIWrapper.getCloudVersion(mSession, baseInfo);
        } catch (CloudServiceException e) {
            err_code = e.getErrorCode();
        } finally {
            if (doeach)
                endCloudAction();
        }
        return err_code;
    }

    /** 分页读取全部目录，返回错误码 */
    public int getCloudFolders(int remoteVer, List<CloudFile> folders) {

        int err_code = CloudServiceException.ERR_NONE;
        try {
            // Paging starts at location 0, and each call returns where the next page begins. If
            // pages return 20, 40 and then 0, three calls append to folders. The list is never
            // cleared here, so entries already in it remain, and on error the pages read so far
            // stay in it.
            short nextLocation = 0;
            do{                
                nextLocation = CloudJNIWrapper.getFoldersByLocation(mSession, remoteVer, nextLocation, folders);
            }while(nextLocation > 0);
        } catch (CloudServiceException e) {
            err_code = e.getErrorCode();
        }

        return err_code;
    }

    /** 分页读取全部文件，返回错误码 */
    public int getCloudFiles(int remoteVer, List<CloudFile> files) {

        int err_code = CloudServiceException.ERR_NONE;
        try {
            // Uses the same paging loop as getCloudFolders, applied to files.
            short nextLocation = 0;
            do{                
                nextLocation = CloudJNIWrapper.getFilesByLocation(mSession, remoteVer, nextLocation, files);
            }while(nextLocation > 0);
        } catch (CloudServiceException e) {
            err_code = e.getErrorCode();
        }

        return err_code;
    }

    /** 创建文件夹。返回错误码 */
    public int cloudAddFolder(CloudFile folder, CloudBaseInfo baseInfo) {

        int err_code = CloudServiceException.ERR_NONE;
        try {
            baseInfo.version = CloudJNIWrapper.uploadFolder(mSession, folder);
        } catch (CloudServiceException e) {
            err_code = e.getErrorCode();
        }
        return err_code;
    }

    /** 删除文件夹，数据版本号写入 baseInfo。返回错误码 */
    public int cloudDeleteFolders(List<CloudFile> folders, CloudBaseInfo baseInfo) {

        int err_code = CloudServiceException.ERR_NONE;
        try {
            // An empty or null list yields version 0 from deleteFolder, and that 0 is stored in
            // baseInfo.
            baseInfo.version = CloudJNIWrapper.deleteFolder(mSession, folders);
        } catch (CloudServiceException e) {
            err_code = e.getErrorCode();
        }
        return err_code;
    }

    /** 新添文件，数据版本号写入 baseInfo。返回错误码 */
    public int cloudAddFile(CloudFile file, CloudBaseInfo baseInfo) {

        int err_code = CloudServiceException.ERR_NONE;
        try {
            // On success, uploadFile has also written the new id into the caller's file.
            baseInfo.version = CloudJNIWrapper.uploadFile(mSession, file);
        } catch (CloudServiceException e) {
            err_code = e.getErrorCode();
        }
        return err_code;
    }      

    /** 删除文件，数据版本号写入 baseInfo。返回错误码 */
    public int cloudDeleteFiles(List<CloudFile> files, CloudBaseInfo baseInfo) {

        int err_code = CloudServiceException.ERR_NONE;
        try {
            // An empty or null list stores version 0, as in cloudDeleteFolders.
            baseInfo.version = CloudJNIWrapper.deleteFile(mSession, files);
        } catch (CloudServiceException e) {
            err_code = e.getErrorCode();
        }
        return err_code;
    }  
}
