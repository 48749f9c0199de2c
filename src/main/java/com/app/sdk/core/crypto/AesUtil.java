/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Both directions build the key from the same string and use the same IV from
 * ivSpec, so a value decrypts only with the key it was encrypted with.
 */
package com.app.sdk.core.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
	public static String encrypt(String str, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher= Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key string's bytes in the platform default charset are the raw AES key, so they must
        // be 16, 24 or 32 bytes long or init throws InvalidKeyException.
        SecretKeySpec skeySpec=new SecretKeySpec(key.getBytes(), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec());
        // Padding rounds up to whole 16-byte blocks: a 5-byte UTF-8 text gives 16 bytes of
        // ciphertext, which is 24 Base64 characters.
        return org.apache.commons.codec.binary.Base64.encodeBase64String(cipher.doFinal(str.getBytes("UTF-8")));
	}

    private static AlgorithmParameterSpec ivSpec() {
        return new IvParameterSpec(new byte[]{10, 1, 11, 5, 12, 4, 15, 7, 13, 9, 23, 3, 2, 14, 8, 12});
    }

    public static String decrypt(String str, String key) {
        try {
            Cipher cipher= Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec skeySpec=new SecretKeySpec(key.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec());
            return new String(cipher.doFinal(org.apache.commons.codec.binary.Base64.decodeBase64(str)), "UTF-8");
        } catch (Throwable t) {
            // Any failure, such as bad Base64, a wrong key or bad padding, reaches the caller
            // unchanged even though decrypt declares no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
