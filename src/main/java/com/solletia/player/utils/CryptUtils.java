package com.solletia.player.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密, StatHelper.sendOfflineStats 的解密与之对应
 */
public final class CryptUtils {

	/**
	 * @param data 明文
	 * @param key 密钥
	 * @return Base64 的密文, 失败时为 null
	 */
	public static String encrypt(String data, String key) {
		if (null == data || null == key) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
			return EncodeUtils.encode(cipher.doFinal(data.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
