package com.uni.s668w.opensdk.utils;

import android.content.Context;

import com.norbenix.sdkframework.utils.LogUtil;

/**
 * Default uncaught-exception handler: logs the crash, then hands it on to the handler that was the
 * default before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstence() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the first previous handler, so the crash is never handed to itself.
        if (current != this) {
            previousHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.e("crash in thread " + thread.getName(), ex);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
