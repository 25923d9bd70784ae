package cn.com.sellato.utilities;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

public class AES128CBC {
	
	public static byte[] getPublicKey() throws Exception {

		return "REPLACE_WITH_KEY".getBytes("utf-8");
	}

	public static byte[] generateIVorPrivateKey() throws Exception {
		byte[] iv = new byte [16];
		new SecureRandom().nextBytes(iv);
		
		return  iv;
	}
	
	public static byte[] encrypt(byte[] key, byte[] iv, byte[] plaintext) throws Exception {
		
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
		byte[] encrypt = cipher.doFinal(plaintext);
		return encrypt;
		
	}
	
	public static byte[] decrypt(byte[] key, byte[] iv, byte[] ciphertext) throws Exception {
		
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
		byte[] decrypt = cipher.doFinal(ciphertext);
		return decrypt;
		
	}
	
	public static byte[] encryptAndGenerateIV(byte[] key, String plaintext) throws Exception {
		
		// pad with spaces to a multiple of the 16-byte block size (NoPadding cipher)
		int length = plaintext.getBytes("utf-8").length%16;
		if (length>0) plaintext += StringUtils.repeat(" ", 16-length);
		System.out.println("length=" +length + " b= " + plaintext.length() );
		
		return encryptAndGenerateIV(key, plaintext.getBytes("utf-8"));
	}
	
	public static byte[] encryptAndGenerateIV(byte[] key, byte[] plaintext) throws Exception {
		byte[] iv = generateIVorPrivateKey();
		byte[] encypt = encrypt(key, iv, plaintext);
		byte[] result =  new byte[iv.length + encypt.length];
		System.arraycopy(iv, 0 , result, 0 , iv.length);
		System.arraycopy(encypt, 0, result, iv.length,encypt.length);
		
		return result;
		
	}
	
	
	public static byte[] descryptWithIV(byte[] key, byte[] ciphertextwithiv) throws Exception {
		if (ciphertextwithiv.length < 32 || ciphertextwithiv.length % 16 != 0) return null;
		byte[] iv = new byte[16];
		byte[] ciphertext = new byte[ciphertextwithiv.length -16];
		System.arraycopy(ciphertextwithiv,0,iv,0,16);
		System.arraycopy(ciphertextwithiv, 16, ciphertext, 0, ciphertext.length);
		byte[] result = decrypt(key, iv, ciphertext);
		return result;
		
	}

	/**
	 * Encrypts a secret that is stored locally (SSH passwords, exported settings): the text as hex codes,
	 * padded with spaces to the block size, encrypted with the public key as key and IV. The result is the
	 * list of the cipher bytes, e.g. <code>[12,-7,...]</code>; {@link #descryptLocal(String)} reverses it.
	 *
	 * @param message the text to encrypt
	 * @return the encrypted text, "" if encryption failed
	 */
	public static String encryptLocal(String message) {
		StringBuilder sb = new StringBuilder(str2Hex(message));
		int len = sb.length() % 16;
		while (16 - len != 0) {
			sb.append(" ");
			len++;
		}
		String res = "";
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			byte[] raw = getPublicKey();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(raw));
			byte[] encrypt = cipher.doFinal(sb.toString().getBytes("utf-8"));
			res = Arrays.toString(encrypt).replace(" ", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Decrypts a text made by {@link #encryptLocal(String)}.
	 *
	 * @param password the encrypted text
	 * @return the clear text; null for an empty input, "" if it cannot be decrypted
	 */
	public static String descryptLocal(String password) {
		if (password == null || "".equals(password.trim())) return null;
		String res = "";
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			byte[] raw = getPublicKey();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(raw));
			String[] strs = password.replace("[", "").replace("]", "").split(",");
			byte[] encrypted = new byte[strs.length];
			for (int i = 0; i < strs.length; i++) {
				encrypted[i] = Byte.parseByte(strs[i].trim());
			}
			res = hex2Str(new String(cipher.doFinal(encrypted), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/** the characters of a text as hex codes separated by spaces, "31 32 33" for "123" */
	private static String str2Hex(String str) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			hex.append(Integer.toHexString(str.charAt(i))).append(" ");
		}
		return hex.toString().trim();
	}

	/** reverses {@link #str2Hex(String)}; the padding spaces are dropped */
	private static String hex2Str(String hex) {
		StringBuilder str = new StringBuilder();
		for (String ch : hex.trim().split(" +")) {
			if (ch.length() > 0) {
				str.append((char) Integer.parseInt(ch, 16));
			}
		}
		return str.toString();
	}
	
	public static void testAESCBC(String[] args) throws Exception {
		
		String str = "abcdefghijklmno";
		String strKey = "1234567890123456";
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		
		byte[] raw = strKey.getBytes("utf-8");
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		byte[] iv = "1234567890123456".getBytes("utf-8");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
		byte[] encrypt = cipher.doFinal(str.getBytes());

		System.out.println("method-加密：" + Arrays.toString(encrypt));
		
		for(int i=0; i<encrypt.length; i++){
			int r = ((int)encrypt[i]+256)%256;
			System.out.print(Integer.toHexString(r));	
		}
		System.out.println();

		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
		byte[] decrypt = cipher.doFinal(encrypt);
		System.out.println("method-解密后：" + new String(decrypt));
	}

	public static void main(String[] args) throws Exception {
	}

}
