/*
 * Reads the SDK's JSON config from the app's assets into an S668UniConfigBean.
 */
package com.uni.s668w.opensdk.utils;

import android.content.Context;

import com.norbenix.sdkframework.utils.LogUtil;
import com.uni.s668w.opensdk.bean.S668UniConfigBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OpenUtils {

    /**
     * Reads the game's config from assets/fileName. Null when the file is missing, unreadable, or
     * lacks one of the five keys.
     */
    public static S668UniConfigBean getConfigForAssets(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            // The whole file is buffered and decoded as UTF-8 before parsing, since JSONObject
            // needs the complete text.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // The keys are read in the bean constructor's argument order; getString also turns a
            // numeric value into its text.
            return new S668UniConfigBean(json.getString("gameId"), json.getString("channelId"),
                    json.getString("refer"), json.getString("appkey"), json.getString("sdkver"));
        } catch (Exception e) {
            LogUtil.e("getConfigForAssets " + fileName + " failed", e);
            return null;
        } finally {
            // The stream is closed whether or not parsing succeeded; a failure to close is ignored
            // because the result is already decided.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
