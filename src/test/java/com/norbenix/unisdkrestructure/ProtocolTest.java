/*
 * Drives MainActivity through SdkHarness, which sends the app's HTTP through the JVM proxy to
 * StubSdkServer, and checks the privacy step: the base-URL request and its host failover, the
 * dialog's web page and its AndroidObject bridge, the two agreement links, and what agreeing and
 * disagreeing do. Each test gets a new harness in setUp and closes it in tearDown, so SDK
 * singletons are reset and the proxy properties are cleared between tests. All waiting goes
 * through idleUntil, which idles the main looper until a condition holds, because HTTP answers
 * arrive on other threads. Request counts include every /sdk/baseurl call the server recorded
 * since launch.
 */
package com.norbenix.unisdkrestructure;

import static com.norbenix.unisdkrestructure.SdkHarness.find;
import static com.norbenix.unisdkrestructure.SdkHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.security.Permission;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The protocol step that MainActivity.onCreate starts: base-URL request with failover,
 * the privacy dialog, agreement, and the two links.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    /**
     * Built fresh for each test; its constructor clears the SDK singletons and starts a new
     * server, so no test sees another's state.
     */
    private SdkHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = new SdkHarness();
    }

    @After
    public void tearDown() {
        // Stops the server and clears the proxy properties, so a later test in the same JVM does
        // not send requests to a stopped server.
        harness.close();
    }

    /**
     * With two hosts, one failover gives 2, and two failed hosts followed by a retry from the
     * first host give 3.
     */
    private int baseUrlRequests() {
        return Collections.frequency(harness.server.requests, "/sdk/baseurl");
    }

    /**
     * The page's script reaches this object as AndroidObject; tests call its methods by
     * reflection, so a renamed method fails only at run time.
     */
    private static Object page(Dialog dialog) {
        return shadowOf((WebView) find(dialog, "web_privacy_dia")).getJavascriptInterface("AndroidObject");
    }

    /**
     * Returns the newest dialog only while it is showing and holds the named view, otherwise null.
     * This lets idleUntil wait for one particular dialog. An older dialog that is still showing
     * underneath is never returned.
     */
    private static Dialog latestShowing(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog, idName) != null ? dialog : null;
    }

    @Test
    public void dialogShowsTheGamesPageAndAgreeStartsTheSdk() throws Exception {
        Dialog dialog = harness.launchToProtocol();
        WebView web = (WebView) find(dialog, "web_privacy_dia");
        String url = shadowOf(web).getLastLoadedUrl();
        // The query parameters are checked by substring, so their order in the URL does not
        // matter.
        assertTrue(url, url.startsWith("https://portal.example/site/agreementAndPrivacy.html?"));
        assertTrue(url, url.contains("gid=1001") && url.contains("refer=1001106") && url.contains("pid=106"));
        // Exactly one request means the first host answered and no failover happened.
        assertEquals(1, baseUrlRequests());

        // A link to another site opens in the browser, away from the page's AndroidObject.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the WebView does not load the link itself: the last loaded URL stays the
        // privacy page and an ACTION_VIEW intent is sent to the browser instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/", browser.getDataString());
        // A link on the portal's own site also returns true, but it is loaded into this same
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://portal.example/site/agreement.html"));
        assertEquals("https://portal.example/site/agreement.html", shadowOf(web).getLastLoadedUrl());

        Object page = page(dialog);
        // idleUntil waits for the init toast because the SDK's start after agreeing finishes
        // through HTTP on another thread.
        page.getClass().getMethod("onAgree").invoke(page);
        idleUntil(() -> ShadowToast.showedToast("initSdkSuccess"));
        assertFalse(dialog.isShowing());
        // is_show "no" is the stored agreement that lets the next launch skip the dialog, as
        // alreadyAgreedSkipsTheDialog checks.
        String isShow = RuntimeEnvironment.getApplication().getSharedPreferences("com.s668unisdk", Context.MODE_PRIVATE).getString("is_show", "");
        assertEquals("no", isShow);
    }

    @Test
    public void alreadyAgreedSkipsTheDialog() {
        // Presets the value onAgree would store, so launch must go straight to the SDK's init.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.s668unisdk", Context.MODE_PRIVATE).edit().putString("is_show", "no").commit();
        harness.launch();
        idleUntil(() -> ShadowToast.showedToast("initSdkSuccess"));
        // null because no showing dialog holds the privacy page view.
        assertNull(harness.protocolDialog());
    }

    @Test
    public void failedHostFailsOverToTheNext() {
        // Requests to api.example fail, so the client moves to the next host: the failed request
        // plus the answered one give 2.
        harness.server.failHosts.add("api.example");
        harness.launchToProtocol();
        assertEquals(2, baseUrlRequests());
    }

    @Test
    public void noNetworkShowsANoticeThenRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected info is kept so it can be restored later. While the network is
        // disconnected, the app shows the no-network dialog without sending any request, so the
        // count stays 0.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        harness.launch();
        idleUntil(() -> latestShowing("lin_item_dialog_no_net") != null);
        assertEquals(0, baseUrlRequests());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The no-network dialog is found by its OK view. Clicking OK after restoring the network
        // retries, and that retry makes exactly one request.
        find(latestShowing("tv_dia_ok"), "tv_dia_ok").performClick();
        idleUntil(() -> harness.protocolDialog() != null);
        assertEquals(1, baseUrlRequests());
    }

    @Test
    public void allHostsFailedShowsANoticeThenStartsFromTheFirst() {
        // With both hosts failing, both requests are spent and a notice shows instead of the
        // privacy dialog.
        harness.server.failHosts.add("api.example");
        harness.server.failHosts.add("api2.example");
        harness.launch();
        idleUntil(() -> latestShowing("tv_title_comm_notice") != null);
        assertEquals(2, baseUrlRequests());

        // Clearing before the click lets the retry succeed. A count of 3 means the retry started
        // again at the first host.
        harness.server.failHosts.clear();
        Dialog notice = latestShowing("tv_title_comm_notice");
        find(notice, "tv_dia_ok").performClick();
        idleUntil(() -> harness.protocolDialog() != null);
        assertEquals(3, baseUrlRequests());
    }

    @Test
    public void linksOpenTheAgreementPagesWithAWorkingBack() throws Exception {
        Object page = page(harness.launchToProtocol());
        // openYhxy opens the user agreement in its own dialog, which has a web_view and a title.
        page.getClass().getMethod("openYhxy").invoke(page);
        idleUntil(() -> latestShowing("web_view") != null);
        Dialog agreement = latestShowing("web_view");
        assertEquals("用户协议", ((TextView) find(agreement, "tv_public_title")).getText().toString());
        String url = shadowOf((WebView) find(agreement, "web_view")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://portal.example/site/agreement.html?"));

        // The other link, asked for while the first page is still open, opens its own page.
        page.getClass().getMethod("openYszc").invoke(page);
        // Waiting for a dialog other than agreement proves a second page was opened rather than
        // the first being reused.
        idleUntil(() -> latestShowing("web_view") != agreement);
        Dialog policy = latestShowing("web_view");
        url = shadowOf((WebView) find(policy, "web_view")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://portal.example/site/privacypolicy.html?"));
        // Each back closes only its own dialog, in the reverse order of opening.
        find(policy, "iv_public_back").performClick();
        assertFalse(policy.isShowing());
        find(agreement, "iv_public_back").performClick();
        assertFalse(agreement.isShowing());
    }

    @Test
    public void disagreeEndsTheApp() throws Exception {
        Object page = page(harness.launchToProtocol());
        // Throwing in checkExit turns System.exit into an exception the test can catch. The empty
        // checkPermission refuses nothing else, and finally puts the previous manager back.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            page.getClass().getMethod("onDisAgree").invoke(page);
            // Runs the looper until the exit call throws out of it; if no exit comes, idleUntil
            // fails with "timed out".
            idleUntil(() -> false);
        } catch (SecurityException expected) {
            // 0 is the status the disagree path passes to System.exit.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The activity was also told to finish.
        assertTrue(harness.controller.get().isFinishing());
    }
}
