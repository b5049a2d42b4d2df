/*
 * S668UniSdk forwards each game-facing call to these methods with the activity it last stored, and
 * passes itself to initSDK as the listener for results.
 */
package com.norbenix.sdkframework.interf;

import android.app.Activity;

import com.norbenix.sdkframework.bean.S668RoleInfo;

import java.util.Map;

/**
 * What the SDK asks of a channel.
 */
public interface ISdkAction {
    void initSDK(Activity activity, ISdkCallbackListener iSdkCallbackListener);

    void login(Activity activity);

    void submitRoleInfo(Activity activity, S668RoleInfo s668RoleInfo);

    /**
     * The map carries the order keys that S668UniSdk.pay built, plus moid and mdata from the
     * server.
     */
    void pay(Activity activity, Map<String, String> map);

    void loginOut(Activity activity);

    void onExit(Activity activity);

    void onAgree(Activity activity);

    void onClickAd(Activity activity, Map<String, String> map);

    void onShowAd(Activity activity, Map<String, String> map);
}
