package com.selvarel.core;

import android.util.Base64;

class CodecUtil {
    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    // IV built from the native MD5 of the reversed key: first 8 chars lower case, next 8 upper case
    public static byte[] deriveIv(String key) throws Exception {
        String md5 = NativeUtils.getMd5(new StringBuilder(key).reverse().toString());
        if (md5 == null) {
            return null;
        }
        String substring = md5.substring(0, 16);
        return (substring.substring(0, 8).toLowerCase() + substring.substring(8).toUpperCase()).getBytes("utf-8");
    }
}
