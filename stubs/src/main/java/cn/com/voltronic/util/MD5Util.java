// Replaces the maker's library cn.com.voltronic (not served by any registry), written from its callers here.
package cn.com.voltronic.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of passwords: the manager password is stored as the lower-case hex MD5 of its UTF-8 bytes.
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private MD5Util() {
	}

	/** @return the MD5 digest of the UTF-8 bytes of the text as 32 lower-case hex digits; null for null */
	public static String encodeByMD5(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[2 * i] = HEX[(digest[i] >> 4) & 0x0F];
				out[2 * i + 1] = HEX[digest[i] & 0x0F];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// every Java platform must provide MD5
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param storedDigest the stored hex MD5 (either case)
	 * @param password     the password the user typed
	 * @return true when the password's MD5 is the stored one; false if either is null
	 */
	public static boolean validatePassword(String storedDigest, String password) {
		if (storedDigest == null || password == null) {
			return false;
		}
		return storedDigest.trim().equalsIgnoreCase(encodeByMD5(password));
	}
}
