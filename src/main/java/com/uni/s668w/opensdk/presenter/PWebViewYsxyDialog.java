/*
 * The object the privacy protocol page calls through JavaScript. It is itself a Handler, and each
 * of its four page methods posts a Runnable that calls the view's method of the same name. The
 * view is final and never checked for null, so it must not be null.
 */
package com.uni.s668w.opensdk.presenter;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.uni.s668w.opensdk.interfaces.IVWebViewYsxyDialog;

/**
 * 隐私协议弹框的网页接口（AndroidObject），网页的调用转到主线程交给视图
 */
public class PWebViewYsxyDialog extends Handler {

    private final IVWebViewYsxyDialog view;

    public PWebViewYsxyDialog(IVWebViewYsxyDialog view) {
        // Binding to the main looper makes every post run on the UI thread, whatever thread the
        // page calls from.
        super(Looper.getMainLooper());
        this.view = view;
    }

    @JavascriptInterface
    public void onAgree() {
        post(new Runnable() {
            @Override
            public void run() {
                view.onAgree();
            }
        });
    }

    @JavascriptInterface
    public void onDisAgree() {
        post(new Runnable() {
            @Override
            public void run() {
                view.onDisAgree();
            }
        });
    }

    @JavascriptInterface
    public void openYhxy() {
        post(new Runnable() {
            @Override
            public void run() {
                view.openYhxy();
            }
        });
    }

    @JavascriptInterface
    public void openYszc() {
        post(new Runnable() {
            @Override
            public void run() {
                view.openYszc();
            }
        });
    }
}
