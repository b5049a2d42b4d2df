// Stand-in for the SDK's own server (test code; the real server can't be had here).
// A JDK HttpServer on 127.0.0.1 that the app's ".example" URLs reach through the JVM's
// http.proxyHost/http.proxyPort. It decrypts the securityKey header (RSA, the private half of the
// stand-ins' key pair; the public half is in stubs/native/668CpsYn.c) and the junshang form field
// (AES/CBC with the client's key and IV), checks the md5 and the sign with the appkey, and answers
// GET_BASE_URL, LOGIN_RH and PAY_ORDER by path, AES-encrypted with the same key and IV.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each request's path and host are logged first, taking the host from the Host header without its
 * port when the URI has none. A host in failHosts then gets 500, an unknown path 404, and a header
 * or body that will not decrypt 400. Otherwise the RSA plaintext gives the expected md5 in its
 * first 32 characters and the AES key in the rest. The reply is always 200 and AES-encrypted:
 * state 1 with data, or state 0 with the message from a Refusal or a JSON error. Each order id
 * adds the time and an increasing counter.
 */
public class StubSdkServer {
    /** PKCS#8 private key, base64; its public half is embedded in the native library stand-in. */
    private static final String PRIVATE_KEY =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgLPTsAUALCmnswFWPBDtzn4kq8OkvVqKhQ8YcHqB/9wL7IBNjJf059yx5oyWwSwCV+AJIHGUC7HC6NJx4BAYett0z+igt5V7kbKw7y0gNOJfJqus+V0MCQs2YGtZglS3EsVloSfRahOyNpqIJsjAvYsI+Bo9v8glpkpCnVb/B9vJ28qtOUSJcZHZJXOwUYUbxzo5rASAI4Rf3M/VrQg9NPSpcjCmq76uvHuqAyH6UAOXAGX6RAYNL2BX9YdIFPTBF/2jZMVCIuVuAES6q3C0zRRrd7rV0e6zy39OOKMFaRaeRaoAcF1M2pTpceOmJ5llMXkkOBo17OCMPebCaElk99w2fb+IUKkP/Vc5aCAf8TSJGM3okZD+fTsMmY8pGTqBQb8MflDx4/i9nvq2+4jBSn1M8m3zEp18wfFk8U9belZqNxvcHILW5jzgctx/aeWOI50LdINiPBt90MlR/MCmi3G9FR5W+LE+hxTQK+vy0LT/u1gg48u8CESbHoMe/PpSM7W4NPBGV4iYr2DJxODwAYe3Z6g/nCAK/vCU1AqJ6YDAa14O14qr0SD6424GRYsVrh1nT+3dt3yycil15EOBipyul/SgYlq+f3LO/fXyxE2aKJnn9WQHKHEBLKGdUvMvo1nUJqJ+1CVVb8vqxq+BPHQPIpq/4wYZnmfn1PacjMY3iv88Me9/s3oWHt7qVJJZxOp6hrNwaJKt6qHHDQVbOAIcFmjMyX+WAjX1LhLGqtZdrnIegFtlsNP5Sr9EitmnCg1wpfpjdhwkqupxDSu2z/ca3QkVdVO1JtKn2u=";

    /** Test control: requests to these host names answer HTTP 500. */
    public final Set<String> failHosts = ConcurrentHashMap.newKeySet();
    /** The path of every request received, in order (requestHosts holds the matching hosts). */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> requestHosts = new CopyOnWriteArrayList<>();

    private final String appkey;
    private final AtomicInteger orders = new AtomicInteger();
    private HttpServer server;

    public StubSdkServer(String appkey) {
        this.appkey = appkey;
    }

    /** Starts on 127.0.0.1 and a free port, and returns the port. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A request the server refuses with state 0 and this message. */
    private static class Refusal extends Exception {
        Refusal(String msg) {
            super(msg);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestURI().getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            }
            requests.add(path);
            requestHosts.add(host);
            if (failHosts.contains(host)) {
                send(ex, 500, "stub: host down");
                return;
            }
            if (!path.equals("/sdk/baseurl") && !path.equals("/client/tokenEncry") && !path.equals("/client/order")) {
                send(ex, 404, "stub: unknown path");
                return;
            }
            String key;
            String md5;
            String json;
            try {
                String plain = new String(rsaDecrypt(ex.getRequestHeaders().getFirst("securityKey")), StandardCharsets.UTF_8);
                md5 = plain.substring(0, 32);
                key = plain.substring(32);
                json = aes(Cipher.DECRYPT_MODE, key, formField(ex, "junshang"));
            } catch (Exception e) {
                send(ex, 400, "stub: undecryptable request");
                return;
            }
            JSONObject answer = new JSONObject();
            try {
                if (!md5.equals(md5(json))) {
                    throw new Refusal("md5 mismatch");
                }
                JSONObject data = answer(path, new JSONObject(json));
                answer.put("state", 1).put("msg", "").put("data", data);
            } catch (Refusal | JSONException e) {
                answer.put("state", 0).put("msg", e.getMessage());
            }
            send(ex, 200, aes(Cipher.ENCRYPT_MODE, key, answer.toString()));
        } catch (Exception e) {
            send(ex, 500, "stub: " + e);
        }
    }

    private JSONObject answer(String path, JSONObject p) throws Refusal, JSONException {
        JSONObject data = new JSONObject();
        if (path.equals("/sdk/baseurl")) {
            checkSign(p, "refer", "time", "appkey");
            return data.put("init", "http://sdk.example/sdk/init")
                    .put("user", "http://user.example/site/userCenter.html")
                    .put("verify", "http://verify.example/client/tokenEncry")
                    .put("mpay", "http://pay.example/client/order")
                    .put("linkfast", "http://sdk.example/sdk/linkfast");
        }
        if (path.equals("/client/tokenEncry")) {
            checkSign(p, "pid", "gid", "refer", "duid", "version", "sdkver", "time", "appkey");
            String ptoken = required(p, "ptoken");
            String puid = new JSONObject(required(p, "pdata")).optString("puid");
            if (puid.isEmpty()) {
                throw new Refusal("pdata has no puid");
            }
            String uid = md5(p.optString("gid") + ptoken).substring(0, 12);
            return data.put("puid", puid).put("uid", uid).put("uname", "s668_" + uid)
                    .put("token", md5(ptoken + p.optString("time")));
        }
        checkSign(p, "pid", "gid", "refer", "duid", "version", "sdkver", "time", "appkey", "doid", "dsid", "uid", "uname");
        required(p, "uid");
        String doid = required(p, "doid");
        String amount;
        try {
            amount = String.format(Locale.US, "%.2f", Double.parseDouble(p.optString("dmoney")));
        } catch (NumberFormatException e) {
            throw new Refusal("bad dmoney");
        }
        String notifyUrl = p.optString("payNotifyUrl");
        String puid = p.optString("puid");
        JSONObject mdata = new JSONObject().put("callback_info", doid).put("notify_url", notifyUrl)
                .put("account_id", puid).put("amount", amount).put("sign_type", "MD5")
                .put("ucsign", md5(doid + notifyUrl + puid + amount + appkey));
        String moid = "S668" + System.currentTimeMillis() + orders.incrementAndGet();
        return data.put("moid", moid).put("mdata", mdata.toString());
    }

    /** sign = md5 of the values in order, appkey for "appkey", "null" for a missing value. */
    private void checkSign(JSONObject p, String... keys) throws Refusal {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(k.equals("appkey") ? appkey : String.valueOf(p.opt(k)));
        }
        if (!md5(sb.toString()).equals(p.optString("sign"))) {
            throw new Refusal("bad sign");
        }
    }

    private static String required(JSONObject p, String key) throws Refusal {
        String v = p.optString(key);
        if (v.isEmpty() || v.equals("null")) {
            throw new Refusal("missing " + key);
        }
        return v;
    }

    private static String formField(HttpExchange ex, String name) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("no form field " + name);
    }

    private static byte[] rsaDecrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        return c.doFinal(Base64.getDecoder().decode(base64));
    }

    /** AES/CBC/PKCS5 with the key's bytes; IV = md5 hex of the reversed key, 8 lower + 8 upper. */
    private static String aes(int mode, String key, String text) throws Exception {
        String m = md5Utf8(new StringBuilder(key).reverse().toString());
        byte[] iv = (m.substring(0, 8).toLowerCase() + m.substring(8, 16).toUpperCase()).getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** Lowercase md5 hex of the text's default-charset bytes, as the client's MD5Util takes them. */
    private static String md5(String s) {
        return digestHex(s.getBytes());
    }

    private static String md5Utf8(String s) {
        return digestHex(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String digestHex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
