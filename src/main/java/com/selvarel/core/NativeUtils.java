package com.selvarel.core;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;

public class NativeUtils {
    private static String init;
    private static NativeLib nativeLib = new NativeLib();

    public static synchronized String init(Context context) {
        String _mti;
        _mti = nativeLib._mti(context.getAssets());
        init = _mti;
        return _mti;
    }

    static boolean isIs() {
        return TextUtils.equals(init, "1");
    }

    public static synchronized String getPubRsa() {
        byte[] hexToBytes = hexToBytes(nativeLib._mt0());
        if (hexToBytes != null) {
            return new String(hexToBytes, Charset.forName("utf-8"));
        }
        return null;
    }

    public static synchronized String getDynKey() {
        return nativeLib._mt1();
    }

    public static synchronized String getMd5(String str) {
        return nativeLib._mt2(str);
    }

    private static byte[] hexToBytes(String str) {
        if (str.length() < 1) {
            return null;
        }
        byte[] bArr = new byte[(str.length() / 2)];
        for (int i = 0; i < str.length() / 2; i++) {
            int i2 = i * 2;
            int i3 = i2 + 1;
            bArr[i] = (byte) ((Integer.parseInt(str.substring(i2, i3), 16) * 16) + Integer.parseInt(str.substring(i3, i2 + 2), 16));
        }
        return bArr;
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
