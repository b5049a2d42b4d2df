package com.norbenix.unisdkrestructure;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.uni.s668w.opensdk.app.S668UniSdkApplication;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubSdkServer;

/**
 * Starts the SDK server's stand-in, points the JVM's HTTP proxy at it, and launches MainActivity
 * through the manifest's application, as the start and the tests need it.
 */
public class SdkHarness {
    public final StubSdkServer server;
    public ActivityController<MainActivity> controller;

    public SdkHarness() throws Exception {
        // The singletons outlive a test inside one sandbox: each test starts from a new SDK.
        for (String name : new String[]{"com.uni.s668w.opensdk.S668UniSdk#instance",
                "com.evvorio.platformad.PlatformAdHelper#platfomAdHelper",
                "com.uni.s668w.opensdk.activity.WebViewDialog#webViewDialog"}) {
            String[] cf = name.split("#");
            java.lang.reflect.Field field = Class.forName(cf[0]).getDeclaredField(cf[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        server = new StubSdkServer(S668UniSdkApplication.s668UniConfigBean.getAppkey());
        int port = server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    public MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Launches the app and waits for the privacy protocol dialog. */
    public Dialog launchToProtocol() {
        launch();
        idleUntil(() -> protocolDialog() != null);
        return protocolDialog();
    }

    /** Agrees to the protocol through the page's AndroidObject, and waits for the SDK's init. */
    public void agree() throws Exception {
        Object page = shadowOf((WebView) find(launchToProtocol(), "web_privacy_dia")).getJavascriptInterface("AndroidObject");
        page.getClass().getMethod("onAgree").invoke(page);
        idleUntil(() -> ShadowToast.showedToast("initSdkSuccess"));
    }

    public Dialog protocolDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog, "web_privacy_dia") != null ? dialog : null;
    }

    public static View find(Dialog dialog, String idName) {
        int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
        return dialog.findViewById(id);
    }

    public void click(int id) {
        controller.get().findViewById(id).performClick();
    }

    /** Runs the main looper until cond holds (HTTP answers arrive on OkHttp's threads). */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    public void close() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
