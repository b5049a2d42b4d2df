/*
 * The view that PWebViewDialog drives: page progress, and the page's close and bind-phone calls.
 */
package com.uni.s668w.opensdk.interfaces;

import android.app.Activity;

/**
 * 网页弹框的视图接口
 */
public interface IVWebViewDialog {

    Activity getActivity();

    void bindPhoneNum();

    void showProgress();

    void hideProgress();

    void setProgressValue(int newProgress);

    void closeDialog();
}
