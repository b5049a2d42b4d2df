/*
 * HotFix.fixDexFile calls it once the patches are loaded or when there are none.
 */
package com.uni.s668w.opensdk.interfaces;

public interface LoadFixListener {
    void callBack();
}
