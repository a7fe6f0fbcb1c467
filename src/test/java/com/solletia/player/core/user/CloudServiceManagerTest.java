/*
 * Exercises CloudServiceManager for a logged-in user. Each test logs in through UserNativeWrapper,
 * opens a cloud session with beginCloudAction, then adds, lists and deletes entries while a shared
 * CloudBaseInfo is filled, and closes with endCloudAction. Calls return 0 on success, and the
 * failure cases expect CloudServiceException constants. The last test hands a custom Session to
 * CloudJNIWrapper.clearAll to check how getData's retCode maps to exception codes.
 */
package com.solletia.player.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solletia.player.core.p2p.service.cloud.CloudFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudServiceManagerTest {

    /**
     * Fails the test unless login succeeds; the password is sent only as getPswHash's result, with
     * fixed mac and version strings.
     */
    private static VipUserInfo login(String name, String password) {
        VipUserInfo info = new VipUserInfo();
        assertEquals(UserNativeWrapper.USER_STATUS_LOGIN_SUCCESS,
                UserNativeWrapper.login(name, UserNativeWrapper.getPswHash(password), "mac", "1.0", info));
        return info;
    }

    /**
     * The hash is getSHA1Hash of the name, so entries with different names carry different hashes.
     */
    private static CloudFile file(int parentId, String name, long size) {
        CloudFile file = new CloudFile();
        file.parentId = parentId;
        file.name = name;
        file.hash = UserNativeWrapper.getSHA1Hash(name);
        file.size = size;
        return file;
    }

    @Test
    public void addsListsAndDeletesCloudFiles() throws Exception {
        CloudServiceManager cloud = new CloudServiceManager(login("bob", "pw"));
        cloud.beginCloudAction();
        CloudBaseInfo base = new CloudBaseInfo();

        CloudFile folder = file(0, "Movies", 0);
        assertEquals(0, cloud.cloudAddFolder(folder, base));
        // The test reads the new folder's id from base.version and uses it as the parent of both
        // files.
        int folderId = base.version;
        CloudFile a = file(folderId, "a.mp4", 3000), b = file(folderId, "b.mkv", 5000);
        assertEquals(0, cloud.cloudAddFile(a, base));
        assertEquals(0, cloud.cloudAddFile(b, base));
        // Each added file gets its own id.
        assertTrue(a.id != b.id);

        List<CloudFile> folders = new ArrayList<CloudFile>(), files = new ArrayList<CloudFile>();
        // Listing from root 0 yields just the folder among folders and both files among files,
        // even though the files sit inside the folder; b.mkv comes second.
        assertEquals(0, cloud.getCloudFolders(0, folders));
        assertEquals(1, folders.size());
        assertEquals("Movies", folders.get(0).name);
        assertEquals(1, folders.get(0).isFolder);
        assertEquals(0, cloud.getCloudFiles(0, files));
        assertEquals(2, files.size());
        assertEquals("b.mkv", files.get(1).name);
        assertEquals(5000, files.get(1).size);
        assertEquals(folderId, files.get(1).parentId);
        assertEquals(0, cloud.getCloudBaseInfo(base, false));
        int version = base.version;
        // usedSpace reads 8 after files of 3000 and 5000 bytes.
        assertEquals(8, base.usedSpace);

        // files.get(0) is a.mp4; deleting it raises the version and leaves only b.
        assertEquals(0, cloud.cloudDeleteFiles(Collections.singletonList(files.get(0)), base));
        assertTrue(base.version > version);
        files.clear();
        assertEquals(0, cloud.getCloudFiles(0, files));
        assertEquals(1, files.size());
        assertEquals(b.id, files.get(0).id);

        // Deleting the folder also removes the file inside it.
        assertEquals(0, cloud.cloudDeleteFolders(folders, base));
        files.clear();
        assertEquals(0, cloud.getCloudFiles(0, files));
        assertEquals(0, files.size());
        cloud.endCloudAction();
    }

    @Test
    public void clearAllEmptiesTheDriveAndBaseInfoOpensItsOwnSession() throws Exception {
        VipUserInfo info = login("cat", "pw");
        CloudServiceManager cloud = new CloudServiceManager(info);
        cloud.beginCloudAction();
        // One file is added so that clearAll has something to remove.
        assertEquals(0, cloud.cloudAddFile(file(0, "c.avi", 2048), new CloudBaseInfo()));
        cloud.endCloudAction();

        // A Session built from the login's session id and key is enough to call clearAll directly;
        // cleanSession closes it before the manager is used again.
        Session session = new Session(info.szCloudSessionID, info.iKey);
        int version = CloudJNIWrapper.clearAll(session);
        session.cleanSession();

        CloudBaseInfo base = new CloudBaseInfo();
        // Passing true lets getCloudBaseInfo succeed with no beginCloudAction, reporting the
        // version clearAll returned and no used space.
        assertEquals(0, cloud.getCloudBaseInfo(base, true));
        assertEquals(version, base.version);
        assertEquals(0, base.usedSpace);
        assertTrue(base.totalSpace > 0);
    }

    @Test
    public void failedCommandsComeBackAsTheirCodes() {
        VipUserInfo info = login("dan", "pw");
        CloudServiceManager cloud = new CloudServiceManager(info);
        cloud.beginCloudAction();
        CloudBaseInfo base = new CloudBaseInfo();
        // A file of 1L << 40 bytes is refused for space, and deleting a file that was never added
        // fails the commit.
        assertEquals(CloudServiceException.ERR_COMMIT_SPACE_NOT_ENOUGH,
                cloud.cloudAddFile(file(0, "huge.mkv", 1L << 40), base));
        assertEquals(CloudServiceException.ERR_COMMIT_FAILED,
                cloud.cloudDeleteFiles(Collections.singletonList(file(0, "gone", 1)), base));

        // After logout, a new session attempt leaves getCloudBaseInfo reporting an invalid session
        // id.
        UserNativeWrapper.logout();
        cloud.beginCloudAction();
        assertEquals(CloudServiceException.ERR_COMMIT_INVALID_SESSION_ID, cloud.getCloudBaseInfo(base, false));
    }

    @Test
    public void getDataCodesAreMapped() {
        // retCode -1 and -2 map to their named errors, and 5 comes back unchanged as the error
        // code.
        int[][] cases = {{-1, CloudServiceException.ERR_GETDATA_FAILED},
                {-2, CloudServiceException.ERR_GETDATA_BUFFER_OVERFLOW}, {5, 5}};
        for (final int[] c : cases) {
            Session session = new Session() {
                @Override
                public int commitData(short cmd) {
                    return 0;
                }

                @Override
                public SessionData getData(int key, int format, int order) {
                    SessionData data = new SessionData();
                    data.retCode = c[0];
                    return data;
                }
            };
            try {
                CloudJNIWrapper.clearAll(session);
                // Reached only if clearAll returned normally; AssertionError is not a
                // CloudServiceException, so it escapes the catch and fails the test.
                throw new AssertionError("no exception for " + c[0]);
            } catch (CloudServiceException e) {
                assertEquals(c[1], e.getErrorCode());
            }
        }
    }
}
