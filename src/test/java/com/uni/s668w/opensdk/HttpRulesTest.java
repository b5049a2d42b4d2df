/*
 * Exercises HttpOpenUtils' request builder against two servers: a JDK HttpServer on a loopback
 * port for plain bodies, status codes and downloads, and StubSdkServer, reached through the JVM's
 * HTTP proxy, for the encrypted and signed base-URL call. Each request is sent with an Answer that
 * records what its callbacks got. await idles the main looper until both an outcome and the
 * onLockOpen call have arrived. In these tests onLockOpen carries the HTTP status when an answer
 * came back and -200 when the connection failed.
 */
package com.uni.s668w.opensdk;

import static com.norbenix.unisdkrestructure.SdkHarness.idleUntil;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvarel.core.NativeUtils;
import com.sun.net.httpserver.HttpServer;
import com.uni.s668w.opensdk.app.S668UniSdkApplication;
import com.uni.s668w.opensdk.http.interf.HttpCallBack;
import com.uni.s668w.opensdk.http.interf.HttpDownLoadCallBackListener;
import com.uni.s668w.opensdk.utils.HttpOpenUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubSdkServer;

/** HttpOpenUtils' answer handling, against a local HTTP server and the SDK server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {
    /**
     * Paths listed here answer 200 with their body. Any other path, such as /500, answers 500 with
     * "down".
     */
    private static final Map<String, String> BODIES = Map.of(
            "/ok", "{\"error\":0,\"msg\":\"hi\",\"data\":{\"k\":\"v\"}}",
            "/refused", "{\"error\":5,\"msg\":\"refused\"}",
            "/nofield", "{\"msg\":\"x\",\"data\":{}}",
            "/file", "patch-bytes");
    private HttpServer local;
    private String base;

    /** What one request's callbacks received. */
    static class Answer implements HttpCallBack {
        /**
         * volatile because the callbacks may be written on OkHttp's threads while idleUntil reads
         * them on the test thread.
         */
        volatile JSONObject data;
        volatile String error;
        volatile String lock;
        /**
         * Counts onLockOpen calls, so a doubled report can be detected.
         */
        final AtomicInteger locks = new AtomicInteger();

        @Override
        public void onSucsess(JSONObject d) {
            data = d;
        }

        @Override
        public void onError(String code, String msg) {
            error = code + " " + msg;
        }

        @Override
        public void onLockOpen(long time, String code, String msg, String detail) {
            lock = code;
            locks.incrementAndGet();
        }
    }

    @Before
    public void setUp() throws Exception {
        NativeUtils.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; the real port is read back for base.
        local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        local.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            ex.getRequestBody().readAllBytes();
            byte[] body = BODIES.getOrDefault(path, "down").getBytes(UTF_8);
            ex.sendResponseHeaders(BODIES.containsKey(path) ? 200 : 500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        local.start();
        base = "http://127.0.0.1:" + local.getAddress().getPort();
    }

    @After
    public void tearDown() {
        local.stop(0);
    }

    /**
     * time is in seconds: 1700000000123 ms divided by 1000 gives 1700000000.
     */
    private static Map<String, String> baseUrlParams(String appkey) {
        Map<String, String> p = new HashMap<>();
        p.put("actionType", "GET_BASE_URL");
        p.put("refer", "1001106");
        p.put("time", "" + System.currentTimeMillis() / 1000);
        p.put("appkey", appkey);
        return p;
    }

    /** Sends, then runs the main looper until the outcome and onLockOpen have arrived. */
    private static Answer await(Consumer<HttpCallBack> send) {
        Answer a = new Answer();
        send.accept(a);
        // The outcome and onLockOpen are separate calls that can arrive at different times, so
        // both are waited for.
        idleUntil(() -> (a.data != null || a.error != null) && a.lock != null);
        return a;
    }

    /**
     * Binds a free loopback port and closes it on return, so a later connection to that port is
     * refused unless something else takes it.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    @Test
    public void securedPostGivesDataOnStateOneAndTheServersStateOtherwise() throws Exception {
        // The URLs use hosts like api.example, which reach this server only through the proxy
        // properties set here; finally clears them.
        StubSdkServer server = new StubSdkServer(S668UniSdkApplication.s668UniConfigBean.getAppkey());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.start());
        try {
            String url = "http://api.example/sdk/baseurl";
            String appkey = S668UniSdkApplication.s668UniConfigBean.getAppkey();
            Answer ok = await(cb -> HttpOpenUtils.getIntence().url(url).prams(baseUrlParams(appkey)).post(cb));
            // State 1 hands the decoded data object to onSucsess, and onLockOpen gets the HTTP
            // status "200".
            assertEquals("http://verify.example/client/tokenEncry", ok.data.getString("verify"));
            assertNull(ok.error);
            assertEquals("200", ok.lock);

            Answer refused = await(cb -> HttpOpenUtils.getIntence().url(url).prams(baseUrlParams("wrong-key")).post(cb));
            // A wrong appkey gives a wrong sign. The server's state and msg go to onError as "0
            // bad sign", while the HTTP status is still 200.
            assertEquals("0 bad sign", refused.error);
            assertNull(refused.data);
            assertEquals("200", refused.lock);
        } finally {
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void non2xxAndNetworkFailureGiveMinus200() throws Exception {
        // A 500 status gives onError code -200 with the status inside the message, and onLockOpen
        // gets "500".
        Answer status = await(cb -> HttpOpenUtils.getIntence().url(base + "/500").prams(baseUrlParams("k")).get(cb));
        assertEquals("-200 网络错误,错误码:500,请检查网络后重试", status.error);
        assertEquals("500", status.lock);

        String nobody = "http://127.0.0.1:" + closedPort() + "/sdk/baseurl";
        Answer down = await(cb -> HttpOpenUtils.getIntence().url(nobody).prams(baseUrlParams("k")).post(cb));
        assertEquals("-200 请求连接失败,请检查或切换网络后重试", down.error);
        assertEquals("-200", down.lock);

        // The plain form post reports the refused connection once, on the main thread.
        Answer plainDown = await(cb -> HttpOpenUtils.getIntence().url(nobody).prams(new HashMap<>()).postDefult(cb));
        // One more idle lets any second report land before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, plainDown.locks.get());
    }

    private Answer plain(String path) {
        return await(cb -> HttpOpenUtils.getIntence().url(base + path).prams(new HashMap<>()).postDefult(cb));
    }

    @Test
    public void postDefultReadsThePlainErrorField() throws Exception {
        Answer ok = plain("/ok");
        assertEquals("v", ok.data.getString("k"));
        assertNull(ok.error);
        // postDefult reads a plain error field: 0 gives data, another number goes to onError with
        // msg, and a body without the field is a format error with -200.
        assertEquals("5 refused", plain("/refused").error);
        assertEquals("-200 数据格式不正确,请检查或切换网络后重试", plain("/nofield").error);
    }

    private static String download(String url, File to) throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        // The future is completed by whichever callback comes first and is waited for up to 20
        // seconds on the test thread.
        HttpOpenUtils.getIntence().url(url).setSavePath(to.getPath()).downLoadFile(new HttpDownLoadCallBackListener() {
            @Override
            public void onSucsess() {
                done.complete("ok");
            }

            @Override
            public void onError(String code, String msg) {
                done.complete(code + " " + msg);
            }

            @Override
            public void onLockOpen(long time, String code, String msg, String detail) {
                done.complete("lock " + code);
            }
        });
        return done.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void downLoadFileWritesTheBodyOrReportsTheStatus() throws Exception {
        File file = File.createTempFile("patch", ".dex");
        // The old content is longer than the new body, so reading back exactly "patch-bytes" shows
        // the file was replaced, not partly overwritten.
        Files.writeString(file.toPath(), "an older and longer file");
        assertEquals("ok", download(base + "/file", file));
        assertEquals("patch-bytes", Files.readString(file.toPath()));
        // A 500 status makes downLoadFile call onError with code -1 and the status in the message.
        assertEquals("-1 服务端错误码:500", download(base + "/500", file));
        file.delete();
    }
}
