/*
 * Public-key encrypts through RsaEncrypter when the native dynamic key has length one. Otherwise
 * it uses AesCipher.encryptRsa with the native RSA names.
 */
package com.selvarel.core;

public class RSAUtil {
    public static String encrypt(String content, String publicKey) throws Exception {
        return NativeUtils.getDynKey().length() == 1 ? RsaEncrypter.encrypt(content, publicKey) : AesCipher.encryptRsa(content, publicKey, NativeUtils.getRsaCipherTransform(), NativeUtils.getRsaKeyAlgorithm());
    }
}
