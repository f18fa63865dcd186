/*
 * Stand-in for the Alipay SDK's order signer (com.alipay.android.app.lib.Rsa). No real merchant
 * key exists here, so it signs with a digest of the order and the key text, enough for the
 * stand-in AliPay, which checks nothing.
 */
package com.alipay.android.app.lib;

import android.util.Base64;

import java.security.MessageDigest;

public class Rsa {

	public static String sign(String content, String privateKey) {
		try {
			// The SDK's sign makes an RSA signature (SHA1withRSA) with the private key, while this
			// one only hashes the content and the key text together.
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(content.getBytes("UTF-8"));
			digest.update(privateKey.getBytes("UTF-8"));
			return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
