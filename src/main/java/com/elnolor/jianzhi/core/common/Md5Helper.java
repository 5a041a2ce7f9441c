/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex digits.
 */
package com.elnolor.jianzhi.core.common;

import java.security.MessageDigest;

/**
 * MD5 加密（32位小写）
 */
public class Md5Helper {

	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking makes the byte unsigned: -1 becomes 255, "ff", and 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null text, surfaces as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
