/*
 * Builds request signatures and encrypts data. signParams and digestParams both take an MD5 hex
 * digest of a key followed by sorted key=value pairs, then Base64-encode that hex text. encryptRsa
 * encrypts a string with the RSA key in publicKey, and decryptAes passes through to AesUtil.
 */
package com.app.sdk.core.crypto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class SignatureHelper {
	private static SignatureHelper instance = null;
    /**
     * Base64 of an X.509-encoded RSA public key, decoded again on every encryptRsa call;
     * setPublicKey replaces it.
     */
    String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9DgbP9r1HYOLFcrfGMylTAJNz/V2zMCwchqnnyq11g/wMRAePtujgXUwBygt/yAIWrOdQ2LFfWSgS5zHJ1QJxuEUHcR6t+ODNefA6yOLyoTHg7psZtO3tEdhwAAm6wOD4wGu0utoHj4b7k3z4b42xUe1FXiq+OFxWiM908V3CLwIDAQAB";

    public static SignatureHelper getInstance() {
		if (instance == null) {
			instance = new SignatureHelper();
		}
		return instance;
	}

    public static String decryptAes(String str, String key) {
        return AesUtil.decrypt(str, key);
    }

	public static String randomNonce() {
		return org.apache.commons.lang3.RandomStringUtils.random(16, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
	}

	@SuppressWarnings({ "serial", "unchecked" })
	public static String signParams(Map<String, String> map, String ak){
		StringBuffer buffer;
		
		if(map != null && map.size() > 0){
			try {
				List<String> keys = new ArrayList<String>();
				for (String key : map.keySet()) {
					// An existing sig entry is left out of the digest, so re-signing a signed map
					// gives the same signature.
					if(!key.equals("sig")){
						keys.add(key);
					}
				}
				// Keys sort by String.compareTo: the map {b=2, a=1} with ak K is signed over the
				// text K&a=1&b=2.
				Collections.sort(keys);
				buffer = new StringBuffer();
				buffer.append(ak);
				for (String key : keys) {
					buffer.append("&" + key + "=");
					buffer.append(map.get(key));
				}
				String sig = org.apache.commons.codec.digest.DigestUtils.md5Hex(buffer.toString());
				// The 32-character hex digest is Base64-encoded as text, which gives 44
				// characters.
				sig=org.apache.commons.codec.binary.Base64.encodeBase64String(sig.getBytes("UTF-8"));
				
				
				/**===========このコードはtry,catch処理のに囲んでくれないとエラーが出る===========**/
				/*** URLEncoded ***/
				map.put("sig", sig);
				// sig was just written into the caller's map, so the map must be mutable. The
				// query below walks keySet in the map's own order, with sig included.
				StringBuffer copy = new StringBuffer();
			
				for (String key : map.keySet()) {
					// Values of config and maxMsgList go in as they are, and all other values are
					// form URL-encoded. Any exception in this block is printed and the method
					// returns null.
					if(key.equals("config") || key.equals("maxMsgList")){
						copy.append(key + "=" + map.get(key) + "&");
					}else{
						copy.append(key + "=" + URLEncoder.encode(map.get(key), "UTF-8") + "&");
					}				
				}
				// Drops the trailing &; the map holds at least sig, so the buffer is never empty.
				return copy.substring(0, copy.length()-1);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Builds the same digest text as signParams, but values come from toString, a sig key is not
	 * skipped and nothing is URL-encoded. An empty map digests to just apikey&.
	 */
	public final String digestParams(Map<String, Object> params, String apikey) {
		List<Map.Entry<String, Object>> maps = new ArrayList<Map.Entry<String, Object>>(params.entrySet());
		Collections.sort(maps, new EntryKeyComparator(this));
		StringBuilder builder = new StringBuilder();
		builder.append(apikey + "&");
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, Object> entry : maps) {
				builder.append(entry.getKey()).append("=");
				builder.append(entry.getValue()).append("&");
			}
			builder.deleteCharAt(builder.length() - 1);
		}
		return org.apache.commons.codec.binary.Base64.encodeBase64String(org.apache.commons.codec.digest.DigestUtils.md5Hex(builder.toString()).getBytes());
	}

    public final void setPublicKey(String str){
        publicKey = str;
    }
	
	public final String encryptRsa(String password) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// PKCS#1 padding allows at most the key length minus 11 bytes of input; longer text makes
		// doFinal throw IllegalBlockSizeException.
		byte[] data = password.toString().getBytes("UTF-8");
        byte[] value = org.apache.commons.codec.binary.Base64.decodeBase64(publicKey);
		X509EncodedKeySpec spec = new X509EncodedKeySpec(value);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(spec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return org.apache.commons.codec.binary.Base64.encodeBase64String(cipher.doFinal(data));
	}
}
