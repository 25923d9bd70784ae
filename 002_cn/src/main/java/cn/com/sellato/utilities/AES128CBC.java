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
