/*
 * Wraps android.util.Log so every message goes out under one fixed tag, prefixed with the calling
 * thread, source file, line and method found by walking the current stack. The static helpers i,
 * d, v, w and e all funnel into print, which drops everything while OPEN_LOG is false and
 * otherwise lazily builds one shared instance whose only job is that stack lookup. checkOpenLog
 * can switch output on from a marker file on external storage, and checkDeviceUUID separately
 * persists a random identifier.
 */
package com.norbenix.sdkframework.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class LogUtil {

    /**
     * Global switch read by print and isLogOpen; it starts true, and checkOpenLog is the only code
     * here that assigns it, always to true.
     */
    private static boolean OPEN_LOG = true;

    /**
     * Shared instance created on the first print call; print uses it only for getFunctionName, and
     * its mClassName starts every location prefix.
     */
    private static LogUtil log;

    public static boolean isLogOpen() {
        return OPEN_LOG;
    }

    /**
     * 分包Tag标志
     */
    public static final String tag = "s668Unisdk";

    /**
     * 分包类名称
     */
    private String mClassName;

    /**
     * 初始化 LogUtil 返回一个LogUtil对象
     *
     * @param mClassName mClassName 分包类名称
     */
    private LogUtil(String mClassName) {
        this.mClassName = mClassName;
    }


    /**
     * Writes a random UUID to config/DeviceUUID under the app's external files directory, only
     * when that file is absent. An existing file is never overwritten, so the value stays the same
     * across launches. Write errors are swallowed and may leave no file, as does external storage
     * that is not available.
     */
    public static void checkDeviceUUID(Context context) {

        File configPath = context.getExternalFilesDir("config");
        if (configPath == null) {
            return;
        }
        if (!configPath.exists()) {
            // The mkdirs result is not checked; if the directory still cannot be made, the
            // FileOutputStream below throws and the IOException is swallowed.
            configPath.mkdirs();
        }

        File uuidFile = new File(configPath, "DeviceUUID");
        if (uuidFile.exists()) {
            return;
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(uuidFile);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            bw.write(UUID.randomUUID().toString());
            // Closing the writer flushes the UUID text and closes the underlying stream; the
            // finally block closes the stream again to cover an exception thrown before this line,
            // and a second close of a FileOutputStream has no effect.
            bw.close();

        } catch (IOException e) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }


    public static void checkOpenLog() {
        // The external storage check below runs only while OPEN_LOG is false.
        if (OPEN_LOG) {//默认已经开启
            return;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sd = null;
            try {
                sd = Environment.getExternalStorageDirectory();
                if (sd != null && sd.exists() && sd.canRead()) {
                    // Only the presence of a file named s668LogOpen at the root of external
                    // storage matters, not its content; once found, output stays on for the rest
                    // of the process.
                    if (new File(sd, "s668LogOpen").exists()) {
                        OPEN_LOG = true;
                        Log.e(tag, "open log...");
                        return;
                    }
                }
            } catch (Exception e) {
                Log.e(tag, "checkOpenLog", e);
            }
        }
        // Reached when storage is not mounted or unreadable, the marker is absent, or the lookup
        // threw; the flag keeps its value.
        Log.i(tag, "use def log");
    }

    /**
     * 获取函数所在调用堆栈的位置。
     *
     * @return 返回位置信息，例如：mClassName[ main: MainActivity.java:10 onCreate ]
     */
    private String getFunctionName() {
        // Frames are scanned from the top: native frames, java.lang.Thread frames such as
        // getStackTrace itself, and frames of this class (this method, print and the public
        // helpers) are skipped, so the first remaining frame is the code that called LogUtil. If
        // every frame is skipped, null comes back and print logs the bare message.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(getClass().getName())) {
                continue;
            }
            return mClassName + "[ " + Thread.currentThread().getName() + ": "
                    + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName()
                    + " ]";
        }
        return null;
    }

    public static void i(Object str) {
        print(Log.INFO, str);
    }

    public static void d(Object str) {
        print(Log.DEBUG, str);
    }

    public static void v(Object str) {
        print(Log.VERBOSE, str);
    }

    public static void w(Object str) {
        print(Log.WARN, str);
    }

    public static void w(Object str, Throwable throwable) {
        print(Log.WARN, str, throwable);
    }


    public static void e(Object str) {
        print(Log.ERROR, str);
    }

    public static void e(Object str, Throwable throwable) {
        print(Log.ERROR, str, throwable);
    }


    /**
     * @param level   log 等级
     * @param message log 日志
     */
    private static void print(int level, Object message) {
        print(level, message, null);
    }

    /**
     * @param level   log 等级
     * @param message log 日志
     * @param e       异常
     */
    private static void print(int level, Object message, Throwable e) {
        if (!OPEN_LOG) { // 如果打印 log 信息的 Flag 没有打开就直接返回
            return;
        }
        if(log == null) {
            log = new LogUtil("@ma602@");
        }
        String name = log.getFunctionName();
        if (name != null) {
            // String concatenation turns the message into a String here, so a null message becomes
            // the text null once a location was found.
            message = name + " - " + message;
        }
        // Levels other than the five Log constants below fall to default and write nothing; e may
        // be null, which Log accepts as no throwable.
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, message.toString(), e);
                break;
            case Log.INFO:
                Log.i(tag, message.toString(), e);
                break;
            case Log.VERBOSE:
                Log.v(tag, message.toString(), e);
                break;
            case Log.WARN:
                Log.w(tag, message.toString(), e);
                break;
            case Log.ERROR:
                Log.e(tag, message.toString(), e);
                break;
            default:
                break;
        }
    }

}
