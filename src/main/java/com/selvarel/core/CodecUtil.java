package com.selvarel.core;

import android.util.Base64;

class CodecUtil {
    public static String encodeBase64(byte[] bArr) {
        return Base64.encodeToString(bArr, 2);
    }

    public static byte[] decodeBase64(String str) {
        return Base64.decode(str, 2);
    }

    // IV built from the native MD5 of the reversed key: first 8 chars lower case, next 8 upper case
    public static byte[] deriveIv(String str) throws Exception {
        String md5 = NativeUtils.getMd5(new StringBuilder(str).reverse().toString());
        if (md5 == null) {
            return null;
        }
        String substring = md5.substring(0, 16);
        return (substring.substring(0, 8).toLowerCase() + substring.substring(8).toUpperCase()).getBytes("utf-8");
    }
}
