/*
 * Hashes the UTF-8 bytes of text followed by salt with MD5 and returns the digest as hex.
 */
package com.miravex.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/**
	 * text加salt的MD5值，小写十六进制
	 */
	public String toMd5(String text, String salt) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((text + salt).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each of the 16 digest bytes becomes two lowercase digits, so the result is
				// always 32 characters; & 0xff gives the byte's 0 to 255 value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is an algorithm that every Java platform must provide, so this branch is not
			// expected to run.
			throw new IllegalStateException(e);
		}
	}
}
