package com.norbenix.sdkframework.interf;

import com.norbenix.sdkframework.bean.S668UserInfor;

import java.util.Map;

/**
 * What a channel reports back to the SDK.
 */
public interface ISdkCallbackListener {
    void initUniSdkSucess();

    void initUniSdkFial(String msg);

    void loginUniSdkSucess(S668UserInfor s668UserInfor);

    void loginUniSdkFial(String msg);

    void onLoginOutUniSdkSuccess();

    void onLoginOutUniSdkFail(String msg);

    void payUniSdkSucess(Map<String, String> map);

    void payUniSdkFial(String msg);

    void payUniSdkCancel();

    /**
     * Sends params to url through the SDK's secured request; the answer's data goes to callback.
     */
    void payUniConfirm(String url, Map<String, String> params, IPayUniConfirmCallback callback);
}
