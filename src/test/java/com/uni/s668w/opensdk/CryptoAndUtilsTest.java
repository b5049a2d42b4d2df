/*
 * Checks the SDK's crypto and utility pieces directly, without launching the app: how RequestPrams
 * builds and signs a request body and decodes an answer, AES with keys from NativeUtils, MD5 of
 * strings and files, the device id file, HotFix's callback rules and the CrashHandler chain.
 * NativeUtils.init runs before each test because the AES keys come from it. The local md5 helper
 * gives lowercase 32-digit hex, the form the signs are compared in.
 */
package com.uni.s668w.opensdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norbenix.sdkframework.utils.LogUtil;
import com.selvarel.core.AESUtil;
import com.selvarel.core.NativeUtils;
import com.uni.s668w.opensdk.http.bean.RequestPrams;
import com.uni.s668w.opensdk.utils.CrashHandler;
import com.uni.s668w.opensdk.utils.HotFix;
import com.uni.s668w.opensdk.utils.MD5Util;

import java.io.File;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** RequestPrams' signs and answer decoding, AES with the native keys, MD5, device id, hot fix, crash handler. */
@RunWith(RobolectricTestRunner.class)
public class CryptoAndUtilsTest {
    private Context ctx;

    @Before
    public void nativeInit() {
        ctx = RuntimeEnvironment.getApplication();
        NativeUtils.init(ctx);
    }

    /**
     * %032x pads with leading zeros, which BigInteger drops; a digest whose first byte is zero
     * would otherwise print fewer than 32 digits.
     */
    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }

    /**
     * Takes keys and values in turn. An odd count throws on the last key, which has no value.
     */
    private static RequestPrams request(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        RequestPrams rp = new RequestPrams();
        rp.setPrams(p);
        return rp;
    }

    /**
     * Matches by substring among the messages logged under LogUtil's tag.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag(LogUtil.tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void getJsonDropsActionAndAppkeyAndSignsByTheActionsRule() throws Exception {
        RequestPrams baseUrl = request("actionType", "GET_BASE_URL", "refer", "r1", "time", "1700000000", "appkey", "key9");
        // getJson(true) gives a form body: "junshang=" followed by the URL-encoded AES text.
        // substring(9) drops that 9-character prefix before decoding.
        String form = baseUrl.getJson(true);
        assertTrue(form, form.startsWith("junshang="));
        JSONObject json = new JSONObject(AESUtil.decrypt(URLDecoder.decode(form.substring(9), UTF_8), baseUrl.getSecurityKey()));
        assertFalse(json.toString(), json.has("actionType") || json.has("appkey"));
        assertEquals("r1", json.getString("refer"));
        // GET_BASE_URL signs the MD5 of refer, time and appkey joined, "r1"+"1700000000"+"key9".
        // appkey takes part in the sign but, like actionType, is left out of the body.
        assertEquals(md5("r11700000000key9"), json.getString("sign"));

        RequestPrams order = request("actionType", "PAY_ORDER", "pid", "106", "gid", "1001", "refer", "r1", "duid", "d7",
                "version", "1.1", "sdkver", "2", "time", "1700000000", "appkey", "key9", "doid", "o5", "dsid", "s3",
                "uid", "u8", "uname", "n4", "dmoney", "6");
        JSONObject orderJson = new JSONObject(order.getJson(false));
        // PAY_ORDER signs pid, gid, refer, duid, version, sdkver, time, appkey, doid, dsid, uid
        // and uname in that order, "106"+"1001"+"r1"+…+"n4". dmoney is sent but not signed.
        assertEquals(md5("1061001r1d71.121700000000key9o5s3u8n4"), orderJson.getString("sign"));
        assertFalse(orderJson.has("appkey"));
        assertEquals("6", orderJson.getString("dmoney"));
    }

    @Test
    public void getResultJsonBranches() throws Exception {
        RequestPrams rp = new RequestPrams();
        // An HTML body gets state 0 and the reason back in place of decoded data.
        JSONObject html = rp.getResultJson("<html><b>Bad Gateway</b></html>");
        assertEquals(0, html.getInt("state"));
        assertEquals("response body is XML", html.getString("msg"));
        // An empty body, and one that decrypts to nothing, give state 0 with the reason.
        assertEquals("response body empty", rp.getResultJson("").getString("msg"));
        JSONObject nothing = rp.getResultJson(AESUtil.encrypt("", rp.getSecurityKey()));
        assertEquals(0, nothing.getInt("state"));
        assertEquals("AESUtil decrypt empty", nothing.getString("msg"));
        // An empty data array comes back as an empty object under data, so getJSONObject("data")
        // works on it.
        JSONObject list = rp.getResultJson(AESUtil.encrypt("{\"state\":1,\"data\":[]}", rp.getSecurityKey()));
        assertEquals(1, list.getInt("state"));
        assertEquals(0, list.getJSONObject("data").length());
    }

    @Test
    public void aesRoundTripsWithAFreshNativeKey() throws Exception {
        // Each call gives a different key, so text can only be decrypted with the key it was
        // encrypted with.
        String key = NativeUtils.getDynKey();
        String other = NativeUtils.getDynKey();
        assertNotEquals(key, other);
        String text = "{\"msg\":\"登录成功\",\"uid\":\"u8\"}";
        String secret = AESUtil.encrypt(text, key);
        assertNotEquals(text, secret);
        assertEquals(text, AESUtil.decrypt(secret, key));
        try {
            assertNotEquals(text, AESUtil.decrypt(secret, other));
        } catch (GeneralSecurityException expected) {
            // the wrong key's padding check failed
        }
    }

    @Test
    public void md5IsUppercaseHexAndNullForNull() throws Exception {
        // MD5 of a string is uppercase hex, while MD5 of a file is lowercase. Both return null for
        // input they cannot read: a null string or a missing file.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.MD5("abc"));
        assertNull(MD5Util.MD5(null));
        File file = new File(ctx.getFilesDir(), "abc.txt");
        Files.writeString(file.toPath(), "abc");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getFileMD5(file));
        assertNull(MD5Util.getFileMD5(new File(ctx.getFilesDir(), "missing.txt")));
    }

    @Test
    public void deviceUuidKeepsItsFirstValue() throws Exception {
        // The id lives in config/DeviceUUID under the external files folder. Deleting it first
        // makes the first check create it, and the second check must keep that value rather than
        // write a new one.
        File file = new File(ctx.getExternalFilesDir("config"), "DeviceUUID");
        file.delete();
        LogUtil.checkDeviceUUID(ctx);
        String first = Files.readString(file.toPath());
        // Throws if the file does not hold a well-formed UUID.
        UUID.fromString(first);
        LogUtil.checkDeviceUUID(ctx);
        assertEquals(first, Files.readString(file.toPath()));
    }

    @Test
    public void hotFixCallsBackWithoutPatchesAndNotWhenAPatchCannotLoad() throws Exception {
        File dir = new File(ctx.getFilesDir(), "patches");
        AtomicInteger calls = new AtomicInteger();
        // A missing folder still calls back once.
        HotFix.fixDexFile(ctx, dir.getPath(), calls::incrementAndGet);
        assertEquals("no folder", 1, calls.get());
        dir.mkdirs();
        // A folder holding only a text file counts as having no patch, so the callback runs again.
        Files.writeString(new File(dir, "notes.txt").toPath(), "not a patch");
        HotFix.fixDexFile(ctx, dir.getPath(), calls::incrementAndGet);
        assertEquals("no patch in the folder", 2, calls.get());

        File patch = new File(dir, "fix.dex");
        Files.write(patch.toPath(), new byte[]{1, 2, 3});
        // A patch that fails to load does not call back; the failure is logged with the patch's
        // full path.
        HotFix.fixDexFile(ctx, dir.getPath(), calls::incrementAndGet);
        // Robolectric's class loader is no BaseDexClassLoader: the failure is logged, not called back.
        assertEquals(2, calls.get());
        assertTrue(logged("HotFix failed: " + patch.getAbsolutePath()));
    }

    @Test
    public void crashIsLoggedAndHandedOnceToTheHandlerBeforeInit() {
        // The recorder installed here becomes the handler CrashHandler passes crashes on to;
        // finally puts the original handler back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        try {
            CrashHandler.getInstence().init(ctx);
            // A second init must keep the recorder as the previous handler, not the CrashHandler itself.
            CrashHandler.getInstence().init(ctx);
            assertSame(CrashHandler.getInstence(), Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException crash = new RuntimeException("boom");
            // Calls the installed handler as the runtime would for an uncaught crash. It logs the
            // thread's name and hands the throwable to the recorder exactly once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handed);
            assertTrue(logged("crash in thread " + Thread.currentThread().getName()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
