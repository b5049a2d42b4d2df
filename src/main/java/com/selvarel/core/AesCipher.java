/*
 * Performs the symmetric and public-key cipher work. Symmetric encryption and decryption use the
 * key string's bytes as the key and an IV derived from that same key. Public-key encryption builds
 * its key from a Base64 X.509 encoding. All ciphertext is passed in and out as unwrapped Base64.
 */
package com.selvarel.core;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesCipher {
    public static String encryptAes(String content, String key, String transformation, String algorithm) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        // The key string supplies both the key bytes and the IV, so decryptAes must receive the
        // identical key to rebuild the same IV.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), algorithm), new IvParameterSpec(CodecUtil.deriveIv(key)));
        return CodecUtil.encodeBase64(cipher.doFinal(content.getBytes("utf-8")));
    }

    public static String decryptAes(String content, String key, String transformation, String algorithm) throws Exception {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(CodecUtil.deriveIv(key));
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), algorithm);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        return new String(cipher.doFinal(CodecUtil.decodeBase64(content)), "utf-8");
    }

    public static String encryptRsa(String content, String publicKey, String transformation, String algorithm) throws Exception {
        // The public key arrives as Base64 of an X.509 encoding and is decoded before the key
        // factory builds it.
        PublicKey rsaPublicKey = KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(CodecUtil.decodeBase64(publicKey)));
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
        return CodecUtil.encodeBase64(cipher.doFinal(content.getBytes("UTF-8")));
    }
}
