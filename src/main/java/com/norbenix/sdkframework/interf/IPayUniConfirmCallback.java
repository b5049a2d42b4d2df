/*
 * Gets a secured request's parsed answer data on success, or only its error message on failure.
 */
package com.norbenix.sdkframework.interf;

import org.json.JSONObject;

/**
 * The result of ISdkCallbackListener.payUniConfirm.
 */
public interface IPayUniConfirmCallback {
    void onConfirmSuccess(JSONObject jo);

    void onConfirmFail(String errMsg);
}
