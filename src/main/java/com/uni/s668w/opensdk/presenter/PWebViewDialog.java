/*
 * Presenter for the web page dialog. It hands out a WebViewClient and a WebChromeClient that turn
 * page start, finish and progress into the view's progress calls, and the page calls it directly
 * through JavaScript. Page calls arrive off the main thread, so they are posted to a main-looper
 * handler. Every callback reads the view once into a local and skips the call when it is null, so
 * nothing reaches the view after destory.
 */
package com.uni.s668w.opensdk.presenter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uni.s668w.opensdk.interfaces.IVWebViewDialog;

/**
 * 网页弹框：进度条控制和网页接口（AndroidObject）
 */
public class PWebViewDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the JavaScript bridge thread and the main thread both read it while destory
     * may set it to null.
     */
    private volatile IVWebViewDialog view;

    public PWebViewDialog(IVWebViewDialog view) {
        this.view = view;
    }

    public WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                IVWebViewDialog v = view;
                if (v != null) {
                    v.showProgress();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                IVWebViewDialog v = view;
                if (v != null) {
                    v.hideProgress();
                }
            }
        };
    }

    public WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                IVWebViewDialog v = view;
                if (v != null) {
                    v.setProgressValue(newProgress);
                }
            }
        };
    }

    /**
     * 网页调用：关闭弹框
     */
    @JavascriptInterface
    public void closeDialog() {
        // Posting moves the page's call from the bridge thread to the main thread, where the
        // dialog's UI may be touched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                IVWebViewDialog v = view;
                if (v != null) {
                    v.closeDialog();
                }
            }
        });
    }

    /**
     * 网页调用：绑定手机
     */
    @JavascriptInterface
    public void bindPhoneNum() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IVWebViewDialog v = view;
                if (v != null) {
                    v.bindPhoneNum();
                }
            }
        });
    }

    public void destory() {
        // Drops page calls still queued, so none of them runs against a dialog that is being
        // closed.
        handler.removeCallbacksAndMessages(null);
        view = null;
    }
}
