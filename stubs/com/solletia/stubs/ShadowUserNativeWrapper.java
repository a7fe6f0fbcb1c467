package com.solletia.stubs;

import android.os.Parcel;

import com.solletia.player.core.user.UserNativeWrapper;
import com.solletia.player.core.user.VipUserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native sign-in client (libqvodvip_jni behind UserNativeWrapper). A name
 * signs in with the password hash it first came with (the first sign-in of a name registers
 * it); the info is filled from the name and fresh session ids. Signed-in cloud session ids
 * are kept for ShadowSession, which turns away any other.
 */
@Implements(UserNativeWrapper.class)
public class ShadowUserNativeWrapper {

	private static final Map<String, String> passwords = new HashMap<String, String>();
	/** cloud session id -> user name, for each live sign-in */
	static final Map<String, String> cloudSessions = new HashMap<String, String>();
	private static VipUserInfo current;
	private static int logins;

	@Implementation
	protected static void setDebug(boolean isDebug) {
	}

	@Implementation
	protected static int login(String name, String psw, String macId, String version, VipUserInfo out) {
		if (name == null || name.length() == 0) {
			return UserNativeWrapper.USER_STATUS_LOGIN_FAILED;
		}
		String known = passwords.get(name);
		if (psw == null || psw.length() == 0 || (known != null && !known.equals(psw))) {
			return UserNativeWrapper.USER_STATUS_LOGIN_FAILED_PSW_ERROR;
		}
		passwords.put(name, psw);
		logout();
		VipUserInfo info = new VipUserInfo();
		info.szUserName = name;
		int at = name.indexOf('@');
		info.szPetName = at > 0 ? name.substring(0, at) : name;
		info.szUserEmail = at > 0 ? name : null;
		info.szSessionID = UserNativeWrapper.getSHA1Hash(name + "\n" + psw + "\n" + macId + "\n" + (++logins));
		info.szCloudSessionID = UserNativeWrapper.getSHA1Hash("cloud\n" + info.szSessionID);
		info.iKey = info.szCloudSessionID.hashCode() & 0x7fffffff;
		current = info;
		cloudSessions.put(info.szCloudSessionID + "/" + info.iKey, name);
		copy(info, out);
		return UserNativeWrapper.USER_STATUS_LOGIN_SUCCESS;
	}

	@Implementation
	protected static int getUserInfo(VipUserInfo out) {
		if (current == null) {
			return UserNativeWrapper.USER_STATUS_NO_LOGIN;
		}
		copy(current, out);
		return UserNativeWrapper.USER_STATUS_LOGIN_SUCCESS;
	}

	@Implementation
	protected static int updateUserInfo(VipUserInfo out) {
		return getUserInfo(out);
	}

	@Implementation
	protected static void logout() {
		if (current != null) {
			cloudSessions.remove(current.szCloudSessionID + "/" + current.iKey);
			current = null;
		}
	}

	@Implementation
	protected static String getPswHash(String userPwd) {
		return userPwd == null ? null : UserNativeWrapper.getSHA1Hash(userPwd);
	}

	private static void copy(VipUserInfo from, VipUserInfo to) {
		Parcel p = Parcel.obtain();
		from.writeToParcel(p, 0);
		p.setDataPosition(0);
		to.readFromParcel(p);
		p.recycle();
	}

	@Resetter
	public static void reset() {
		passwords.clear();
		cloudSessions.clear();
		current = null;
		logins = 0;
	}
}
