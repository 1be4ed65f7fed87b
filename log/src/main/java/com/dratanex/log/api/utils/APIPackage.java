package com.dratanex.log.api.utils;

import com.dratanex.log.util.HashKit;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Use this class only as a feedback of plugin registration!
 * If you create this object by yourself, it will not work probably and produce
 * errors on runtime
 *
 */
public class APIPackage {

	private int id;
	private String pass;
	private String hash;
	private CustomModificationHandler cmh;

	/**
	 * Only the hash of the password is handed in; checkPassword compares against it.
	 */
	public APIPackage(int id, String hash, CustomModificationHandler cmh) {
		this.id = id;
		this.cmh = cmh;
		this.hash = hash;
	}

	public int getID() {
		return this.id;
	}

	/**
	 * Gets the CustomModificationHandler associated with this package
	 * 
	 * @return The CustomModificationHandler
	 */
	public CustomModificationHandler getCustomModificationHandler() {
		return this.cmh;
	}

	/**
	 * Checks if a password is the correct one for this package
	 * 
	 * @param pass
	 * @return If the pw is correct
	 * @throws NoSuchAlgorithmException
	 * @throws UnsupportedEncodingException
	 */
	public boolean checkPassword(String pass) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// The hash comparison ignores letter case, so a stored hash in upper or lower case matches
		// what HashKit.toHash returns.
		if (this.hash.equalsIgnoreCase(HashKit.toHash(pass))) {
			return true;
		} else
			return false;
	}

	@SuppressWarnings("unused")
	private String getPassword() {
		return this.pass;
	}

	/**
	 * Gets the hash value of the password, needed for password checks
	 * 
	 * @return the hash
	 */
	public String getHash() {
		return this.hash;
	}

}
