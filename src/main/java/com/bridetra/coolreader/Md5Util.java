/*
 * Hex-encodes byte arrays and computes MD5 digests as hex strings.
 */
package com.bridetra.coolreader;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
	public static String toHexString(byte[] b, String separator, boolean toUpperCase) {
		StringBuilder sb = new StringBuilder();
		for (byte element : b) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, which gives "ff"
			// instead of a sign-extended "ffffffff". Single-digit results are then padded, so 0x0A
			// becomes "0a".
			String hex = Integer.toHexString(element & 0xFF);
			if (toUpperCase) {
				hex = hex.toUpperCase();
			}
			if (hex.length() == 1) {
				sb.append("0");
			}
			sb.append(hex).append(separator);
		}
		return sb.toString();
	}

	public static String md5Hex(byte[] bytes, boolean toUpperCase) {
		String result = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(bytes);
			bytes = digest.digest();
			result = toHexString(bytes, "", toUpperCase);
		} catch (NoSuchAlgorithmException e) {

		}
		return result;
	}
}
