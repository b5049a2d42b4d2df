/*
 * Static helpers that look up resources by name at run time instead of through R, and that read
 * screen, app, channel and network facts as strings. getPostData builds a form-encoded body from a
 * map. Every resource getter goes through getResId, so all of them search the app's own package.
 */
package com.uni.s668w.opensdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.uni.s668w.opensdk.app.S668UniSdkApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 按名称查找资源，以及设备、应用信息
 */
public class CommOpenUtils {

    /**
     * getIdentifier returns 0 when no resource has that name and type. The id getters pass that 0
     * on, while getDrawable and getStringId give it to a loader that throws
     * Resources.NotFoundException.
     */
    private static int getResId(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getLyoutId(Context ctx, String name) {
        return getResId(ctx, name, "layout");
    }

    public static int getVId(Context ctx, String name) {
        return getResId(ctx, name, "id");
    }

    public static int getStyleId(Context ctx, String name) {
        return getResId(ctx, name, "style");
    }

    public static Drawable getDrawable(Context ctx, String name) {
        return ctx.getDrawable(getResId(ctx, name, "drawable"));
    }

    /**
     * 返回字符串资源的文本
     */
    public static String getStringId(Context ctx, String name) {
        return ctx.getResources().getString(getResId(ctx, name, "string"));
    }

    /**
     * 屏幕尺寸 "宽x高"
     */
    public static String getScreenSize(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // For example, a screen 1080 pixels wide and 2340 high gives "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getScreenDpi(Context ctx) {
        return "" + ctx.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 应用名称
     */
    public static String getGameAppName(Context ctx) {
        // Concatenating with "" turns the CharSequence label into a String.
        return "" + ctx.getApplicationInfo().loadLabel(ctx.getPackageManager());
    }

    /**
     * 渠道id（来自配置文件 s668uniconfig.json）
     */
    public static String getChannelByFile(Context ctx) {
        // When no config is set, the channel id comes back empty instead of raising a
        // NullPointerException.
        if (S668UniSdkApplication.s668UniConfigBean == null) {
            return "";
        }
        return S668UniSdkApplication.s668UniConfigBean.getChannelId();
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    /**
     * 拼接 "k=v&k2=v2"，值做 UTF-8 URL 编码
     */
    public static String getPostData(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // A null map gives an empty body.
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair but the first, so {a=1, b="x y"} gives
            // "a=1&b=x+y", in the map's iteration order.
            if (sb.length() > 0) {
                sb.append("&");
            }
            // A null value is sent as empty, for example "k=". Only values are encoded; keys are
            // appended as they are.
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 总是支持
            }
            sb.append(entry.getKey()).append("=").append(value);
        }
        return sb.toString();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected yet, counts as unavailable.
        return info != null && info.isConnected();
    }
}
