/*
 * Encrypts a string with AES under a key derived from a password and returns the ciphertext as
 * text: deriveKey turns the password into a 128-bit key, aesEncrypt runs the cipher, and encrypt
 * writes each ciphertext byte as two characters. Checked crypto failures become CryptoException
 * carrying a numeric code.
 */
package com.melnodex.driver.common;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {

	public static String encrypt(String pwd, String content) {
		String strEncryptedData = content;
		try {
			// Both strings go through getBytes with the platform default charset; a null pwd or
			// content throws NullPointerException, which this catch does not take.
			byte nEncryptedData[] = aesEncrypt(deriveKey(pwd.getBytes()), content.getBytes());
			if (nEncryptedData == null) {
				strEncryptedData = "";
			} else {
				String strBase = "0123456789ABCDEFGHIJKLNMOPQRSTUVWXYZ~!@";
				StringBuffer strbuf = new StringBuffer(nEncryptedData.length * 2);
				for (int i = 0; i < nEncryptedData.length; i++) {
					// The shift binds tighter than the mask, so each byte gives its high nibble
					// then its low nibble, each 0 to 15, and only the first sixteen characters of
					// strBase appear; byte -1 gives 15 and 15 although the shift keeps the sign.
					strbuf.append(strBase.charAt(nEncryptedData[i] >> 4 & 0xF)).append(strBase.charAt(nEncryptedData[i] & 0xF));
				}

				strEncryptedData = strbuf.toString();
			}
		} catch (CryptoException e) {
			// on failure the content is returned unchanged
		}
		return strEncryptedData;
	}

	private static byte[] deriveKey(byte seed[]) throws CryptoException {
		KeyGenerator kgen;
		try {
			kgen = KeyGenerator.getInstance("AES");
			SecureRandom sr = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			} else {
				sr = SecureRandom.getInstance("SHA1PRNG");
			}

			// The password bytes seed the generator before KeyGenerator.init uses it, so the key
			// comes from that seeded generator, whose provider is chosen by SDK level.
			sr.setSeed(seed);
			kgen.init(128, sr);
			SecretKey skey = kgen.generateKey();
			return skey.getEncoded();
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e.getMessage(), 5950);
		} catch (NoSuchProviderException e) {
			throw new CryptoException(e.getMessage(), 5981);
		}
	}

	private static byte[] aesEncrypt(byte[] key, byte[] srcData) throws CryptoException {
		SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
			return cipher.doFinal(srcData);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException(e.getMessage(), 5940);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e.getMessage(), 5941);
		} catch (InvalidKeyException e) {
			throw new CryptoException(e.getMessage(), 5942);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(e.getMessage(), 5943);
		} catch (BadPaddingException e) {
			throw new CryptoException(e.getMessage(), 5944);
		}
	}
}
