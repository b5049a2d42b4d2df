/*
 * Declares the JNI entry points backed by the bundled native library, which is loaded once when
 * the class initializes. NativeUtils wraps each method.
 */
package com.selvarel.core;

import android.content.res.AssetManager;

public class NativeLib {
    public native String _mc0();

    public native String _mc1();

    public native String _me0();

    public native String _me1();

    public native String _mt0();

    public native String _mt1();

    public native String _mt2(String content);

    public native String _mti(AssetManager assetManager);

    static {
        System.loadLibrary("668CpsYn");
    }
}
