/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex; any failure gives null.
 */
package com.brisanix.zjb_release;

import java.security.MessageDigest;

public class MD5 {

	// 字符串的MD5值（32位小写十六进制），用作图片缓存文件名
	public static String getMD5(String content) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Masking makes the byte unsigned and %02x keeps the leading zero: -1 gives ff, 10
				// gives 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
