package com.uni.s668w.opensdk.utils;

import android.content.Context;

import com.norbenix.sdkframework.utils.LogUtil;

// This build holds no Baidu SDK: initBaiDuSdk only keeps the application context and logs.
public class BaiDuUtils {
    private static final BaiDuUtils INSTANCE = new BaiDuUtils();

    private Context context;

    private BaiDuUtils() {
    }

    public static BaiDuUtils getInstance() {
        return INSTANCE;
    }

    public void initBaiDuSdk(Context ctx) {
        context = ctx.getApplicationContext();
        LogUtil.i("initBaiDuSdk: no Baidu SDK in this build");
    }
}
