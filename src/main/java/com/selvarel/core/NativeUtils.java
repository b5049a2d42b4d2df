/*
 * Wraps the native library in synchronized static accessors. They return cipher transformation and
 * key-algorithm names, a public key, a dynamic key and an MD5 digest. init must run first with a
 * Context, and its result, kept in a static field, decides whether AESUtil takes the AES path.
 */
package com.selvarel.core;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;

public class NativeUtils {
    private static String init;
    private static NativeLib nativeLib = new NativeLib();

    public static synchronized String init(Context context) {
        init = nativeLib._mti(context.getAssets());
        return init;
    }

    static boolean isInitialized() {
        // Only the exact string "1" counts, so a null result before init returns false.
        return TextUtils.equals(init, "1");
    }

    public static synchronized String getPubRsa() {
        byte[] bytes = hexToBytes(nativeLib._mt0());
        if (bytes != null) {
            return new String(bytes, Charset.forName("utf-8"));
        }
        return null;
    }

    public static synchronized String getDynKey() {
        return nativeLib._mt1();
    }

    public static synchronized String getMd5(String content) {
        return nativeLib._mt2(content);
    }

    private static byte[] hexToBytes(String hex) {
        // Empty input gives null, and an odd length drops the last digit. For example, "4a"
        // becomes one byte, 4*16+10=74.
        if (hex.length() < 1) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            bytes[i] = (byte) ((Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16) * 16) + Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return bytes;
    }

    static synchronized String getCipherTransform() {
        return nativeLib._me0();
    }

    static synchronized String getCipherKeyAlgorithm() {
        return nativeLib._me1();
    }

    static synchronized String getRsaCipherTransform() {
        return nativeLib._mc0();
    }

    static synchronized String getRsaKeyAlgorithm() {
        return nativeLib._mc1();
    }
}
