/*
 * Wraps CloudJNIWrapper calls around one Session built from a VipUserInfo's cloud session ID and
 * key, turning each CloudServiceException into an int result where 0 means success. Callers open
 * the session with beginCloudAction, run any of the add, delete or list calls, then close it with
 * endCloudAction. getCloudBaseInfo can do that bracketing itself.
 */
package com.solletia.player.core.p2p.service.cloud;

import com.solletia.player.core.p2p.VipUserInfo;

import java.util.List;

public class CloudServiceManager {
    private VipUserInfo mVipUserInfo;
    private Session mSession;

    public CloudServiceManager(VipUserInfo info) {
        mVipUserInfo = info;
    }

    /**
     * Any previous session is cleaned before being replaced, so only one is held at a time. The
     * other calls need this called first, since with mSession null the wrapper dereferences a null
     * session.
     */
    public void beginCloudAction() {
        if (mSession != null) {
            mSession.cleanSession();
        }
        mSession = new Session(mVipUserInfo.szCloudSessionID, mVipUserInfo.iKey);
    }

    public int cloudAddFile(CloudFile file, CloudBaseInfo info) {
        int ret = 0;
        try {
            info.version = CloudJNIWrapper.uploadFile(mSession, file);
        } catch (CloudServiceException e) {
            ret = e.getErrorCode();
        }
        return ret;
    }

    public int cloudAddFolder(CloudFile folder, CloudBaseInfo info) {
        int ret = 0;
        try {
            info.version = CloudJNIWrapper.uploadFolder(mSession, folder);
        } catch (CloudServiceException e) {
            ret = e.getErrorCode();
        }
        return ret;
    }

    public int cloudDeleteFiles(List<CloudFile> files, CloudBaseInfo info) {
        int ret = 0;
        try {
            info.version = CloudJNIWrapper.deleteFile(mSession, files);
        } catch (CloudServiceException e) {
            ret = e.getErrorCode();
        }
        return ret;
    }

    public int cloudDeleteFolders(List<CloudFile> folders, CloudBaseInfo info) {
        int ret = 0;
        try {
            info.version = CloudJNIWrapper.deleteFolder(mSession, folders);
        } catch (CloudServiceException e) {
            ret = e.getErrorCode();
        }
        return ret;
    }

    public void endCloudAction() {
        if (mSession != null) {
            mSession.cleanSession();
            mSession = null;
        }
    }

    /**
     * With needManageSession true, the call opens a fresh session and ends it in finally, even on
     * error. This also discards any session a caller had already opened, so later calls need
     * beginCloudAction again.
     */
    public int getCloudBaseInfo(CloudBaseInfo info, boolean needManageSession) {
        int ret = 0;
        try {
            if (needManageSession) {
                beginCloudAction();
            }

            CloudJNIWrapper.getCloudVersion(mSession, info);
        } catch (CloudServiceException e) {
            ret = e.getErrorCode();
        }
        finally {
            if (needManageSession) {
                endCloudAction();
            }
        }

        return ret;
    }

    /**
     * Pages through the file list: location starts at 0, and each call returns the next one,
     * looping while it is above 0. getCloudFolders pages folders the same way. Results are
     * appended, not cleared, so on an error the list keeps the pages already read and the error
     * code is returned.
     */
    public int getCloudFiles(int remoteVer, List<CloudFile> files) {
        short location = 0;
        int ret = 0;

        try {
            do {
                location = CloudJNIWrapper.getFilesByLocation(mSession, remoteVer, location, files);
            } while (location > 0);
        } catch (CloudServiceException e) {
            ret = e.getErrorCode();
        }
        return ret;
    }

    public int getCloudFolders(int remoteVer, List<CloudFile> folders) {
        short location = 0;
        int ret = 0;

        try {
            do {
                location = CloudJNIWrapper.getFoldersByLocation(mSession, remoteVer, location, folders);
            } while (location > 0);
        } catch (CloudServiceException e) {
            ret = e.getErrorCode();
        }
        return ret;
    }
}
