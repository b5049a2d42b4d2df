/*
 * Demo screen that drives the S668UniSdk singleton: on creation it shows the SDK's protocol dialog
 * and initializes the SDK once the user agrees, then each button maps to one SDK call such as
 * login, role report, ad, payment, logout or exit. Results come back through the single
 * sdkCallbackListener, which mostly shows a toast, and a failed login starts another login. The
 * lifecycle callbacks from onStart to onDestroy, plus new intents, activity results,
 * configuration, permission and focus changes, are forwarded to the SDK after the framework's own
 * handling.
 */
package com.norbenix.unisdkrestructure;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenix.sdkframework.bean.S668PayInfo;
import com.norbenix.sdkframework.bean.S668RoleInfo;
import com.norbenix.sdkframework.bean.S668UserInfor;
import com.norbenix.sdkframework.enumtion.SubmitType;
import com.norbenix.sdkframework.interf.SDKProtocolCallbackListener;
import com.uni.s668w.opensdk.S668UniSdk;
import com.uni.s668w.opensdk.activity.TraceActivity;
import com.uni.s668w.opensdk.bean.ConfigParams;
import com.uni.s668w.opensdk.interfaces.SDKCallbackListener;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Debug output area; only the config button writes to it.
     */
    TextView textView;
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_init).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_up_role_infor).setOnClickListener(this);
        findViewById(R.id.btn_show_ad).setOnClickListener(this);
        findViewById(R.id.btn_show_float_view).setOnClickListener(this);
        findViewById(R.id.btn_login_out).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_config).setOnClickListener(this);

        findViewById(R.id.btn_jump_set).setOnClickListener(this);
        findViewById(R.id.btn_jump_net_check).setOnClickListener(this);
        findViewById(R.id.btn_jump_net_sw).setOnClickListener(this);

        textView = findViewById(R.id.tv_debug);
        tvVersion = findViewById(R.id.tv_version);
        // sdkCallbackListener is set by a field initializer during construction, so it is already
        // non-null when onCreate runs even though it is declared below. Only onAgree is handled,
        // so initialization on this path waits for the user's agreement; the init button can call
        // initSdk directly with the same listener.
        S668UniSdk.getInstance().showSDKProtocol(this, new SDKProtocolCallbackListener() {
            @Override
            public void onAgree() {
                S668UniSdk.getInstance().initSdk(MainActivity.this, sdkCallbackListener);
            }
        });

        String appVersion = getAppVersion();
        // Shows an empty label when the package lookup fails; with BuildConfig.VERSION_CODE of 2
        // the label reads 2.
        tvVersion.setText(""+appVersion);
    }

    /**
     * One listener shared by the protocol path and the init button, so every SDK result for this
     * activity arrives here; empty bodies leave those outcomes without any reaction.
     */
    private SDKCallbackListener sdkCallbackListener = new SDKCallbackListener() {
        @Override
        public void initSdkSuccess() {
            Toast.makeText(MainActivity.this, "initSdkSuccess", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void initSdkFail() {
            Toast.makeText(MainActivity.this, "initSdkFail", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void loginSuccess(S668UserInfor user) {
            user.getUser_id();
            user.getSession_token();
            Toast.makeText(MainActivity.this, "loginSuccess", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void loginFail() {
            // A failed login at once opens login again with the same false argument the login
            // button passes, without setting setShowSwich again.
            S668UniSdk.getInstance().login(false);
        }

        @Override
        public void loginOutSuccess() {
            Toast.makeText(MainActivity.this, "loginOutSuccess", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void loginOutFail() {

        }

        @Override
        public void exitSuccess() {
            Toast.makeText(MainActivity.this, "exitSuccess", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void exitCancel() {

        }

        @Override
        public void exitFail() {

        }

        @Override
        public void paySuccess() {
            Toast.makeText(MainActivity.this, "支付操作完成", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void payFail() {

        }

        @Override
        public void payCancel() {

        }

        @Override
        public void showAdResult(String resultCode) {
            Toast.makeText(MainActivity.this, "resultCode=" + resultCode, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_init:
                S668UniSdk.getInstance().initSdk(this, sdkCallbackListener);

                break;
            case R.id.btn_login:
                // setShowSwich(true) is applied before each login started from this button.
                S668UniSdk.getInstance().setShowSwich(true);
                S668UniSdk.getInstance().login(false);
                break;
            case R.id.btn_up_role_infor: {
                S668RoleInfo s668RoleInfo = new S668RoleInfo();
                s668RoleInfo.setBalance("1");
                s668RoleInfo.setBalanceID("1001");
                s668RoleInfo.setBalancename("金币");
                // Create and level-up times are whole Unix seconds: a clock reading of 5999 ms
                // divided by 1000 gives 5, since long division drops the remainder.
                s668RoleInfo.setCreateTime("" + (System.currentTimeMillis() / 1000));
                s668RoleInfo.setPartyid("2001");
                s668RoleInfo.setPartyName("天下会");
                s668RoleInfo.setPartyroleName("雄霸天下");
                s668RoleInfo.setPower("999999");
                s668RoleInfo.setProfessionid("3001");
                s668RoleInfo.setProfessionName("谋士");
                s668RoleInfo.setRoleId("4001");
                s668RoleInfo.setRoleLevel("999");
                s668RoleInfo.setRoleName("文丑丑");
                s668RoleInfo.setRoleOldName("无美丽");
                s668RoleInfo.setSubmitType(SubmitType.LOGIN_GAME);
                s668RoleInfo.setUplevelTime("" + (System.currentTimeMillis() / 1000));
                s668RoleInfo.setPartyroleid("1111");
                s668RoleInfo.setVipLevel("8");
                s668RoleInfo.setZoneId("001");
                s668RoleInfo.setZoneName("专服1区");

                s668RoleInfo.setServerId("123");
                s668RoleInfo.setServerName("测试1服");

                // roleTime keeps full milliseconds, so for the same moment it is about 1000 times
                // the create time above.
                s668RoleInfo.setRoleTime("" + System.currentTimeMillis());

                S668UniSdk.getInstance().upRoleInfor(s668RoleInfo);
                break;
            }
            case R.id.btn_show_ad:
                // Ad parameters travel as string pairs keyed placementId and scenarioId; the
                // outcome returns through showAdResult as a result code string shown in a toast.
                HashMap<String, String> platformAd = new HashMap<>();
                platformAd.put("placementId", "YOUR_PLACEMENT_ID");
                platformAd.put("scenarioId", "平台广告场景id,sdk运营提供");

                S668UniSdk.getInstance().showPlatformAd(platformAd);
                break;
            case R.id.btn_show_float_view:
                S668UniSdk.getInstance().showBindPhone();
                break;
            case R.id.btn_login_out:
                S668UniSdk.getInstance().loginOut();
                break;
            case R.id.btn_pay: {
                S668PayInfo s668PayInfo = new S668PayInfo();
                s668PayInfo.setProductId("123456");
                s668PayInfo.setProductName("游戏币");
                // Price is a float, 6 here, while every other payment field is a String.
                s668PayInfo.setProductPrice(6f);
                // The order id is the current time in milliseconds as text, so taps in different
                // milliseconds produce different ids.
                s668PayInfo.setS668OrderId("" + System.currentTimeMillis());
                // An empty notify URL is passed as is, together with the POST method.
                s668PayInfo.setPayNotifyUrl("");
                s668PayInfo.setPayNotifyMethod("POST");
                s668PayInfo.setRoleName("我是角色名");
                s668PayInfo.setRoleId("s568231");
                s668PayInfo.setRoleLeve("999");
                s668PayInfo.setServerId("001");
                s668PayInfo.setServerName("001服");
                s668PayInfo.setZoneId("1");
                s668PayInfo.setZoneName("1区");
                s668PayInfo.setExtParams("游戏额外信息");
                Log.e("sdk_info", "CsSDK mainactivity pay ");
                S668UniSdk.getInstance().pay(s668PayInfo);
            }
            break;
            case R.id.btn_exit:
                S668UniSdk.getInstance().exit();
                break;
            case R.id.btn_config:
                // When getSdkConfig returns null, tv_debug keeps its previous text; otherwise it
                // shows pid, gid, refer and sdkver, one per line.
                ConfigParams sdkConfig = S668UniSdk.getInstance().getSdkConfig();
                if (sdkConfig != null) {
                    textView.setText("SDK配置：\n"
                            + "pid:" + sdkConfig.getPid() + "\n"
                            + "gid:" + sdkConfig.getGid() + "\n"
                            + "refer:" + sdkConfig.getRefer() + "\n"
                            + "sdkver:" + sdkConfig.getSdkver() + "\n");
                }

                break;


            // Both buttons fall through to jump and open the same TraceActivity.
            case R.id.btn_jump_set:
            case R.id.btn_jump_net_check:
                jump();
                break;

            case R.id.btn_jump_net_sw:
                // The string is the broadcast action: any receiver registered for action 123456
                // gets this intent, which carries no extras.
                Intent intent = new Intent("123456");
                sendBroadcast(intent);
                break;

            default:
                break;
        }
    }

    private void jump() {
        Intent intent = new Intent(this, TraceActivity.class);
        startActivity(intent);
    }

    /**
     * Each forwarded callback calls super first and then hands this activity and the same
     * arguments to the SDK, keeping its state in step with this screen's lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        S668UniSdk.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        S668UniSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        S668UniSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        S668UniSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        S668UniSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        S668UniSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        S668UniSdk.getInstance().onNewIntent(this, intent);
    }

    /**
     * Request and result codes pass through unfiltered, so the SDK receives every result delivered
     * to this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        S668UniSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        S668UniSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        S668UniSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        S668UniSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    /**
     * Returns the installed versionCode, not versionName, as a decimal string, or an empty string
     * when the package manager cannot find this package.
     */
    public String getAppVersion() {
        String versionCode = "";
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = "" + packageInfo.versionCode; // Version code, e.g., 1, 2, etc.
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

}
