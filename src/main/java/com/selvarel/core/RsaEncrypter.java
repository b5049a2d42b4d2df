/*
 * Encrypts a string with a Base64 X.509 public key and returns unwrapped Base64 ciphertext. Both
 * the key factory algorithm and the cipher transformation come from
 * NativeUtils.getCipherTransform.
 */
package com.selvarel.core;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

class RsaEncrypter {
    public static String encrypt(String content, String publicKey) throws Exception {
        PublicKey rsaPublicKey = KeyFactory.getInstance(NativeUtils.getCipherTransform()).generatePublic(new X509EncodedKeySpec(CodecUtil.decodeBase64(publicKey)));
        Cipher cipher = Cipher.getInstance(NativeUtils.getCipherTransform());
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
        return CodecUtil.encodeBase64(cipher.doFinal(content.getBytes("UTF-8")));
    }
}
