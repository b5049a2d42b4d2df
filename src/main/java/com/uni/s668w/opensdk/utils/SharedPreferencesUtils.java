/*
 * Stores and reads the SDK's strings in one shared-preferences file, which each call opens again
 * by name.
 */
package com.uni.s668w.opensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储（文件 com.s668unisdk）
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "com.s668unisdk";

    public static void setString(Context ctx, String key, String value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        // commit writes to disk before it returns, so the calling thread waits for the write.
        edit.commit();
    }

    /**
     * 没有保存过返回 ""
     */
    public static String getString(Context ctx, String key) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, "");
    }
}
