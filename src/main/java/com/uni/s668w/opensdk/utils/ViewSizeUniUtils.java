/*
 * Sizes a view from numbers taken from a design 1080 pixels wide. Width, height, margins and
 * padding are each multiplied by the screen's short side divided by 1080, then set on the view.
 */
package com.uni.s668w.opensdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按 1080 像素宽的设计稿设置控件大小，按屏幕短边缩放
 */
public class ViewSizeUniUtils {

    private static final float DESIGN_WIDTH = 1080f;

    public static void setSizeFC(Activity activity, View view, int w, int h,
                                 int marginLeft, int marginTop, int marginRight, int marginBottom,
                                 int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Using the short side gives the same scale in portrait and landscape; on a 720x1280
        // screen the scale is 720/1080 ≈ 0.667, so w=300 becomes 200.
        float scale = Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
        // 负数（MATCH_PARENT / WRAP_CONTENT）不缩放
        int width = w > 0 ? (int) (w * scale) : w;
        int height = h > 0 ? (int) (h * scale) : h;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that is not yet in a layout has no params; creating MarginLayoutParams lets the
        // margins below still apply.
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        // Other params types keep only the new size, with no margins.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins((int) (marginLeft * scale), (int) (marginTop * scale),
                    (int) (marginRight * scale), (int) (marginBottom * scale));
        }
        view.setLayoutParams(params);
        view.setPadding((int) (paddingLeft * scale), (int) (paddingTop * scale),
                (int) (paddingRight * scale), (int) (paddingBottom * scale));
    }
}
