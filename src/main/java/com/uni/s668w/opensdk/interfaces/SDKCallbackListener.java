package com.uni.s668w.opensdk.interfaces;

import com.norbenix.sdkframework.bean.S668UserInfor;

/**
 * The game's side of S668UniSdk: every result reaches it here, on the main thread.
 */
public interface SDKCallbackListener {
    void initSdkSuccess();

    void initSdkFail();

    void loginSuccess(S668UserInfor user);

    void loginFail();

    void loginOutSuccess();

    void loginOutFail();

    void exitSuccess();

    void exitCancel();

    void exitFail();

    void paySuccess();

    void payFail();

    void payCancel();

    void showAdResult(String resultCode);
}
