package com.selvarel.core;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesCipher {
    public static String encryptAes(String str, String str2, String str3, String str4) throws Exception {
        Cipher instance = Cipher.getInstance(str3);
        instance.init(1, new SecretKeySpec(str2.getBytes("utf-8"), str4), new IvParameterSpec(CodecUtil.deriveIv(str2)));
        return CodecUtil.encodeBase64(instance.doFinal(str.getBytes("utf-8")));
    }

    public static String decryptAes(String str, String str2, String str3, String str4) throws Exception {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(CodecUtil.deriveIv(str2));
        SecretKeySpec secretKeySpec = new SecretKeySpec(str2.getBytes(), str4);
        Cipher instance = Cipher.getInstance(str3);
        instance.init(2, secretKeySpec, ivParameterSpec);
        return new String(instance.doFinal(CodecUtil.decodeBase64(str)), "utf-8");
    }

    public static String encryptRsa(String str, String str2, String str3, String str4) throws Exception {
        RSAPublicKey rSAPublicKey = (RSAPublicKey) KeyFactory.getInstance(str4).generatePublic(new X509EncodedKeySpec(CodecUtil.decodeBase64(str2)));
        Cipher instance = Cipher.getInstance(str3);
        instance.init(1, rSAPublicKey);
        return CodecUtil.encodeBase64(instance.doFinal(str.getBytes("UTF-8")));
    }
}
