/*
 * Wraps AES in CBC mode without padding, so each method pads its input, or checks it, to 16-byte
 * blocks itself. The encryptAndGenerateIV/descryptWithIV pair takes a caller key and puts a fresh
 * random IV in front of the ciphertext. The *WithoutPrivateKey and *Local pairs instead use the
 * fixed bytes from getPublicKey() as both key and IV and pass ciphertext around as text lists of
 * signed bytes. Each pair decodes only what its own encrypt method produced, because their padding
 * and framing differ.
 */
package cn.com.sellato.utilities;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

public class AES128CBC {
    /**
     * Returns a fixed 16-byte value, the length AES-128 needs for a key and CBC needs for an IV.
     */
    public static byte[] getPublicKey() throws Exception {
        return "CHANGE_ME_16BYTE".getBytes("utf-8");
    }
    public static byte[] generateIVorPrivateKey() throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return iv;
    }
    /**
     * With NoPadding, doFinal throws unless the plaintext is a multiple of 16 bytes; the key must
     * be a valid AES key length and iv must be 16 bytes.
     */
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
        // The UTF-8 byte count, not the char count, decides the padding: 20 bytes leave remainder
        // 4, so 12 single-byte spaces bring the total to 32; an exact multiple gets no padding.
        int length = plaintext.getBytes("utf-8").length % 16;
        if (length > 0) {
            plaintext = plaintext + StringUtils.repeat(" ", 16 - length);
        }
        return encryptAndGenerateIV(key, plaintext.getBytes("utf-8"));
    }
    public static byte[] encryptAndGenerateIV(byte[] key, byte[] plaintext) throws Exception {
        byte[] iv = generateIVorPrivateKey();
        byte[] encypt = encrypt(key, iv, plaintext);
        // The output is the 16-byte IV followed by the ciphertext, which descryptWithIV splits
        // apart again.
        byte[] result = new byte[iv.length + encypt.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encypt, 0, result, iv.length, encypt.length);
        return result;
    }
    public static byte[] descryptWithIV(byte[] key, byte[] ciphertextwithiv) throws Exception {
        System.out.println("ciphertextwithiv:" + ciphertextwithiv.length);
        // The input needs the IV plus at least one whole block, e.g. 48 bytes split into a 16-byte
        // IV and 32 bytes of ciphertext, while 16 or 20 bytes return null; any padding spaces stay
        // in the result.
        if (ciphertextwithiv.length < 32 || ciphertextwithiv.length % 16 != 0) {
            return null;
        }
        byte[] iv = new byte[16];
        byte[] ciphertext = new byte[ciphertextwithiv.length - 16];
        System.arraycopy(ciphertextwithiv, 0, iv, 0, 16);
        System.arraycopy(ciphertextwithiv, 16, ciphertext, 0, ciphertext.length);
        byte[] result = decrypt(key, iv, ciphertext);
        return result;
    }
    public static String decryptWithoutPrivateKey(String msg) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            byte[] raw = getPublicKey();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            byte[] iv = getPublicKey();
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            // Parses the comma-separated signed bytes that encryptWithoutPrivateKey emits, e.g.
            // "-12,87"; any token that is not a number makes Byte.parseByte throw, and the method
            // then returns null.
            String[] arr = msg.split(",");
            byte[] decode = new byte[arr.length];
            for (int i = 0; i < arr.length; i++) {
                decode[i] = Byte.parseByte(arr[i]);
            }
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] decrypt = cipher.doFinal(decode);
            String res = new String(decrypt);
            // Reads the header: one digit giving how many digits follow, then the char count, so
            // "15hello" followed by spaces yields lenlen 1, len 5 and "hello".
            int lenlen = Integer.parseInt(res.substring(0, 1));
            int len = Integer.parseInt(res.substring(1, 1 + lenlen));
            res = res.substring(lenlen + 1, len + 1 + lenlen);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String encryptWithoutPrivateKey(String msg) {
        // Prefixes the char count and the number of its digits, e.g. "hello" becomes "15hello", so
        // decryptWithoutPrivateKey can cut the padding off.
        String len = msg.length() + "";
        String lenlen = len.length() + "";
        msg = lenlen + len + msg;
        // Pads with spaces to whole 16-byte blocks, counted in platform-default bytes, e.g. 7
        // bytes get 9 spaces.
        int reminder = msg.getBytes().length % 16;
        if (reminder != 0) {
            for (int i = 0; i < 16 - reminder; i++) {
                msg += " ";
            }
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");                    //algorithm/mode/padding
            byte[] raw = getPublicKey();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            byte[] iv = getPublicKey();
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            byte[] encrypt = cipher.doFinal(msg.getBytes());
            // Arrays.toString gives "[a, b]"; removing the brackets and spaces leaves "a,b", the
            // form decryptWithoutPrivateKey splits.
            String res = Arrays.toString(encrypt).replace("[", "").replace("]", "").replace(" ", "");
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * @param message 要加密的字符串
     * @return 加密后的字符串
     * 利用这个方法加密的字符串一定能被另一个方法解密
     */
    public static String encryptLocal(String message) {
    	// Hex-encoding first turns the text into ASCII digits and spaces, so under
    	// ASCII-compatible charsets its char count matches its byte count when padding.
    	message = str2Hex(message);
        int len = message.length() % 16;
        StringBuffer sb = new StringBuffer(message);
        // Always appends 1 to 16 spaces: "123456" hexes to 17 chars, remainder 1, so 15 spaces
        // make 32; a length already divisible by 16 gains a full block of 16 spaces.
        while (16 - len != 0) {
            sb.append(" ");
            len++;
        }
        message = sb.toString();
        String res = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");                    //创建密码器
            byte[] raw = AES128CBC.getPublicKey();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");    //使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(raw));
            byte[] encrypt = cipher.doFinal(message.getBytes());
            res = Arrays.toString(encrypt).replace(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * @param password 要解密的字符串
     * @return 解密后的字符串
     * 解密由上一个加密方法加密的字符串
     */
    public static String descryptLocal(String password) {
    	if(password == null || "".equals(password.trim())) return null;
        String res = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");                    //创建解密器
            byte[] raw = AES128CBC.getPublicKey();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(raw));
            // Accepts the bracketed form from encryptLocal as well as a bare list, trimming each
            // value before parsing.
            String[] strs = password.replace("[", "").replace("]", "").split(",");
            byte[] encrypted = new byte[strs.length];
            for (int i = 0; i < strs.length; i++) {
                encrypted[i] = Byte.parseByte(strs[i].trim());
            }
            byte[] decrypt = cipher.doFinal(encrypted);
            res = new String(decrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The spaces that encryptLocal appended become trailing empty tokens when hex2str splits,
        // and String.split discards those, so the padding vanishes here.
        res = hex2str(res);
        return res;
    }
    
    /**
     * Each char becomes its hex code, separated by spaces and with no fixed width, e.g. "12" gives
     * "31 32"; trim drops the last separator.
     */
    public static String str2Hex(String str){
    	String hex = "";
    	for(int i=0;i<str.length();i++){
    		int ch = str.charAt(i);
    		hex += Integer.toHexString(ch) + " ";
    	}
    	hex = hex.trim();
    	return hex;
    }
    
    /**
     * Splits on single spaces and parses each token in base 16 back to a char; a run of inner
     * spaces would give an empty token, which parseInt rejects.
     */
    public static String hex2str(String hex){
    	String[] chs = hex.split(" ");
    	String str = "";
    	for(int i=0;i<chs.length;i++){
    		char ch = (char)Integer.parseInt(chs[i], 16);
    		str += ch;
    	}
    	return str;
    }
    
    public static void main(String[] args) throws Exception {
        String password = "123456";
        System.out.println("------0--------:" + password);
        String password1 = AES128CBC.encryptLocal(password);
        System.out.println("------1--------:" + password1);
        String password2 = AES128CBC.descryptLocal(password1);
        System.out.println("------2--------:" + password2);
        System.out.println("equal------:" + password.equals(password2));
    }
}
