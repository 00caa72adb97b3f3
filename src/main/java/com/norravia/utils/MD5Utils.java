/*
 * Builds request signatures. getSign turns each map entry into one key-plus-value string, sorts
 * those strings, joins them and hashes the result with md5. md5 renders the digest as lowercase
 * hex through toHexString.
 */
package com.norravia.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

/**
 * MD5加密工具
 *
 */

public class MD5Utils {

	/**
	 * 将map的键值对拼接为key+value,并进行排序后MD5加密
	 * @param paramsMap 传入参数列表
     */
	public static String getSign(Map<String, String> paramsMap) {
		String[] list = new String[paramsMap.size()];
		StringBuffer all = new StringBuffer();
		int i = 0;
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			// Key and value are joined with no separator, so "a"→"bc" and "ab"→"c" both give
			// "abc".
			list[i++] = entry.getKey() + entry.getValue();
		}
		// Sorting makes the result independent of the map's iteration order; it orders whole
		// key+value strings, e.g. "b2" before "c1".
		Arrays.sort(list);
		for (String str : list) {
			all.append(str);
		}
		return md5(all.toString());
	}

	/**
	 * MD5加密，算法不可用时返回原字符串
	 */
	public static String md5(String str) {
		// Starts as the input so that, if MD5 is unavailable, the unhashed string is returned.
		String result = str;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, which decides the bytes hashed for
			// non-ASCII text.
			digest.update(str.getBytes());
			result = toHexString(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 转换为16进制字符
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// High nibble first; the mask also removes sign extension, e.g. byte 0xA3 (-93) gives
			// "a" then "3".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

}
