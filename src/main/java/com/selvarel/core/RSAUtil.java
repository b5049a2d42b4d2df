package com.selvarel.core;

public class RSAUtil {
    public static String encrypt(String str, String str2) throws Exception {
        return NativeUtils.getDynKey().length() == 1 ? RsaEncrypter.encrypt(str, str2) : AesCipher.encryptRsa(str, str2, NativeUtils.getRsaCipherTransform(), NativeUtils.getRsaKeyAlgorithm());
    }
}
