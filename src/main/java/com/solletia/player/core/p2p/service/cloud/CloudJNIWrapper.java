/*
 * Turns cloud operations into Session commands. Each public method clears the session's input,
 * pushes keyed values, commits one numeric command, then reads keyed results into CloudFile or
 * CloudBaseInfo objects. A nonzero commitData result is thrown directly as a
 * CloudServiceException, and each result read goes through checkGetData, so the first failing read
 * ends the method with an exception. The list readers take a record count from the key-14 entries
 * and read each indexed record; the ByLocation variants also return a next location, which
 * CloudServiceManager uses to page.
 */
package com.solletia.player.core.p2p.service.cloud;

import android.util.Log;

import java.util.List;

/**
 * 和底层Sdk提供的JNI库接口进行参数处理等
 *
 */
public class CloudJNIWrapper {

    public static final String TAG = "CloudJNIWrapper";

    /**
     * Maps a getData code to an exception: 0 passes, a negative value is shifted down by 100 (for
     * example -2 becomes -102), and any other positive value is thrown unchanged.
     */
    private static void checkGetData(final int ret) throws CloudServiceException {
        if (ret < 0)
        {
            Log.d(TAG, "checkGetData exception retCode : " + ret);
            throw new CloudServiceException(ret - 100);
        }
        else if (ret != 0) {
            Log.d(TAG, "checkGetData exception retCode : " + ret);
            throw new CloudServiceException(ret);
        }
    }

    /**
     * Commits command 17 with no pushed input, then returns the int read under key 25; a failed
     * commit or a failed read throws.
     */
    public static int clearAll(final Session session) throws CloudServiceException {
        session.cleanData();
        int retCode = session.commitData((short) 17);
        if (retCode != 0)
        {
            throw new CloudServiceException(retCode);
        }

        SessionData ret = session.getData(25, 1);
        checkGetData(ret.retCode);

        return ret.retData_I;
    }

    /**
     * Pushes only this file's id under key 14 and commits command 11, the same command the list
     * form uses for several ids, returning the int read under key 25.
     */
    public static int deleteFile(final Session session, final CloudFile file) throws CloudServiceException {
        session.cleanData();
        Log.d(TAG, "deleteFile id:" + file.id);
        session.pushData(14, file.id);
        int retCode = session.commitData((short) 11);
        if (retCode != 0)
        {
            throw new CloudServiceException(retCode);
        }
        SessionData ver = session.getData(25, 1);
        checkGetData(ver.retCode);
        return ver.retData_I;
    }


    /**
     * Batch form: every id is pushed under key 14 before one commit. A null or empty list sends
     * nothing and returns 0.
     */
    public static int deleteFile(final Session session, final List<CloudFile> files) throws CloudServiceException {
        int ver = 0;
        if (files != null && files.size() > 0) {
            session.cleanData();
            for (CloudFile file : files) {
                Log.d(TAG, "deleteFile id:" + file.id);
                session.pushData(14, file.id);
            }

            // One commit covers the whole batch, so a failure throws once for all ids and no
            // per-id result is read back.
            final int retCode = session.commitData((short) 11);
            if (retCode != 0) {
                throw new CloudServiceException(retCode);
            }
            final SessionData retData = session.getData(25, 1);
            checkGetData(retData.retCode);
            ver = retData.retData_I;
        }
        return ver;
    }

    /**
     * Same pattern as the batch deleteFile but with command 8; a null or empty list also returns 0
     * without committing.
     */
    public static int deleteFolder(final Session session, final List<CloudFile> folders) throws CloudServiceException {
        int ver = 0;
        if (folders != null && folders.size() > 0) {
            session.cleanData();

            for (CloudFile folder : folders) {
                Log.d(TAG, "deleteFolder id:" + folder.id);
                session.pushData(14, folder.id);
            }

            final int retCode = session.commitData((short) 8);
            if (retCode != 0) {
                throw new CloudServiceException(retCode);
            }

            final SessionData retData = session.getData(25, 1);
            checkGetData(retData.retCode);
            ver = retData.retData_I;
        }
        return ver;
    }

    // 获取基本云信息，包括版本和空间信息
    public static int getCloudVersion(final Session session, final CloudBaseInfo baseInfo) throws CloudServiceException {
        // After command 15, three results are read. Key 25 is read and checked first. Keys 41 and
        // 42 then fill usedSpace and totalSpace, each as soon as it succeeds, and version is set
        // last. A failed later read can therefore leave usedSpace updated while totalSpace and
        // version keep their old values.
        session.cleanData();

        final int retCode = session.commitData((short) 15);
        if (retCode != 0) {
            throw new CloudServiceException(retCode);
        }

        final SessionData latestMtime = session.getData(25, 1);
        checkGetData(latestMtime.retCode);


        final SessionData usedSpace = session.getData(41, 1);
        checkGetData(usedSpace.retCode);
        baseInfo.usedSpace = usedSpace.retData_I;

        final SessionData totalSpace = session.getData(42, 1);
        checkGetData(totalSpace.retCode);
        baseInfo.totalSpace = totalSpace.retData_I;

        baseInfo.version = latestMtime.retData_I;

        return latestMtime.retData_I;
    }

    /**
     * Clears the list before anything else. It ends empty if the command 13 commit fails, and
     * holds the records read so far if a field read fails.
     */
    public static void getFiles(final Session session, int ver, List<CloudFile> files) throws CloudServiceException {
        files.clear();
        CloudFile file;

        Log.d(TAG, "getFiles remoteVer:" + ver);
        session.cleanData();
        session.pushData(25, ver);

        final int retCode = session.commitData((short) 13);
        if (retCode != 0) {
            throw new CloudServiceException(retCode);
        }
        // The number of key-14 entries sets how many indexed records are read; all of a record's
        // fields are read at the same index i.
        final long count = session.getDataCount(14);
        Log.d(TAG, "getFiles count : " + count);

        // A count of 0 or below reads nothing and returns normally.
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                file = new CloudFile();

                SessionData fileId = session.getData(14, 1, i);
                checkGetData(fileId.retCode);
                file.id = fileId.retData_I;

                SessionData parentId = session.getData(15, 1, i);
                checkGetData(parentId.retCode);
                file.parentId = parentId.retData_I;

                // Record fields come from different result slots: strings for hash and name, a
                // long for size, shorts for format and the video dimensions, and ints for the
                // rest.
                SessionData hash = session.getData(19, 4, i);
                checkGetData(hash.retCode);
                file.hash = hash.retData_Str;

                SessionData format = session.getData(31, 0, i);
                checkGetData(format.retCode);
                file.format = format.retData_S;

                SessionData duration = session.getData(21, 1, i);
                checkGetData(duration.retCode);
                file.duration = duration.retData_I;

                SessionData rate = session.getData(22, 1, i);
                checkGetData(rate.retCode);
                file.rate = rate.retData_I;

                SessionData name = session.getData(18, 4, i);
                checkGetData(name.retCode);
                file.name = name.retData_Str;

                SessionData size = session.getData(20, 2, i);
                checkGetData(size.retCode);
                file.size = size.retData_L;

                SessionData videoWidth = session.getData(37, 0, i);
                checkGetData(videoWidth.retCode);
                file.videoWidth = videoWidth.retData_S;

                SessionData videoHeight = session.getData(38, 0, i);
                checkGetData(videoHeight.retCode);
                file.videoHeight = videoHeight.retData_S;

                SessionData lastTime = session.getData(23, 1, i);
                checkGetData(lastTime.retCode);
                file.lastTime = lastTime.retData_I;

                SessionData createDate = session.getData(24, 1, i);
                checkGetData(createDate.retCode);
                file.createDate = createDate.retData_I;

                Log.d(TAG, "NetWorkHelper getFiles():"+file.toString());
                files.add(file);
            }
        }
    }

    /**
     * Unlike getFiles, this appends to outFiles without clearing it. It pushes the location under
     * key 81 next to the version and commits command 19, so repeated calls with successive
     * locations build one combined list.
     */
    public static short getFilesByLocation(final Session session, int ver, short location, List<CloudFile> outFiles) throws CloudServiceException {
        Log.d(TAG, "getFilesByLocation remoteVer:" + ver + " outFiles is null ?" + (outFiles == null));
        Log.d(TAG, "session.cleanData() begin session is null ? " + (session == null));
        session.cleanData();
        Log.d(TAG, "session.cleanData() end");
        session.pushData(25, ver);
        session.pushData(81, location);

        int retCode = session.commitData((short) 19);
        Log.d(TAG, "getFilesByLocation commitData return : " + retCode);
        if (retCode != 0) {
            throw new CloudServiceException(retCode);
        }

        final long count = session.getDataCount(14);

        // The next location is read at index 0 under key 82 before any record; a failure here
        // throws before anything is added.
        final SessionData nextLocation = session.getData(82, 0, 0);
        checkGetData(nextLocation.retCode);
        short resultLocation = nextLocation.retData_S;

        Log.d(TAG, "getFilesByLocation filecount : " + count + " nextLocation:" + resultLocation);
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                CloudFile cloudFile = new CloudFile();
                // Every record from this reader is marked as a file; the folder readers set 1.
                cloudFile.isFolder = 0;

                SessionData fileId = session.getData(14, 1, i);
                checkGetData(fileId.retCode);
                cloudFile.id = fileId.retData_I;

                SessionData parentId = session.getData(15, 1, i);
                checkGetData(parentId.retCode);
                cloudFile.parentId = parentId.retData_I;

                SessionData hash = session.getData(19, 4, i);
                checkGetData(hash.retCode);
                cloudFile.hash = hash.retData_Str;

                SessionData format = session.getData(31, 0, i);
                checkGetData(format.retCode);
                cloudFile.format = format.retData_S;

                SessionData duration = session.getData(21, 1, i);
                checkGetData(duration.retCode);
                cloudFile.duration = duration.retData_I;

                SessionData rate = session.getData(22, 1, i);
                checkGetData(rate.retCode);
                cloudFile.rate = rate.retData_I;

                SessionData name = session.getData(18, 4, i);
                checkGetData(name.retCode);
                cloudFile.name = name.retData_Str;

                SessionData size = session.getData(20, 2, i);
                checkGetData(size.retCode);
                cloudFile.size = size.retData_L;

                SessionData videoWidth = session.getData(37, 0, i);
                checkGetData(videoWidth.retCode);
                cloudFile.videoWidth = videoWidth.retData_S;

                SessionData videoHeight = session.getData(38, 0, i);
                checkGetData(videoHeight.retCode);
                cloudFile.videoHeight = videoHeight.retData_S;

                SessionData lastTime = session.getData(23, 1, i);
                checkGetData(lastTime.retCode);
                cloudFile.lastTime = lastTime.retData_I;

                SessionData createDate = session.getData(24, 1, i);
                checkGetData(createDate.retCode);
                cloudFile.createDate = createDate.retData_I;

                Log.d(TAG, "NetWorkHelper getFiles():" + cloudFile.toString());
                outFiles.add(cloudFile);
            }
        }

        // Returned as the location for the next page; CloudServiceManager stops when it is 0 or
        // below.
        return resultLocation;
    }

    /**
     * Folder counterpart of getFiles: it clears the list, commits command 12 and reads only id,
     * name, parent id and create date for each record.
     */
    public static void getFolders(final Session session, int ver, List<CloudFile> folders) throws CloudServiceException {
        folders.clear();
        CloudFile folder;

        Log.d(TAG, "getFolders remoteVer:" + ver);
        session.cleanData();
        session.pushData(25, ver);

        final int retCode = session.commitData((short) 12);
        Log.d(TAG, "getFolders commitData ret:"+ String.valueOf(retCode));
        if (retCode != 0)
        {
            throw new CloudServiceException(retCode);
        }
        long count = session.getDataCount(14);
        Log.d(TAG, "getFolders count:" + count);

        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                folder = new CloudFile();
                // isFolder 1 lets callers tell these records from those the file readers produce
                // with 0.
                folder.isFolder = 1;

                SessionData fileId = session.getData(14, 1, i);
                checkGetData(fileId.retCode);
                folder.id = fileId.retData_I;

                // Folder names are read under key 17, not the key 18 used for file names;
                // uploadFolder pushes names under key 17 too.
                SessionData fileName = session.getData(17, 4, i);
                checkGetData(fileName.retCode);
                folder.name = fileName.retData_Str;

                SessionData parentId = session.getData(15, 1, i);
                checkGetData(parentId.retCode);
                folder.parentId = parentId.retData_I;

                SessionData createDate = session.getData(24, 1, i);
                checkGetData(createDate.retCode);
                folder.createDate = createDate.retData_I;

                Log.d(TAG, "NetWorkHelper getFolders() :"+folder.toString());
                folders.add(folder);
            }
        }
    }

    /**
     * Paged folder reader: it appends to outFolders without clearing, commits command 18 and
     * returns the location read under key 82, as getFilesByLocation does for files.
     */
    public static short getFoldersByLocation(final Session session, int ver, short location, List<CloudFile> outFolders) throws CloudServiceException {
        Log.d(TAG, "getFolders remoteVer:" + ver);
        session.cleanData();
        session.pushData(81, location);
        session.pushData(25, ver);

        final int retCode = session.commitData((short) 18);
        Log.d(TAG, "getFoldersByLocation commitData ret:"+ String.valueOf(retCode));
        if (retCode != 0)
        {
            throw new CloudServiceException(retCode);
        }

        final long count = session.getDataCount(14);
        Log.d(TAG, "getFolders count:" + count);
        // As in getFilesByLocation, the next location is read before the records, so a failed read
        // adds nothing.
        final SessionData nextLocation = session.getData(82, 0, 0);
        checkGetData(nextLocation.retCode);
        short resultLocation = nextLocation.retData_S;

        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                CloudFile folder = new CloudFile();
                folder.isFolder = 1;

                SessionData fileId = session.getData(14, 1, i);
                checkGetData(fileId.retCode);
                folder.id = fileId.retData_I;

                SessionData fileName = session.getData(17, 4, i);
                checkGetData(fileName.retCode);
                folder.name = fileName.retData_Str;

                SessionData parentId = session.getData(15, 1, i);
                checkGetData(parentId.retCode);
                folder.parentId = parentId.retData_I;

                SessionData createDate = session.getData(24, 1, i);
                checkGetData(createDate.retCode);
                folder.createDate = createDate.retData_I;

                Log.d(TAG, "NetWorkHelper getFolders() :" + folder.toString());
                outFolders.add(folder);
            }
        }

        return  resultLocation;
    }

    /**
     * file.name and file.hash must be non-null because their length() is pushed with them. On a
     * zero commit result, the id read under key 14 is written into file.id and the int under key
     * 25 is returned; any other commit result is thrown.
     */
    public static int uploadFile(final Session session, final CloudFile file) throws CloudServiceException {
        session.cleanData();
        int retcode = 0;
        Log.d(TAG, "JNI uploadFile, file_name:" + file.name + " format:" + file.format );
        session.pushData(15, file.parentId);
        session.pushData(18, file.name, file.name.length());
        session.pushData(19, file.hash, file.hash.length());
        session.pushData(20, file.size);
        session.pushData(21, file.duration);
        session.pushData(22, file.rate);
        session.pushData(23, file.lastTime);
        session.pushData(31, (short) file.format);
        session.pushData(37, file.videoWidth);
        session.pushData(38, file.videoHeight);

        retcode = session.commitData((short) 9);
        Log.d(TAG, "uploadFile commitData ret : " + retcode );
        if (retcode == 0) {
            SessionData latestMtime = session.getData(25, 1, 0);
            checkGetData(latestMtime.retCode);

            // Key 25 is checked first, so file.id is only set when both reads succeed.
            SessionData fileId = session.getData(14, 1, 0);
            checkGetData(fileId.retCode);
            file.id = fileId.retData_I;

            retcode =  latestMtime.retData_I;
        }
        else {
            throw new CloudServiceException(retcode);
        }

        return retcode;
    }

    /**
     * Pushes the name under key 17 and the parent id under key 15, commits command 6, and returns
     * the id read under key 14; folder.id itself is left unchanged.
     */
    public static int uploadFolder(final Session session, final CloudFile folder) throws CloudServiceException {
        session.cleanData();
        session.pushData(17, folder.name, folder.name.length());
        session.pushData(15, folder.parentId);

        final int retcode = session.commitData((short) 6);
        if (retcode == 0) {
            SessionData fileId = session.getData(14, 1, 0);
            checkGetData(fileId.retCode);
            return fileId.retData_I;
        }
        else {
            throw new CloudServiceException(retcode);
        }
    }
}
