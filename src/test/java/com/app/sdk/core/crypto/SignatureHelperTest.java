/*
 * Pins the signing and encryption helpers to fixed outputs: a parameter digest, an AES round trip
 * with a fixed key, and an RSA encryption that is checked by decrypting it with a private key read
 * from a stub file. The RSA test takes the public key from the app manifest, and both file paths
 * are relative, so the tests must run from the module root.
 */
package com.app.sdk.core.crypto;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.Test;

/** The request signature, the login's RSA and the secret's AES: the contract the server reproduces. */
public class SignatureHelperTest {

    @Test
    public void digestSortsParamsAndKeysThemWithTheSecret() {
        Map<String, Object> params = new HashMap<String, Object>();
        // b is inserted before a, and one value is a String and one an Integer, so the expected
        // digest shows that digestParams sorts by key and turns each value into text itself.
        params.put("b", "x y");
        params.put("a", 1);
        // base64 of the hex MD5 of "key&a=1&b=x y"
        assertEquals("OTU3YjJkZDllZjU1OTMxOTVkODhmZDM0NDAwNjU5Y2E=",
                SignatureHelper.getInstance().digestParams(params, "key"));
    }

    @Test
    public void aesUsesTheFixedIvBothWays() throws Exception {
        // AesUtil encrypts and SignatureHelper decrypts with the same 16-character key, so the two
        // classes must agree on mode, padding and IV; the exact ciphertext also pins the IV.
        assertEquals("Ed1Un87JfFhBgot00KHt1F==", AesUtil.encrypt("secret-42", "0123456789abcdef"));
        assertEquals("secret-42", SignatureHelper.decryptAes("Ed1Un87JfFhBgot00KHt1F==", "0123456789abcdef"));
    }

    @Test
    public void rsaPasswordOpensWithTheServersPrivateKey() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        // The (?s) flag lets .* cross line breaks, so the whole manifest is replaced by the value
        // attribute after the dhf_key name; with no match, replaceAll returns the manifest text
        // unchanged.
        String publicKey = manifest.replaceAll("(?s).*\"dhf_key\"\\s+android:value=\"([^\"]+)\".*", "$1");
        SignatureHelper helper = new SignatureHelper();
        helper.setPublicKey(publicKey);
        String sealed = helper.encryptRsa("pa55word");

        // trim drops a trailing newline, which the basic Base64 decoder would reject.
        byte[] der = Base64.getDecoder().decode(new String(Files.readAllBytes(Paths.get("stubs/server/dhf_key.pk8.b64")), "UTF-8").trim());
        // The PKCS#1 padding here must match what encryptRsa used, or doFinal fails.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
        assertEquals("pa55word", new String(cipher.doFinal(Base64.getDecoder().decode(sealed)), "UTF-8"));
    }
}
