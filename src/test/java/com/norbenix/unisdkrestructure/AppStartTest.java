/*
 * Robolectric tests of the SDK Application's start. The first checks what a normal start leaves
 * behind: the loaded config, a device id file, the installed crash handler and a log line. It then
 * checks that the demo activity shows a version. The second test starts an Application by hand
 * over a context whose assets throw, and expects onCreate to stop with an IllegalArgumentException
 * that names the config file.
 */
package com.norbenix.unisdkrestructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.widget.TextView;

import com.uni.s668w.opensdk.app.S668UniSdkApplication;
import com.uni.s668w.opensdk.utils.CrashHandler;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The Application's start through the manifest, and a start without its config.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsTheConfigAndShowsTheVersion() throws Exception {
        // Robolectric creates the manifest's Application before each test, so its onCreate has
        // already run here.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof S668UniSdkApplication);
        assertEquals("1001", S668UniSdkApplication.s668UniConfigBean.getGameId());
        // A non-empty file shows that the start wrote a device id under the app's external config
        // folder.
        assertTrue(new File(app.getExternalFilesDir("config"), "DeviceUUID").length() > 0);
        assertSame(CrashHandler.getInstence(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("热更初始化成功")));

        SdkHarness harness = new SdkHarness();
        try {
            MainActivity activity = harness.launch();
            assertEquals("2", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        } finally {
            harness.close();
        }
    }

    @Test
    public void startWithoutTheConfigStops() throws Exception {
        final Context real = RuntimeEnvironment.getApplication();
        // getApplicationContext returns the wrapper itself, so code that asks for the application
        // context still reaches the throwing getAssets.
        Context noAssets = new ContextWrapper(real) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        };
        S668UniSdkApplication app = new S668UniSdkApplication();
        // attachBaseContext is protected, so reflection attaches the wrapper as the new
        // Application's base context before onCreate, as the system would do.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, noAssets);
        try {
            app.onCreate();
            fail("started without a config");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("s668uniconfig.json"));
        }
    }
}
