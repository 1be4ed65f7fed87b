/*
 * Hashes a string's UTF-8 bytes with SHA-256 and renders the digest as lowercase hex, with toHash
 * chaining getHash into bin2hex.
 */
package com.dratanex.log.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashKit {

	public static String toHash(String in) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		return bin2hex(getHash(in));
	}

	public static byte[] getHash(String password)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		return digest.digest(password.getBytes("UTF-8"));
	}

	public static String bin2hex(byte[] data) {
		// The padded width is two digits per byte, so leading zero bytes are kept: a 32-byte
		// SHA-256 digest always yields 64 characters.
		return String.format("%0" + (data.length * 2) + "X", new BigInteger(1,
				data)).toLowerCase();
	}
}
