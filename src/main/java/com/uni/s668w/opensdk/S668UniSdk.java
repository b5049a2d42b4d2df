/*
 * A lazily created singleton drives two phases. showSDKProtocol fetches service addresses host by
 * host and then shows the protocol, and initSdk registers the game's listener and starts the ad
 * helper and the channel. After that, game calls go through the adapter's ISdkAction and IActivity
 * objects, and the channel's reports return to the ISdkCallbackListener methods here. Login and
 * pay each make a round trip through payUniConfirm, which adds the common parameters from the
 * application's config bean before posting. The verified user and puid kept here are what pay and
 * the user centre read.
 */
package com.uni.s668w.opensdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.evvorio.platformad.PlatformAdHelper;
import com.norbenix.sdkframework.bean.S668PayInfo;
import com.norbenix.sdkframework.bean.S668RoleInfo;
import com.norbenix.sdkframework.bean.S668UserInfor;
import com.norbenix.sdkframework.interf.IActivity;
import com.norbenix.sdkframework.interf.IAdapterProxy;
import com.norbenix.sdkframework.interf.IPayUniConfirmCallback;
import com.norbenix.sdkframework.interf.ISdkAction;
import com.norbenix.sdkframework.interf.ISdkCallbackListener;
import com.norbenix.sdkframework.interf.SDKProtocolCallbackListener;
import com.norbenix.sdkframework.utils.LogUtil;
import com.uni.s668w.opensdk.activity.WebViewDialog;
import com.uni.s668w.opensdk.activity.WebViewYsxyDialog;
import com.uni.s668w.opensdk.adapter.ChannelAdapterProxy;
import com.uni.s668w.opensdk.app.S668UniSdkApplication;
import com.uni.s668w.opensdk.bean.ConfigParams;
import com.uni.s668w.opensdk.bean.S668UniConfigBean;
import com.uni.s668w.opensdk.http.interf.HttpCallBack;
import com.uni.s668w.opensdk.interfaces.SDKCallbackListener;
import com.uni.s668w.opensdk.utils.CommOpenUtils;
import com.uni.s668w.opensdk.utils.DiaUtils;
import com.uni.s668w.opensdk.utils.HttpOpenUtils;
import com.uni.s668w.opensdk.utils.SharedPreferencesUtils;
import com.uni.s668w.opensdk.utils.UrlUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's facade for the game: it runs the protocol step, talks to the SDK server and hands
 * login, pay, role upload, logout, exit and the lifecycle to the channel adapter that
 * ChannelAdapterProxy names. The channel's results come back through ISdkCallbackListener and
 * reach the game's SDKCallbackListener.
 */
public class S668UniSdk implements ISdkCallbackListener {
    /**
     * Volatile, so the double-checked getInstance never hands another thread a partly built
     * object.
     */
    private static volatile S668UniSdk instance;

    /**
     * One loading dialog shared by every getBaseUrl attempt. It is created on the first attempt
     * and dismissed once the host list is exhausted.
     */
    Dialog dialogBaseUrl;
    /**
     * Set by the first showSDKProtocol call; while it is true, later calls return before touching
     * the activity.
     */
    boolean isInit;

    /**
     * Both come from the adapter built in the constructor and stay null if building it failed.
     */
    private ISdkAction sdkAction;
    private IActivity activityProxy;
    /**
     * The activity handed to every channel call and request; showSDKProtocol and initSdk each
     * overwrite it.
     */
    private Activity mActivity;
    /**
     * Set only by initSdk. Every channel result and ad result is relayed to it.
     */
    private SDKCallbackListener sdkCallbackListener;
    /**
     * The SDK server's user. It is set when login verification succeeds and cleared on a reported
     * logout; while it is null, pay and the user centre use "" for id and name.
     */
    private S668UserInfor userInfor;
    /**
     * The channel-side user id returned by login verification, sent as puid with each order.
     */
    private String puid;
    private boolean showSwich;

    private S668UniSdk() {
        try {
            // createProxy yields a class name, and newInstance needs a public no-argument
            // constructor. Any failure, including a class that is not an IAdapterProxy, is only
            // logged.
            IAdapterProxy adapterProxy = (IAdapterProxy) Class.forName(ChannelAdapterProxy.createProxy()).newInstance();
            sdkAction = adapterProxy.getISdkActionProxy();
            activityProxy = adapterProxy.getIActivityProxy();
        } catch (Exception e) {
            LogUtil.e("createProxy", e);
        }
    }

    public static S668UniSdk getInstance() {
        // Double-checked locking: the unlocked check keeps later calls cheap, and the locked one
        // makes racing threads share a single instance.
        if (instance == null) {
            synchronized (S668UniSdk.class) {
                if (instance == null) {
                    instance = new S668UniSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the service addresses, then shows the privacy protocol; listener hears the user's
     * agreement. Runs once while a step is under way.
     */
    public void showSDKProtocol(Activity activity, SDKProtocolCallbackListener listener) {
        if (isInit) {
            return;
        }
        isInit = true;
        mActivity = activity;
        // runOnUiThread runs the runnable at once when already on the UI thread and queues it
        // otherwise.
        activity.runOnUiThread(new InitRunnable(this, activity, listener));
    }

    /**
     * Asks host pos of UrlUtils.BASE_URL_LIST for the service addresses; BaseUrlCallback goes on
     * with init, or with the next host on an error.
     */
    void getBaseUrl(int pos, Activity activity, SDKProtocolCallbackListener listener) {
        // Connectivity is checked before the host index, so an offline attempt keeps its pos for
        // the dismiss listener.
        if (!CommOpenUtils.isNetworkAvailable(activity)) {
            Dialog dialog = DiaUtils.showNotNet(activity);
            dialog.setOnDismissListener(new RetryDismissListener(this, pos, activity, listener));
            return;
        }
        // Every host has been tried: with three hosts, pos 3 lands here. The loading dialog goes
        // first so only the notice remains.
        if (pos >= UrlUtils.BASE_URL_LIST.length) {
            if (dialogBaseUrl != null) {
                dialogBaseUrl.dismiss();
                dialogBaseUrl = null;
            }
            Dialog dialog = DiaUtils.showCommNotice(activity, "提示", "网络连接失败,请稍后重试");
            dialog.setOnDismissListener(new InitDismissListener(this, activity, listener));
            return;
        }
        // Made on the first attempt only and reused while later hosts are asked.
        if (dialogBaseUrl == null) {
            dialogBaseUrl = DiaUtils.showBaseUrlLoading(activity);
        }
        S668UniConfigBean config = S668UniSdkApplication.s668UniConfigBean;
        Map<String, String> prams = new HashMap<>();
        prams.put("actionType", "GET_BASE_URL");
        prams.put("refer", config.getRefer());
        // Seconds since the epoch: 5999 ms gives "5".
        prams.put("time", "" + System.currentTimeMillis() / 1000);
        prams.put("appkey", config.getAppkey());
        // BaseUrlCallback gets pos so it knows which host this answer came from.
        HttpOpenUtils.getIntence().url(UrlUtils.BASE_URL_LIST[pos]).prams(prams).post(new BaseUrlCallback(this, activity, listener, pos));
    }

    /**
     * Shows the privacy protocol unless the user has agreed before; on agreement the channel
     * hears it first, then the game.
     */
    void init(final Activity activity, final SDKProtocolCallbackListener listener) {
        // The wrapper fixes the order: the channel hears the agreement before the game's listener
        // does.
        SDKProtocolCallbackListener agree = new SDKProtocolCallbackListener() {
            @Override
            public void onAgree() {
                sdkAction.onAgree(activity);
                listener.onAgree();
            }
        };
        // "no".equals also handles a null from a missing key, which then shows the dialog.
        if ("no".equals(SharedPreferencesUtils.getString(activity, "is_show"))) {
            agree.onAgree();
        } else {
            WebViewYsxyDialog.getIntence(activity, agree).showDia();
        }
    }

    /**
     * Must run before login, pay and the other calls, since it stores the listener that every
     * result goes to and starts the channel with this object as the channel's listener.
     */
    public void initSdk(Activity activity, SDKCallbackListener listener) {
        mActivity = activity;
        sdkCallbackListener = listener;
        S668UniConfigBean config = S668UniSdkApplication.s668UniConfigBean;
        // The device id is "" when the file cannot be read; the ad helper is still initialised
        // with it.
        PlatformAdHelper.getInstance().initAdSdk(activity, config.getSdkver(), config.getGameId(), config.getChannelId(), readDeviceUUID(activity));
        sdkAction.initSDK(activity, this);
    }

    public void setShowSwich(boolean showSwich) {
        this.showSwich = showSwich;
    }

    /**
     * The result arrives later through loginUniSdkSucess or loginUniSdkFial.
     */
    public void login(boolean isSwitch) {
        LogUtil.e("login isSwitch: " + isSwitch + " showSwich: " + showSwich);
        sdkAction.login(mActivity);
    }

    public void upRoleInfor(S668RoleInfo s668RoleInfo) {
        sdkAction.submitRoleInfo(mActivity, s668RoleInfo);
    }

    /**
     * The channel is told before the ad helper shows the ad, and the helper's result string
     * reaches the game unchanged.
     */
    public void showPlatformAd(Map<String, String> platformAd) {
        sdkAction.onShowAd(mActivity, platformAd);
        PlatformAdHelper.getInstance().showAd(mActivity, platformAd, new PlatformAdHelper.PlatfomAdHelperCallBack() {
            @Override
            public void callBack(String result) {
                sdkCallbackListener.showAdResult(result);
            }
        });
    }

    /**
     * Opens the user centre page for the logged-in user.
     */
    public void showBindPhone() {
        String userName = userInfor == null ? "" : userInfor.getUser_name();
        WebViewDialog.getIntence(mActivity, "用户中心", UrlUtils.BASE_USER_URL, userName).showDia();
    }

    /**
     * userInfor is cleared only when the channel reports success through onLoginOutUniSdkSuccess.
     */
    public void loginOut() {
        sdkAction.loginOut(mActivity);
    }

    /**
     * Creates the order on the SDK server, then hands it to the channel's pay.
     */
    public void pay(S668PayInfo payInfo) {
        String uid = userInfor == null ? "" : userInfor.getUser_id();
        String uname = userInfor == null ? "" : userInfor.getUser_name();
        final Map<String, String> payMap = new HashMap<>();
        payMap.put("productId", payInfo.getProductId());
        payMap.put("productName", payInfo.getProductName());
        payMap.put("payNotifyUrl", payInfo.getPayNotifyUrl());
        payMap.put("payNotifyMethod", payInfo.getPayNotifyMethod());
        payMap.put("zoneId", payInfo.getZoneId());
        payMap.put("zoneName", payInfo.getZoneName());
        payMap.put("dsid", payInfo.getServerId());
        payMap.put("dsname", payInfo.getServerName());
        payMap.put("dext", payInfo.getExtParams());
        payMap.put("drid", payInfo.getRoleId());
        payMap.put("drname", payInfo.getRoleName());
        payMap.put("drlevel", payInfo.getRoleLeve());
        // Float.toString through concatenation: a price of 6 becomes "6.0".
        payMap.put("dmoney", "" + payInfo.getProductPrice());
        payMap.put("uid", uid);
        // puid stays null until a login verification has succeeded; HashMap accepts the null.
        payMap.put("puid", puid);
        payMap.put("uname", uname);
        // A copy, because payUniConfirm writes the common parameters, appkey included, into the
        // map it gets. This keeps payMap, which goes to the channel, free of them, and doid goes
        // only to the server.
        Map<String, String> prams = new HashMap<>(payMap);
        prams.put("actionType", "PAY_ORDER");
        prams.put("doid", payInfo.getS668OrderId());
        payUniConfirm(UrlUtils.BASE_MPAY_URL, prams, new IPayUniConfirmCallback() {
            @Override
            public void onConfirmSuccess(JSONObject jo) {
                // optString gives "" for a missing key, so the channel then receives an empty moid
                // or mdata.
                payMap.put("moid", jo.optString("moid"));
                payMap.put("mdata", jo.optString("mdata"));
                sdkAction.pay(mActivity, payMap);
            }

            @Override
            public void onConfirmFail(String errMsg) {
                LogUtil.e("pay order fail: " + errMsg);
                // The game hears payFail, and the channel's pay is never called.
                sdkCallbackListener.payFail();
            }
        });
    }

    public void exit() {
        sdkAction.onExit(mActivity);
    }

    public ConfigParams getSdkConfig() {
        S668UniConfigBean config = S668UniSdkApplication.s668UniConfigBean;
        // A new object per call; appkey is not copied into it.
        return new ConfigParams(config.getChannelId(), config.getGameId(), config.getRefer(), config.getSdkver());
    }

    /**
     * The ad helper is resumed after the channel; onPause and onDestroy follow the same
     * channel-first order.
     */
    public void onResume(Activity activity) {
        activityProxy.onResume(activity);
        PlatformAdHelper.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        activityProxy.onStart(activity);
    }

    public void onRestart(Activity activity) {
        activityProxy.onRestart(activity);
    }

    public void onPause(Activity activity) {
        activityProxy.onPause(activity);
        PlatformAdHelper.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        activityProxy.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        activityProxy.onDestroy(activity);
        PlatformAdHelper.getInstance().destory();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        activityProxy.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activityProxy.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        activityProxy.onConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        activityProxy.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        activityProxy.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void initUniSdkSucess() {
        sdkCallbackListener.initSdkSuccess();
    }

    @Override
    public void initUniSdkFial(String msg) {
        LogUtil.e("initUniSdkFial: " + msg);
        sdkCallbackListener.initSdkFail();
    }

    /**
     * The channel has logged the user in: the SDK server verifies its sid and answers with the
     * SDK's own user.
     */
    @Override
    public void loginUniSdkSucess(final S668UserInfor channelUser) {
        // pdata is a JSON string holding the channel's user id: id "42" gives {"puid":"42"}.
        JSONObject pdata = new JSONObject();
        try {
            pdata.put("puid", channelUser.getUser_id());
        } catch (JSONException e) {
            // A JSONException is only logged; the request still goes out with whatever pdata
            // holds.
            LogUtil.e("pdata", e);
        }
        Map<String, String> prams = new HashMap<>();
        prams.put("actionType", "LOGIN_RH");
        // The channel's session token is what the server verifies.
        prams.put("ptoken", channelUser.getSession_token());
        prams.put("pdata", pdata.toString());
        payUniConfirm(UrlUtils.BASE_VERIFY_URL, prams, new IPayUniConfirmCallback() {
            @Override
            public void onConfirmSuccess(JSONObject jo) {
                // A new user is built from the answer, so the channel's object is not kept.
                S668UserInfor user = new S668UserInfor();
                user.setUser_id(jo.optString("uid"));
                user.setUser_name(jo.optString("uname"));
                user.setSession_token(jo.optString("token"));
                // Both are stored before the game hears loginSuccess, so a pay started from that
                // callback already sees them.
                userInfor = user;
                puid = jo.optString("puid");
                sdkCallbackListener.loginSuccess(user);
            }

            @Override
            public void onConfirmFail(String errMsg) {
                LogUtil.e("login verify fail: " + errMsg);
                sdkCallbackListener.loginFail();
            }
        });
    }

    @Override
    public void loginUniSdkFial(String msg) {
        LogUtil.e("loginUniSdkFial: " + msg);
        sdkCallbackListener.loginFail();
    }

    @Override
    public void onLoginOutUniSdkSuccess() {
        // Cleared before the game is told, so later pay and user centre calls use an empty id and
        // name.
        userInfor = null;
        sdkCallbackListener.loginOutSuccess();
    }

    @Override
    public void onLoginOutUniSdkFail(String msg) {
        LogUtil.e("onLoginOutUniSdkFail: " + msg);
        sdkCallbackListener.loginOutFail();
    }

    @Override
    public void payUniSdkSucess(Map<String, String> map) {
        sdkCallbackListener.paySuccess();
    }

    @Override
    public void payUniSdkFial(String msg) {
        LogUtil.e("payUniSdkFial: " + msg);
        sdkCallbackListener.payFail();
    }

    @Override
    public void payUniSdkCancel() {
        sdkCallbackListener.payCancel();
    }

    /**
     * The SDK's secured request: params go with the common ones to url, and the answer's data
     * (or the error's message) to callback.
     */
    @Override
    public void payUniConfirm(String url, Map<String, String> params, final IPayUniConfirmCallback callback) {
        // The caller's map is filled in place, and these keys overwrite any the caller set under
        // the same names, such as refer or time.
        S668UniConfigBean config = S668UniSdkApplication.s668UniConfigBean;
        params.put("pid", config.getChannelId());
        params.put("gid", config.getGameId());
        params.put("refer", config.getRefer());
        // duid and version fall back to "" when they cannot be read.
        params.put("duid", readDeviceUUID(mActivity));
        params.put("version", appVersionName(mActivity));
        params.put("sdkver", config.getSdkver());
        params.put("time", "" + System.currentTimeMillis() / 1000);
        params.put("appkey", config.getAppkey());
        // On error only errorMsg reaches the callback; errorCode is not passed on.
        HttpOpenUtils.getIntence().url(url).prams(params).post(new HttpCallBack() {
            @Override
            public void onSucsess(JSONObject data) {
                callback.onConfirmSuccess(data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onConfirmFail(errorMsg);
            }

            @Override
            public void onLockOpen(long lockTime, String errorCode, String errorMsg, String currentTime) {
            }
        });
    }

    /**
     * The device id that LogUtil.checkDeviceUUID wrote at start.
     */
    private static String readDeviceUUID(Context context) {
        try {
            // Reads the whole file as UTF-8 with no trimming, so any trailing newline stays in the
            // id. Any failure, such as a missing file, gives "" after logging.
            File uuidFile = new File(context.getExternalFilesDir("config"), "DeviceUUID");
            return new String(Files.readAllBytes(uuidFile.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("DeviceUUID", e);
            return "";
        }
    }

    private static String appVersionName(Context context) {
        try {
            // The versionName of the app's own package; any failure gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
