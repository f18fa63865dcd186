package stubserver;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The servers' side of the app's crypto: DES/CBC/PKCS5 with the 8-byte key as IV, hex in upper
 * case, and the MD5 signs.
 */
final class Crypto {

	private Crypto() {
	}

	static String encrypt(String text, String key) throws Exception {
		return hex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("GBK")));
	}

	/**
	 * The app encrypts its GBK bytes.
	 */
	static String decrypt(String hex, String key) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), "GBK");
	}

	static String md5(String text) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes()));
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = key.getBytes("GBK");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k));
		return cipher;
	}

	private static String hex(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (byte b : bytes)
			out.append(String.format("%02X", b & 0xff));
		return out.toString();
	}
}
