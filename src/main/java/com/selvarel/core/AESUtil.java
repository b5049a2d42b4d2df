package com.selvarel.core;

public class AESUtil {
    public static String encrypt(String str, String str2) throws Exception {
        if (NativeUtils.isIs()) {
            return AesCipher.encryptAes(str, str2, NativeUtils.getCipherTransform(), NativeUtils.getCipherKeyAlgorithm());
        }
        return RsaFallbackCipher.encrypt(str, str2);
    }

    public static String decrypt(String str, String str2) throws Exception {
        if (NativeUtils.isIs()) {
            return AesCipher.decryptAes(str, str2, NativeUtils.getCipherTransform(), NativeUtils.getCipherKeyAlgorithm());
        }
        // Without native init the fallback path encrypts instead of decrypting
        return RsaFallbackCipher.encryptDefault(str, str2);
    }
}
