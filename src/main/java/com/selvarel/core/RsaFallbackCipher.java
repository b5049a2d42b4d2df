package com.selvarel.core;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

class RsaFallbackCipher {
    public static String encrypt(String str, String str2) throws Exception {
        RSAPublicKey rSAPublicKey = (RSAPublicKey) KeyFactory.getInstance(NativeUtils.getCipherTransform()).generatePublic(new X509EncodedKeySpec(CodecUtil.decodeBase64(str2)));
        Cipher instance = Cipher.getInstance(NativeUtils.getCipherTransform());
        instance.init(1, rSAPublicKey);
        return CodecUtil.encodeBase64(instance.doFinal(str.getBytes("UTF-8")));
    }

    public static String encryptDefault(String str, String str2) throws Exception {
        return encrypt(str, str2);
    }
}
