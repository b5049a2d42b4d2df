/*
 * Robolectric tests that press each button of the demo's MainActivity. They check the result the
 * game side reports, mostly as a toast, or what reached the channel SDK, the ad SDK or the server
 * that SdkHarness records. Every test gets a fresh harness that has already agreed to the
 * protocol, and toasts are reset so that only the test's own toasts count. Channel events are
 * injected with UCGameSdk's fire. Results arrive through posted callbacks and HTTP replies, so
 * they are awaited with idleUntil instead of being read at once.
 */
package com.norbenix.unisdkrestructure;

import static com.norbenix.unisdkrestructure.SdkHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvorio.platformad.PlatformAdHelper;
import com.norbenix.sdkframework.interf.ISdkAction;
import com.uni.s668w.opensdk.S668UniSdk;
import com.uni.s668w.opensdk.activity.TraceActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.sirius.nga.NGASDKFactory;
import cn.uc.gamesdk.UCGameSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Each demo button after the user has agreed to the protocol, through the channel and
 * ad stand-ins and the SDK server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoButtonsTest {
    /**
     * Created for each test and closed in tearDown, so each test starts with its own activity and
     * request log.
     */
    private SdkHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = new SdkHarness();
        harness.agree();
        // Clears the toasts shown during setup, so no check can match one of them.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        harness.close();
    }

    /**
     * A shared login step: it waits for the loginSuccess toast, then clears toasts so that later
     * checks start fresh.
     */
    private void login() {
        harness.click(R.id.btn_login);
        idleUntil(() -> ShadowToast.showedToast("loginSuccess"));
        ShadowToast.reset();
    }

    @Test
    public void initReportsTheChannelsResult() {
        harness.click(R.id.btn_init);
        idleUntil(() -> ShadowToast.showedToast("initSdkSuccess"));
        // Once the first init has succeeded, firing the channel's event 2 still produces
        // initSdkFail, so the demo reports later results from the channel too.
        UCGameSdk.defaultSdk().fire(2, "no network");
        idleUntil(() -> ShadowToast.showedToast("initSdkFail"));

        // Without the PUBLISH_APPID meta-data the channel can't start: init fails, nothing crashes.
        ShadowToast.reset();
        String pkg = harness.controller.get().getPackageName();
        // Removing the meta-data from the installed package info makes the next init fail; toasts
        // were reset just before, so the initSdkFail awaited below is this press's result.
        shadowOf(harness.controller.get().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData.remove("PUBLISH_APPID");
        harness.click(R.id.btn_init);
        idleUntil(() -> ShadowToast.showedToast("initSdkFail"));
    }

    @Test
    public void loginVerifiesTheSidWithTheServer() {
        login();
        // Exactly one token check per login; the second login below must add exactly one more.
        assertEquals(1, Collections.frequency(harness.server.requests, "/client/tokenEncry"));
        // A failed channel login makes the demo log in again.
        UCGameSdk.defaultSdk().fire(5, "cancelled");
        idleUntil(() -> ShadowToast.showedToast("loginSuccess"));
        assertEquals(2, Collections.frequency(harness.server.requests, "/client/tokenEncry"));
    }

    @Test
    public void roleUploadReachesTheChannel() {
        harness.click(R.id.btn_up_role_infor);
        // Reads back the role data the channel received from the demo's upload.
        SDKParams role = UCGameSdk.defaultSdk().lastRoleData;
        assertEquals("4001", role.get("roleId"));
        assertEquals("123", role.get("zoneId"));
        assertEquals("测试1服", role.get("zoneName"));
    }

    @Test
    public void platformAdReportsErrorThenPlayed() {
        // The next ad load fails once, so the first press reports resultCode=2, and the second
        // press, which loads normally, reports resultCode=1.
        NGASDKFactory.getNGASDK().failNextLoad(3, "no fill");
        harness.click(R.id.btn_show_ad);
        idleUntil(() -> ShadowToast.showedToast("resultCode=2"));
        harness.click(R.id.btn_show_ad);
        idleUntil(() -> ShadowToast.showedToast("resultCode=1"));
    }

    @Test
    public void bindPhoneOpensTheUserCentre() {
        login();
        harness.click(R.id.btn_show_float_view);
        // The float view opens a dialog whose web_view loads the user centre page, with the
        // config's game id passed as gid.
        WebView page = (WebView) SdkHarness.find(ShadowDialog.getLatestDialog(), "web_view");
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://user.example/site/userCenter.html?"));
        assertTrue(url, url.contains("gid=1001"));
    }

    @Test
    public void logoutReportsSuccess() {
        login();
        harness.click(R.id.btn_login_out);
        idleUntil(() -> ShadowToast.showedToast("loginOutSuccess"));
    }

    @Test
    public void payCreatesTheOrderThenHandsItToTheChannel() {
        login();
        // Cleared so that the wait below ends only when this pay reaches the channel.
        UCGameSdk.defaultSdk().lastPayParams = null;
        harness.click(R.id.btn_pay);
        idleUntil(() -> UCGameSdk.defaultSdk().lastPayParams != null);
        SDKParams pay = UCGameSdk.defaultSdk().lastPayParams;
        // The order amount reaches the channel with two decimals, and the order id it carries is
        // not empty.
        assertEquals("6.00", pay.get("amount"));
        assertTrue(String.valueOf(pay.get("cpOrderId")).length() > 0);
        // The stand-in closes the pay screen unpaid: that is no success; the order's creation is.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("支付操作完成"));
        // Only a channel event that carries an OrderInfo with this order id brings the toast
        // checked above.
        UCGameSdk.defaultSdk().fire(7, new OrderInfo(String.valueOf(pay.get("cpOrderId")), 6f, 1, "alipay"));
        idleUntil(() -> ShadowToast.showedToast("支付操作完成"));
    }

    @Test
    public void payRefusedOrUnreadableIsNoSuccess() throws Exception {
        UCGameSdk.defaultSdk().lastPayParams = null;
        // Not logged in: the server refuses to create the order.
        harness.click(R.id.btn_pay);
        // Waits until the order request has reached the server before it checks that nothing was
        // paid.
        idleUntil(() -> harness.server.requests.contains("/client/order"));
        // Idles the main looper repeatedly so the callbacks from the refused request have run
        // before the checks.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(UCGameSdk.defaultSdk().lastPayParams);
        assertFalse(ShadowToast.showedToast("支付操作完成"));

        // An order without the channel's data can't be paid.
        Field action = S668UniSdk.class.getDeclaredField("sdkAction");
        // The private sdkAction is read by reflection so that pay can be called directly with an
        // empty parameter map.
        action.setAccessible(true);
        ((ISdkAction) action.get(S668UniSdk.getInstance())).pay(harness.controller.get(), new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UCGameSdk.defaultSdk().lastPayParams);
        assertFalse(ShadowToast.showedToast("支付操作完成"));
    }

    @Test
    public void exitEndsTheProcess() {
        // Clears kills left by earlier tests, so wasKilled reflects only this exit.
        ShadowProcess.clearKilledProcesses();
        harness.click(R.id.btn_exit);
        idleUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void configShowsTheSdkSettings() {
        harness.click(R.id.btn_config);
        String text = ((TextView) harness.controller.get().findViewById(R.id.tv_debug)).getText().toString();
        // The debug text must list the config values in this order, one per line.
        assertTrue(text, text.contains("pid:106\ngid:1001\nrefer:1001106\nsdkver:2.0.0"));
    }

    @Test
    public void bothSettingsButtonsOpenTheTraceScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Both buttons must start TraceActivity; getNextStartedActivity consumes each intent, so
        // each pass sees the intent from its own button.
        for (int id : new int[]{R.id.btn_jump_set, R.id.btn_jump_net_check}) {
            harness.click(id);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(TraceActivity.class.getName(), next.getComponent().getClassName());
        }
        // TraceActivity is then built on its own to check that its text reports a connection and
        // the user centre address.
        TraceActivity trace = Robolectric.buildActivity(TraceActivity.class).setup().get();
        String shown = findText(trace.getWindow().getDecorView());
        assertTrue(shown, shown.contains("已联网") && shown.contains("http://user.example/site/userCenter.html"));
    }

    /**
     * Joins the text of every TextView under view, depth first in child order; views that are
     * neither TextView nor ViewGroup add nothing.
     */
    private static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(findText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void netSwitchButtonSendsTheBroadcast() {
        harness.click(R.id.btn_jump_net_sw);
        // The button's broadcast is the last one sent, and its action must be "123456".
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("123456", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void lifecycleReachesTheAdHelper() throws Exception {
        // canCloseAd is private and is read by reflection. Pause must clear it and resume must set
        // it, which shows the activity passes its lifecycle on to PlatformAdHelper.
        Field canCloseAd = PlatformAdHelper.class.getDeclaredField("canCloseAd");
        canCloseAd.setAccessible(true);
        harness.controller.pause();
        assertFalse((boolean) canCloseAd.get(PlatformAdHelper.getInstance()));
        harness.controller.resume();
        assertTrue((boolean) canCloseAd.get(PlatformAdHelper.getInstance()));
    }

    @Test
    public void accountSwitchVerifiesThenLogsInAgain() {
        login();
        // Fires the channel's event 23 with a new sid; the demo then reports loginOutSuccess and
        // the channel records success together with that sid.
        UCGameSdk.defaultSdk().fire(23, "switched-sid");
        idleUntil(() -> ShadowToast.showedToast("loginOutSuccess"));
        SDKParams switched = UCGameSdk.defaultSdk().lastSwitchAccount;
        assertEquals(true, switched.get("success"));
        assertEquals("switched-sid", switched.get("sid"));
        // No new login has happened yet; the main looper's clock is then moved five seconds ahead
        // before the test waits for it, so the new login comes only after a delay.
        assertFalse(ShadowToast.showedToast("loginSuccess"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(() -> ShadowToast.showedToast("loginSuccess"));
    }
}
