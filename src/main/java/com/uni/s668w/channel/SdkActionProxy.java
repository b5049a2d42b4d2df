/*
 * Bridges the framework's ISdkAction calls to the UCGameSdk default instance and turns the SDK's
 * asynchronous events back into ISdkCallbackListener calls. initSDK must run first: it stores the
 * activity and listener, then registers the event receiver and starts SDK initialisation on the UI
 * thread. Login, role reporting, payment, logout and exit call straight into the SDK, and their
 * results arrive later through the receiver's subscribed handlers. Payment success is reported
 * with the map from the most recent pay call. An account switch goes through a server confirmation
 * in getUid before the listener sees a logout and, five seconds later, a login.
 */
package com.uni.s668w.channel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.norbenix.sdkframework.bean.S668RoleInfo;
import com.norbenix.sdkframework.bean.S668UserInfor;
import com.norbenix.sdkframework.enumtion.SubmitType;
import com.norbenix.sdkframework.interf.IPayUniConfirmCallback;
import com.norbenix.sdkframework.interf.ISdkAction;
import com.norbenix.sdkframework.interf.ISdkCallbackListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkActionProxy implements ISdkAction {

    /**
     * Gate for login(): 1 lets login proceed. getUid sets it to 2 for the five seconds between
     * reporting a switched account's logout and its new login, so login calls in that window
     * return without doing anything.
     */
    int login=1;
    /**
     * Activity from initSDK; it is read when looking up meta-data and when answering an account
     * switch in getUid.
     */
    private Activity mActivity;
    private ISdkCallbackListener iSdkCallbackListener;
    /**
     * Map from the latest pay call. The order-created handler hands this same map to
     * payUniSdkSucess, so a newer pay call replaces what an earlier order reports.
     */
    private Map<String, String> hashMapPay;
    /**
     * Endpoint passed to payUniConfirm in getUid to confirm a switched account's token with the
     * server.
     */
    public static final String M_VERIFY = "http://verify.example/client/tokenEncry";


    private SDKEventReceiver sdkEventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            if (iSdkCallbackListener != null) {
                iSdkCallbackListener.initUniSdkSucess();
            }
        }

        /**sdk初始化失败**/
        @Subscribe(event = 2)
        private void onInitFailed(String description) {
            Log.e("JYSDK", "init failed msg：" + description);
            if (iSdkCallbackListener != null) {
                iSdkCallbackListener.initUniSdkFial("初始化失败:" + description);
            }
        }

        /**
         * sdk登录成功
         * 这个回调告知cp单机登录成功或者 网游登录验证sid成功，可以开始游戏了或者显示游戏的界面
         **/
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The sid is stored as both session token and user id, because this event carries only
            // the sid.
            if (iSdkCallbackListener != null) {
                Log.e("hashMapPay","sid received");
                // 验证sid成功
                S668UserInfor s668UserInfor = new S668UserInfor();
                s668UserInfor.setSession_token(sid);
                s668UserInfor.setUser_id(sid);
                iSdkCallbackListener.loginUniSdkSucess(s668UserInfor);
            }
        }


        /**
         * sdk登录失败
         *
         * @param description 错误描述
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String description) {

            if (iSdkCallbackListener != null) {
                iSdkCallbackListener.loginUniSdkFial(description);
            }

        }


        /**
         * 注销回调
         */
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            if (iSdkCallbackListener != null) {
                iSdkCallbackListener.onLoginOutUniSdkSuccess();
            }
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            if (iSdkCallbackListener != null) {
                // An empty message is passed because this event carries no description.
                iSdkCallbackListener.onLoginOutUniSdkFail("");
            }
        }

        /**
         * 退出回调，结束当前进程
         *
         * @param msg 退出信息
         */
        @Subscribe(event = 15)
        private void onExit(String msg) {
            // Ends the process once the SDK's exit flow completes; onExit relies on this, since it
            // does not end the process itself when the exit call succeeds.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // A cancelled exit leaves the game running and reports nothing to the listener.
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
        }

        /**订单生成的回调**/
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // A null orderInfo means nothing is logged and nothing is reported.
            if (null != orderInfo) {
                Log.e("hashMapPay","此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准: callback orderInfo = "
                        + new StringBuilder()
                        .append(String.format("'orderId':'%s'", orderInfo.getOrderId()))
                        .append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()))
                        .append(String.format("'payWay':'%s'", orderInfo.getPayWay()))
                        .append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()))
                );
                // Success is reported as soon as the order is created, passing the map stored by
                // the last pay call rather than any data from orderInfo.
                if (iSdkCallbackListener != null) {
                    iSdkCallbackListener.payUniSdkSucess(hashMapPay);
                }
            }
        }

        /**支付界面关闭**/
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // Cancel is reported only when order info is present; a null orderInfo is dropped
            // without telling the listener.
            if (orderInfo != null) {
                Log.e("hashMapPay","支付界面关闭: callback orderInfo = " +
                        new StringBuilder()
                                .append(String.format("'orderId':'%s'", orderInfo.getOrderId()))
                                .append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()))
                                .append(String.format("'payWay':'%s'", orderInfo.getPayWay()))
                                .append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()))
                );
                if (iSdkCallbackListener != null) {
                        iSdkCallbackListener.payUniSdkCancel();
                }
            }
        }

        /**
         * 当热切换时触发
         *
         * @param sid 新用户的sid
         */
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(final String sid) {
            Log.e("hashMapPay","热切换: sid received");
            Log.e("hashMapPay","热切换1: thread = "+Thread.currentThread().getName());
            // 在主线程中完成账号切换验证
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.e("hashMapPay","热切换2: thread = "+Thread.currentThread().getName());
                    // As in the login handler, the new sid fills both the token and the user id
                    // before getUid confirms it with the server.
                    S668UserInfor s668UserInfor = new S668UserInfor();
                    s668UserInfor.setSession_token(sid);
                    s668UserInfor.setUser_id(sid);
                    getUid(s668UserInfor);
                }
            });
        }
    };

    @Override
    public void initSDK(final Activity activity, final ISdkCallbackListener iSdkCallbackListener) {
        // Both fields must be set before the receiver is registered below, because its handlers
        // and getUid read them.
        this.mActivity = activity;
        this.iSdkCallbackListener = iSdkCallbackListener;

        // Meta-data lookup, receiver registration and SDK init all run on the UI thread, so
        // initSDK itself may return before any of them has happened.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // gameParams为可选参数，接入浮点、SDK设置等参考此参数
                String publish_appid =  getMetaDataByName(mActivity, "PUBLISH_APPID");
                Log.e("publish_appid","publish_appid: "+publish_appid);
                int gameId;
                try {
                    // A missing PUBLISH_APPID arrives as the string "null", and this throws, as it
                    // does for any non-numeric value. For example, "null" reports
                    // initUniSdkFial("PUBLISH_APPID: null") and returns before the receiver is
                    // registered, so no SDK events follow.
                    gameId = Integer.parseInt(publish_appid);
                } catch (NumberFormatException e) {
                    if (iSdkCallbackListener != null) {
                        iSdkCallbackListener.initUniSdkFial("PUBLISH_APPID: " + publish_appid);
                    }
                    return;
                }
                // Registering before initSdk ensures the init success or failure events reach
                // sdkEventReceiver.
                UCGameSdk.defaultSdk().registerSDKEventReceiver(sdkEventReceiver);
                ParamInfo gameParamInfo = new ParamInfo();
                gameParamInfo.setGameId(gameId);
                // 默认值如下，也可以不传
                gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("gameParams", gameParamInfo);
                sdkParams.put("game_had_request_permission", true);
                try {
                    // Only the exception type caught below is turned into initUniSdkFial here;
                    // otherwise the init outcome arrives later as a receiver event.
                    UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    if (iSdkCallbackListener != null) {
                        iSdkCallbackListener.initUniSdkFial(e.toString());
                    }
                }
            }
        });
    }

    @Override
    public void login(Activity paramActivity) {

        // Ignored while an account switch is pending (login is 2), and no failure is reported for
        // the skipped call.
        if (login!=1){
            return;
        }
        try {
            // Success or failure comes back later through the receiver's login handlers; only an
            // exception thrown by this call is reported here.
            UCGameSdk.defaultSdk().login(paramActivity,null);
        } catch (Exception e) {
            if (iSdkCallbackListener != null) {
                iSdkCallbackListener.loginUniSdkFial(e.toString());
            }
        }
    }

    @Override
    public void submitRoleInfo(Activity paramActivity, S668RoleInfo paramS668RoleInfo) {

        if (paramS668RoleInfo != null) {
            String roleId = paramS668RoleInfo.getRoleId();
            String roleName = paramS668RoleInfo.getRoleName();
            String roleLevel = paramS668RoleInfo.getRoleLevel();
            String dataTime = paramS668RoleInfo.getCreateTime();
            String gameServerId = paramS668RoleInfo.getServerId();
            String serverName = paramS668RoleInfo.getServerName();
            // 只在进入游戏时上报角色数据
            SubmitType type = paramS668RoleInfo.getSubmitType();
            // Any other submit type is ignored entirely.
            if (type == SubmitType.LOGIN_GAME) {
                //登录
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("roleId", roleId);//设置用户在游戏内的角色 Id
                sdkParams.put("roleName", roleName);//设置用户的游戏昵称
                sdkParams.put("roleLevel", roleLevel);//设置用户的游戏等级
                sdkParams.put("roleCTime", dataTime);//设置角色创建时间
                // String concatenation turns a null server id or name into the text "null" instead
                // of passing null.
                sdkParams.put("zoneId", ""+gameServerId);//设置游戏内的区服ID
                sdkParams.put("zoneName", ""+serverName);//设置游戏内的区服名称
                // Any exception here is swallowed, so role reporting has no outcome the listener
                // can see.
                try {
                    UCGameSdk.defaultSdk().submitRoleData(paramActivity,sdkParams);
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public void pay(final Activity activity, Map<String, String> map) {

        // Stored before anything else so the order-created handler has this map when it fires.
        this.hashMapPay = map;

        String productId = map.get("productId");//【必填】 充值订单对接方ID
        String productName = map.get("productName");//【必填】 充值订单商品名称
        String payNotifyUrl = map.get("payNotifyUrl");//【必填】 充值通知地址(url)
        String zoneId = map.get("zoneId");//【必填】 游戏当前大区id
        String zoneName = map.get("zoneName");//【必填】 游戏当前大区名称
        String dsid = map.get("dsid");//【选填】充值游戏内服务器id
        String dsname = map.get("dsname");//【选填】充值游戏内服务器name
        String dext = map.get("dext");//【选填】充值订单描述
        String drid = map.get("drid");//【选填】充值游戏内角色id
        String drname = map.get("drname");//【选填】充值游戏内角色name
        String drlevel = map.get("drlevel");//【选填】充值游戏内角色level
        String dmoney = map.get("dmoney");//【选填】充值游戏内货币金额
        String dradio = map.get("dradio");//【选填】充值游戏内货币比例
        String uid = map.get("uid");//【必填】用户id 与puid相等
        String puid = map.get("puid");//【必填】用户id 与uid相等

        String uname = map.get("uname");//【必填】充值的对接方的用户名称
        String moid = map.get("moid");//【必填】充值订单流水号
        String mdata = map.get("mdata");//【必填】token
        Log.e("hashMapPay","jiuyoupay");
        try {

            // mdata must hold a JSON object. A null or malformed value makes this throw, and the
            // catch below reports payUniSdkFial.
            JSONObject jsonObject = new JSONObject(mdata);
            // optString gives an empty string for a missing key, so absent fields are sent to the
            // SDK as empty strings rather than causing a failure.
            String callbackInfo = jsonObject.optString("callback_info");
            String notifyUrl = jsonObject.optString("notify_url");
            String accountId = jsonObject.optString("account_id");

            String amount = jsonObject.optString("amount");
            String signType = jsonObject.optString("sign_type");
            String ucsign = jsonObject.optString("ucsign");
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("callbackInfo",callbackInfo);
            sdkParams.put("notifyUrl", notifyUrl);
            sdkParams.put("amount", amount);
            // The caller's moid becomes the SDK's cpOrderId.
            sdkParams.put("cpOrderId", moid);
            sdkParams.put("accountId",accountId);

            sdkParams.put("signType",signType);
            // The JSON field ucsign is sent under the SDK key "sign".
            sdkParams.put("sign",ucsign);
            // The result arrives later through receiver events: an order-created event reports
            // success, and closing the payment screen reports cancel.
            UCGameSdk.defaultSdk().pay(activity,sdkParams);
        }catch (Exception e){
            if (iSdkCallbackListener != null) {
                iSdkCallbackListener.payUniSdkFial(e.toString());
            }
            Log.e("hashMapPay","传入参数错误异常处理e = "+e);
        }
    }

    @Override
    public void loginOut(Activity paramActivity) {
        try {
            // The outcome is reported by the receiver's logout handlers unless this call throws.
            UCGameSdk.defaultSdk().logout(paramActivity,null);
        } catch (Exception e) {
            e.printStackTrace();
            if (iSdkCallbackListener != null) {
                iSdkCallbackListener.onLoginOutUniSdkFail(e.toString());
            }
        }
    }

    @Override
    public void onExit(Activity paramActivity) {

        // A successful exit finishes through the receiver: its exit event kills the process, and a
        // cancel does nothing. Only the two exception types below are caught; any other exception
        // propagates to the caller.
        try {
            // 调用sdk内置界面
            UCGameSdk.defaultSdk().exit(paramActivity,null);
        } catch (AliNotInitException e) {
            // 未初始化，无退出界面，直接结束当前进程
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (AliLackActivityException e) {
            // 没有添加activity或未配置sdk activity，直接结束当前进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }


    }

    @Override
    public void onAgree(Activity activity) {

    }

    @Override
    public void onClickAd(Activity activity, Map<String, String> map) {

    }

    @Override
    public void onShowAd(Activity activity, Map<String, String> map) {

    }

    /**
     * Confirms a new account's sid with the server. On success it tells the SDK the switch
     * succeeded and replays it to the listener as a logout, followed five seconds later by a
     * login. Does nothing when no listener is set.
     */
    public void getUid(S668UserInfor s668UserInfor){
        if (iSdkCallbackListener != null) {
            Log.e("hashMapPay","热切换3: thread = "+Thread.currentThread().getName());
            // pdata holds the user id and name plus each non-empty ext1 to ext9. If a put throws,
            // the remaining fields are skipped but the request is still sent with whatever was
            // added.
            JSONObject pdata = new JSONObject();
            try {
                pdata.put("puid", s668UserInfor.getUser_id()); //用户id
                pdata.put("puname", s668UserInfor.getUser_name());//用户昵称
                if (!TextUtils.isEmpty(s668UserInfor.getExt1())){
                    pdata.put("ext1", s668UserInfor.getExt1());
                }
                if (!TextUtils.isEmpty(s668UserInfor.getExt2())){
                    pdata.put("ext2", s668UserInfor.getExt2());
                }
                if (!TextUtils.isEmpty(s668UserInfor.getExt3())){
                    pdata.put("ext3", s668UserInfor.getExt3());
                }
                if (!TextUtils.isEmpty(s668UserInfor.getExt4())){
                    pdata.put("ext4", s668UserInfor.getExt4());
                }
                if (!TextUtils.isEmpty(s668UserInfor.getExt5())){
                    pdata.put("ext5", s668UserInfor.getExt5());
                }
                if (!TextUtils.isEmpty(s668UserInfor.getExt6())){
                    pdata.put("ext6", s668UserInfor.getExt6());
                }
                if (!TextUtils.isEmpty(s668UserInfor.getExt7())){
                    pdata.put("ext7", s668UserInfor.getExt7());
                }
                if (!TextUtils.isEmpty(s668UserInfor.getExt8())){
                    pdata.put("ext8", s668UserInfor.getExt8());
                }
                if (!TextUtils.isEmpty(s668UserInfor.getExt9())){
                    pdata.put("ext9", s668UserInfor.getExt9());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> mparams = new HashMap<String, String>();
            // The request sent to M_VERIFY carries actionType, the sid as ptoken, and the pdata
            // JSON as a string.
            mparams.put("actionType", "LOGIN_RH");
            mparams.put("ptoken", s668UserInfor.getSession_token()); //登录sdk的token
            mparams.put("pdata", pdata.toString());
            iSdkCallbackListener.payUniConfirm(M_VERIFY, mparams, new IPayUniConfirmCallback() {
                @Override
                public void onConfirmSuccess(JSONObject jo) {
                    Log.e("hashMapPay","thread4: "+Thread.currentThread().getName());
                    Log.e("hashMapPay","onConfirmSuccess: "+jo);

                    // The server's puid becomes account_id, which the SDK receives for use in
                    // payment; a missing key gives an empty string.
                    String account_id = jo.optString("puid");

                    try {

                        SDKParams sdkParams1 = new SDKParams();

                        sdkParams1.put("success", true);//为true表示切换帐号成功,false为切换帐号失败
                        sdkParams1.put("sid", s668UserInfor.getUser_id());//登录成功后的用户sid
                        sdkParams1.put("account_id", account_id);//用于pay接口的用户id

                        // Any exception from the switch callback is ignored, and the steps below
                        // still run.
                        UCGameSdk.defaultSdk().switchAccountCallback(mActivity,sdkParams1);

                    } catch (Exception e) {
                    }
                    // Blocks login() until the delayed task below resets it.
                    login = 2;//切换期间暂停登录


                    if (iSdkCallbackListener != null) {
                        // The old account is reported as logged out immediately.
                        iSdkCallbackListener.onLoginOutUniSdkSuccess();
                    }

                    // new Handler() binds to the looper of the thread running onConfirmSuccess, so
                    // that thread must have one. After 5000 ms the task re-enables login and
                    // reports the same user info as logged in.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login = 1;
                            iSdkCallbackListener.loginUniSdkSucess(s668UserInfor);//新账号登录成功
                        }
                    }, 5000);


                }

                @Override
                public void onConfirmFail(String errMsg) {

                }
            });

        }
    }

    /**
     * Returns a manifest meta-data value as a string. A missing key gives "null", because null +
     * "" is the text "null". A missing meta-data bundle or any lookup failure is logged, and the
     * method returns null.
     */
    private String getMetaDataByName(Context ctx, String key) {
        String debugKey = null;
        try {
            debugKey = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.get("" + key) + "";
        } catch (Exception e) {
            Log.e("Exception", "Exception: "+e);
        }

        return debugKey;
    }
}
