/*
 * Static helpers for DES in CBC mode with PKCS5 padding and for MD5 digests, all returned as
 * upper-case hex. DesEncrypt turns GBK text into hex and DesDecrypt turns that hex back into text.
 * Both use the key's GBK bytes as the key and as the IV, so a string only decrypts with the key
 * that encrypted it.
 */
package fenvatro.middleware.util;

import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密工具：DES/CBC加解密（密钥同时作为向量，结果为大写十六进制）和MD5摘要
 */
public class Algorithm {

	/**
	 * digest(byte[]) adds its argument before finishing, and the array built here is empty. The
	 * hex therefore covers only str's bytes in the platform charset.
	 */
	public static String Md5Encrypt(String str) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(str.getBytes());
		return toHexString(md.digest(new StringBuffer().toString().getBytes(
				"GBK")));
	}

	public static String DesEncrypt(String str, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec needs at least 8 key bytes and uses the first 8. The IV below is the whole
		// key array, and CBC expects it to be one 8-byte block.
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("GBK"));
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE,
				secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(
						key.getBytes("GBK")));
		return toHexString(cipher.doFinal(str.getBytes("GBK")));
	}

	public static String DesDecrypt(String str, String key) throws Exception {
		byte[] buffer = convertHexString(str);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("GBK"));
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE,
				secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(
						key.getBytes("GBK")));
		buffer = cipher.doFinal(buffer);
		return new String(buffer);
	}


	/**
	 * Two hex digits make one byte, so "0AFF" gives {10, -1}. A trailing odd digit is ignored, and
	 * a non-hex pair throws NumberFormatException.
	 */
	private static byte[] convertHexString(String hex) {
		byte digest[] = new byte[hex.length() / 2];
		for (int i = 0; i < digest.length; i++) {
			String byteString = hex.substring(2 * i, 2 * i + 2);
			int byteValue = Integer.parseInt(byteString, 16);
			digest[i] = (byte) byteValue;
		}
		return digest;
	}

	private static String toHexString(byte b[]) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff keeps negative bytes positive: byte -1 gives "ff", and byte 10
			// gives "a", which is padded to "0a" below.
			String byteHex = Integer.toHexString(0xff & b[i]);
			if (byteHex.length() < 2)
				byteHex = "0" + byteHex;
			hexString.append(byteHex);
		}
		return hexString.toString().toUpperCase(Locale.ENGLISH);
	}
}
