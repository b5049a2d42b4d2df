/*
 * Routes string encryption and decryption by native initialization state. Once NativeUtils.init
 * has stored "1", both directions use AES with a transformation and key algorithm supplied by the
 * native library. Otherwise RsaFallbackCipher handles both directions.
 */
package com.selvarel.core;

public class AESUtil {
    public static String encrypt(String content, String key) throws Exception {
        if (NativeUtils.isInitialized()) {
            return AesCipher.encryptAes(content, key, NativeUtils.getCipherTransform(), NativeUtils.getCipherKeyAlgorithm());
        }
        return RsaFallbackCipher.encrypt(content, key);
    }

    public static String decrypt(String content, String key) throws Exception {
        if (NativeUtils.isInitialized()) {
            return AesCipher.decryptAes(content, key, NativeUtils.getCipherTransform(), NativeUtils.getCipherKeyAlgorithm());
        }
        // Without native init the fallback path encrypts instead of decrypting
        return RsaFallbackCipher.encryptDefault(content, key);
    }
}
