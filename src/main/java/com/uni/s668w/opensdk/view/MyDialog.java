/*
 * A dialog that records where and when the last touch went down on it, for callers to read later.
 */
package com.uni.s668w.opensdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

/**
 * 记录最后一次点击位置（"x,y"）和时间的弹框
 */
public class MyDialog extends Dialog {

    /**
     * It stays "0,0", with clickTime 0, until the first touch.
     */
    private String xyPos = "0,0";
    private long clickTime;

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are on the screen, not relative to the dialog, and are cut to whole
            // pixels. Only ACTION_DOWN updates them, so a drag keeps its starting point.
            xyPos = (int) ev.getRawX() + "," + (int) ev.getRawY();
            clickTime = System.currentTimeMillis();
        }
        return super.dispatchTouchEvent(ev);
    }

    public String getXyPos() {
        return xyPos;
    }

    public long getClickTime() {
        return clickTime;
    }
}
