/*
 * Binds a set of native libraries and exposes their user account calls (login, info update and
 * fetch, logout, password hash) as static methods, together with the integer status codes those
 * calls return. The login and info calls take a caller-supplied VipUserInfo as their output
 * argument and return an int result. The class also computes SHA-1 digests in plain Java:
 * getSHA1Hash encodes the text as ISO-8859-1, digests it, and passes the bytes to convertToHex to
 * build a lowercase hex string.
 */
package com.solletia.player.core.user;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UserNativeWrapper
{
    public static int USER_STATUS_LOGIN_SUCCESS;    ///  登陆成功
    public static int USER_STATUS_NO_LOGIN;          ///  没有有效的本地用户需要登陆
    public static int USER_STATUS_LOGIN_FAILED;      ///  登陆失败
    public static int USER_STATUS_LOGIN_FAILED_PSW_ERROR;      ///  登陆密码错误
    public static int USER_STATUS_CANCEL_LOGIN;      ///  取消登陆
    public static int USER_STATUS_KEEPLIVING;      ///  用户保活返回值
    public static int USER_STATUS_LOGINNING;     ///  用户登陆登陆中
    public static int USER_STATUS_CONNECT_SERVER_FAIL;    ///  连接服务器失败
    public static int USER_STATUS_INVALID_EMAIL;     ///  无效的邮箱地址
    public static int USER_STATUS_INVALID_SESSION_ID;    ///  无效的Session ID
    public static int USER_STATUS_OFF_LINE;          ///  用户已经离线
    public static int USER_STATUS_KUAIWAN_PASSWORD;

    static { 
        // The libraries load in this fixed order inside the static initializer, so every native
        // method below is bound before its first call, including setDebug on the next lines.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("kwcrypt");
        System.loadLibrary("qvodvip");
        System.loadLibrary("qvodvip_jni");
        setDebug(false);
        
        // Codes run from 0 for success down to -11; the fields are not final, so these assignments
        // are what give them their values.
        USER_STATUS_LOGIN_SUCCESS = 0;
        USER_STATUS_NO_LOGIN = -1;
        USER_STATUS_LOGIN_FAILED = -2;    ///  登陆失败
        USER_STATUS_LOGIN_FAILED_PSW_ERROR = -3;
        USER_STATUS_CANCEL_LOGIN = -4;
        USER_STATUS_KEEPLIVING = -5;
        USER_STATUS_LOGINNING = -6;
        USER_STATUS_CONNECT_SERVER_FAIL = -7;
        USER_STATUS_INVALID_EMAIL = -8;
        USER_STATUS_INVALID_SESSION_ID = -9;
        USER_STATUS_OFF_LINE = -10;
        USER_STATUS_KUAIWAN_PASSWORD = -11;
    }

    public native static void setDebug(boolean isDebug);

    /**
     * 用户登录
     * @param name 用户账号
     * @param psw 用户密码
     * @param MacId 用户设备号
     * @param  Version 版本号
     * @param  outUserInfo 用户个人信息
     * @return 用户登录返回值
     */
    public native static int login(String name, String psw, String MacId,String Version,VipUserInfo outUserInfo);

    /**
     * 更新用户信息
     * @param  outUserInfo 用户个人信息
     * @return 用户登录返回值
     */
    public native static int updateUserInfo(VipUserInfo outUserInfo);

    /**
     * 获取缓存的用户信息
     * @param  outUserInfo 用户个人信息
     * @return 用户登录返回值
     */
    public native static int getUserInfo(VipUserInfo outUserInfo);

    /**
     * 用户登出
     */
    public native static void logout();
    
    /**
     * 获取加密的密码
     */
    public native static String getPswHash(String userPwd);

    /**
     * Always hashes with ISO-8859-1 and returns a 40-character lowercase hex string, or null if
     * the digest or the encoding is unavailable.
     */
    public static String getSHA1Hash(String text) { 
        return getSHA1Hash(text, "iso-8859-1"); 
    } 

    private static String getSHA1Hash(String text, String encode) { 

        byte[] output = null; 
        
        try { 
            MessageDigest mdTemp = MessageDigest.getInstance("SHA-1"); 
                // The count passed is the character count, which equals the byte count here
                // because ISO-8859-1 maps each character to one byte.
                mdTemp.update(text.getBytes(encode), 0, text.length()); 
                assert(mdTemp != null); 
                output = mdTemp.digest(); 

            return convertToHex(output, output.length); 

        } catch(NoSuchAlgorithmException ex) { 
            ex.printStackTrace();
        } catch(UnsupportedEncodingException ex) { 
            ex.printStackTrace();
        } 
        // Reached only when one of the two exceptions was caught and printed.
        return null;
    } 
    
    /**
     * Writes two lowercase hex digits per byte, high nibble first, for the first length bytes of
     * data.
     */
    private static String convertToHex(final byte[] data, final int length)
    { 
        StringBuffer buf = new StringBuffer(); 
        for(int i = 0; i < length; i++) { 
            // Masking with 0x0F undoes sign extension: byte 0xAB (-85) shifts to -6, and -6 & 0x0F
            // is 10, which gives 'a'.
            int halfbyte = (data[i] >> 4) & 0x0F; 
            int two_halfs = 0; 
            // The do-while runs exactly twice, since two_halfs++ < 1 holds for 0 and fails for 1;
            // the second pass uses the low nibble set at the end of the first, so 0xAB yields
            // "ab".
            do { 
                if((0 <= halfbyte) && (halfbyte <= 9)) 
                    buf.append((char)('0' + halfbyte)); 
                else 
                    buf.append((char)('a' + (halfbyte - 10))); 
                halfbyte = data[i] & 0x0F; 
            } while(two_halfs++ < 1); 
        } 
        return buf.toString(); 
    } 

}
