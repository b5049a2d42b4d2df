/*
 * Gets the protocol page's calls, which PWebViewYsxyDialog relays on the main thread.
 */
package com.uni.s668w.opensdk.interfaces;

import android.app.Activity;

/**
 * 隐私协议弹框的视图接口
 */
public interface IVWebViewYsxyDialog {

    Activity getActivity();

    void onAgree();

    void onDisAgree();

    void openYhxy();

    void openYszc();

    void destory();
}
