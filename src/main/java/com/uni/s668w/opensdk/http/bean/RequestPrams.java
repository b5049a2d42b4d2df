/*
 * Holds one HTTP request's URL, parameter map and per-request AES key, and turns them into
 * configured HttpURLConnection objects for plain form posts, signed and encrypted posts, GETs,
 * image loads and file downloads. The constructor fetches a dynamic key from NativeUtils. getJson
 * signs the parameters according to the actionType entry and encrypts the resulting JSON with that
 * key, and the POST and GET builders send the result. getResultJson then decrypts the server reply
 * with the same key, so one instance must serve both a request and its response. The three POST
 * entry points follow 301 and 302 answers by re-posting to the Location header.
 */
package com.uni.s668w.opensdk.http.bean;

import android.text.TextUtils;

import com.norbenix.sdkframework.utils.LogUtil;
import com.uni.s668w.opensdk.utils.MD5Util;
import com.selvarel.core.AESUtil;
import com.selvarel.core.NativeUtils;
import com.selvarel.core.RSAUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * @Description: 网络参数封装类
 */

public class RequestPrams {
    private String url;
    /**
     * Must be non-null and mutable before getJson or any encrypted request is built, because
     * getJson removes actionType and appkey from this same map and inserts sign.
     */
    private Map<String, String> prams;//参数键值对
    private Class clazz;//封装到的实体对象
    private Object tag;

    private final int TIME_OUT = 30000;//连接超时时间
    /**
     * Must be set before httpsGet or httpsPost, since both take its socket factory directly.
     */
    private SSLContext sslContext;
    /**
     * Set once in the constructor, so getReqDuration measures from object creation, not from the
     * moment a connection is opened.
     */
    private long rqDuration = 0;//请求开始的时间

    /**
     * The same value encrypts the outgoing body in getJson, travels RSA-encrypted in the
     * securityKey header, and decrypts the reply in getResultJson.
     */
    private String securityKey;//生成的动态秘钥

    /**
     * Example: an object built at 1000 ms and queried at 1450 ms returns 450.
     */
    public long getReqDuration() {
        return System.currentTimeMillis() - rqDuration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public Map<String, String> getPrams() {
        return prams;
    }

    public void setPrams(Map<String, String> prams) {
        this.prams = prams;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    private String downFileSavePath;

    public String getDownFileSavePath() {
        return downFileSavePath;
    }

    public void setDownFileSavePath(String downFileSavePath) {
        this.downFileSavePath = downFileSavePath;
    }

    public RequestPrams() {
        this.securityKey = NativeUtils.getDynKey();//每个请求对象获取一次动态秘钥
        rqDuration = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "RequestPrams{" +
                ", url='" + url + '\'' +
                ", securityKey='" + securityKey + '\'' +
                ", prams=" + (prams == null ? "" : prams.toString()) +
                ", downFileSavePath='" + downFileSavePath + '\'' +
                '}';
    }


    /**
     * The first request is a plain form post built by getResponseDefultCode. Each redirect hop,
     * however, is re-sent through getResponseCode, which posts the encrypted getJson body with the
     * securityKey header. getResponseCode blocks until the status line arrives, and the loop
     * repeats as long as that status is 301 or 302.
     */
    public HttpURLConnection httpDefultPost() throws Exception {

        HttpURLConnection conn = getResponseDefultCode(url);

        int responseCode = conn.getResponseCode();
        LogUtil.e("responseCode: " + responseCode);
        while (responseCode == 302 || responseCode == 301) {
            String touUrl = conn.getHeaderField("Location");
            conn = getResponseCode(touUrl);
            responseCode = conn.getResponseCode();
            LogUtil.e("responseCode: " + responseCode);
        }


        return conn;
    }

    /**
     * Every hop, including the first, goes through getResponseCode, so getJson runs once per hop.
     * The first run removes actionType from prams, so a redirected hop finds no recipe and is sent
     * with an empty sign.
     */
    public HttpURLConnection httpPost() throws Exception {
        HttpURLConnection conn = getResponseCode(url);

        int responseCode = conn.getResponseCode();
        LogUtil.e("responseCode: " + responseCode);

        while (responseCode == 302 || responseCode == 301) {
            String touUrl = conn.getHeaderField("Location");
            conn = getResponseCode(touUrl);
            responseCode = conn.getResponseCode();
            LogUtil.e("responseCode: " + responseCode);
        }

        return conn;
    }

    /**
     * Follows redirects the same way as httpPost, but over HTTPS with sslContext's socket factory.
     * The body comes from getResponseCodeHttps, which sends only the encrypted JSON and no
     * securityKey header.
     */
    public HttpsURLConnection httpsPost() throws Exception {

        HttpsURLConnection conn = getResponseCodeHttps(url);

        int responseCode = conn.getResponseCode();
        LogUtil.e("responseCode: " + responseCode);

        while (responseCode == 302 || responseCode == 301) {
            String touUrl = conn.getHeaderField("Location");
            conn = getResponseCodeHttps(touUrl);
            responseCode = conn.getResponseCode();
            LogUtil.e("responseCode: " + responseCode);
        }

        return conn;
    }

    public HttpURLConnection httpGet() throws Exception {

        // The query string is the single form field produced by getJson: a base URL U becomes U,
        // then "?", the ENCRYPT_IV name, "=" and the URL-encoded ciphertext.
        String getUrl = url + "?" + getJson();
        HttpURLConnection conn;
        conn = (HttpURLConnection) new URL(getUrl).openConnection();
        conn.setReadTimeout(TIME_OUT);
        conn.setConnectTimeout(TIME_OUT);
        conn.setDoInput(true);
        conn.setUseCaches(true);
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        // Returned without connecting; the caller's first read or getResponseCode sends the
        // request.
        return conn;
    }

    /**
     * Like httpGet, but it applies sslContext's socket factory and adds fixed User-Agent and
     * Charset headers, so sslContext must already be set.
     */
    public HttpsURLConnection httpsGet() throws Exception {

        String getUrl = url + "?" + getJson();
        HttpsURLConnection conn;
        conn = (HttpsURLConnection) new URL(getUrl).openConnection();
        conn.setSSLSocketFactory(sslContext.getSocketFactory());

        conn.setReadTimeout(TIME_OUT);
        conn.setConnectTimeout(TIME_OUT);
        conn.setDoInput(true);
        conn.setUseCaches(true);
        conn.setRequestProperty(
                "User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        return conn;
    }

    /**
     * Uses the raw url with no parameters and no encryption, and a 10 second timeout instead of
     * TIME_OUT.
     */
    public HttpURLConnection httpImage() throws IOException {
        HttpURLConnection conn;
        conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(10000);
        conn.setDoInput(true);
        conn.setUseCaches(true);
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        return conn;
    }

    /**
     * Unlike the GET builders, this one calls connect before returning, so the caller can no
     * longer change request properties. The caller reads the body from the returned connection;
     * this method does not use downFileSavePath.
     */
    public HttpURLConnection httpDownFile() throws IOException {
        HttpURLConnection conn = null;
        java.net.URL url2 = new URL(url);
        conn = (HttpURLConnection) url2.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.connect();
        return conn;
    }


    /**
     * Writes prams as an unsigned, unencrypted URL-encoded form body via getPrams, without the
     * securityKey header and without changing prams.
     */
    private HttpURLConnection getResponseDefultCode(String httpUrl) throws Exception {
        LogUtil.e("url: " + httpUrl);
        URL url = new URL(httpUrl);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");


        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);


        conn.setDoInput(true);
        conn.setUseCaches(true);
        conn.setDoOutput(true);


        // getOutputStream connects the request, so every header and timeout has to be set above
        // this line; HttpURLConnection throws IllegalStateException for request properties set
        // after connecting.
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // writeBytes keeps only the low byte of each char. That loses nothing for the values,
        // which are URL-encoded ASCII, but keys are written as given.
        out.writeBytes(getPrams(prams));
        out.flush();
        out.close();
        return conn;
    }

    /**
     * Builds the signed, encrypted POST used by httpPost and by the redirect hops of
     * httpDefultPost. The body is getJson's encrypted form field, and the securityKey header
     * carries the RSA-encrypted digest plus AES key.
     */
    private HttpURLConnection getResponseCode(String httpUrl) throws Exception {
        LogUtil.e("url: " + httpUrl);
        URL url = new URL(httpUrl);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        String bodyStr = "";

        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        // getJson must run before the digest below. It removes actionType and appkey and adds
        // sign, so the MD5 covers the map exactly as it is sent, not as the caller supplied it.
        bodyStr = getJson();

        // Serialized with the same JSONObject conversion getJson used for its plaintext, so the
        // digest matches the JSON that was encrypted into the body.
        JSONObject md5Data = new JSONObject(prams);
        String s1 = md5Data.toString();
        String md5 = MD5Util.MD5(s1).toLowerCase();

        String pubRsa = NativeUtils.getPubRsa();
        LogUtil.e("pubRsa: " + pubRsa);

        // The RSA plaintext is the lowercase MD5 of the parameters followed directly by this
        // instance's AES key, with no separator between them.
        String requestHeadKey = RSAUtil.encrypt(md5 + securityKey, pubRsa);

        LogUtil.e("requestHeadKey: " + requestHeadKey);
        LogUtil.e("md5: " + md5);


        // The empty-string prefix turns a null result into the text "null" instead of failing.
        conn.setRequestProperty("securityKey", "" + requestHeadKey);
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);


        conn.setDoInput(true);
        conn.setUseCaches(true);
        conn.setDoOutput(true);


        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // Same ordering rule as the plain post: every property is set before getOutputStream
        // connects.
        out.writeBytes(bodyStr);
        out.flush();
        out.close();
        return conn;
    }


    /**
     * Posts the encrypted getJson body over HTTPS. Unlike getResponseCode it computes no digest
     * and sends no securityKey header. sslContext must be non-null.
     */
    private HttpsURLConnection getResponseCodeHttps(String httpUrl)
            throws Exception {
        LogUtil.e("url: " + httpUrl);
        java.net.URL url = new URL(httpUrl);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

        conn.setRequestMethod("POST");
        conn.setSSLSocketFactory(sslContext.getSocketFactory());

        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);

        conn.setDoOutput(true);
        conn.setUseCaches(true);
        conn.setDoOutput(true);

        conn.setRequestProperty(
                "User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        out.writeBytes(getJson());
        out.flush();
        out.close();
        return conn;
    }


    /**
     * Example: a map a="x y", b=null gives "a=x+y&b=null", in the map's iteration order. Values
     * are URL-encoded as UTF-8, but keys are not. The trailing ampersand is cut off by taking the
     * substring up to the last '&'. A null or empty map yields an empty string.
     */
    private String getPrams(Map<String, String> prams) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        if (prams != null && !prams.isEmpty()) {
            for (Map.Entry<String, String> entry : prams.entrySet()) {
                stringBuffer.append(entry.getKey() + "=");
                stringBuffer.append(URLEncoder.encode("" + entry.getValue(),
                        "UTF-8")
                        + "&");
            }
            return stringBuffer.substring(0, stringBuffer.lastIndexOf("&"))
                    .toString();
        }
        return "";
    }


    //公共加固参数
    public static final String ENCRYPT_IV = "junshang";
    public static final String ENCRYPT_IV_NEW = "junshanggame2022";

    /**
     * 获取json
     */
    public String getJson() throws Exception {

        // Always asks for the encrypted form, which is the form every sender in this class uses.
        return getJson(true);

    }

    /**
     * Picks a signing recipe by the actionType entry; an unknown or missing actionType leaves sign
     * empty. It then strips actionType and appkey, so appkey enters the signature but is never
     * sent, adds sign, and serializes the map. With isCode true, the JSON is AES-encrypted with
     * securityKey and returned as one form field named by ENCRYPT_IV. With false, the plain JSON
     * is returned. Because prams is edited in place, a second call on the same object sees no
     * actionType.
     */
    public String getJson(boolean isCode) throws Exception {
        // A null map throws here. TextUtils.equals accepts null, so a missing actionType simply
        // matches no branch.
        String actionName = prams.get("actionType");
        String sign = "";
        if (TextUtils.equals(actionName, "GET_BASE_URL")) {
            sign = getSignBaseurl();//get the request Base-url,noLogin
        } else if (TextUtils.equals(actionName, "ACTIVE")) {
            sign = getSignActive();//device active
        } else if (TextUtils.equals(actionName, "ACCOUNT_BYRAND")) {
            sign = getSignAccountRand();
        } else if (TextUtils.equals(actionName, "GET_ORDER_LIST")) {
            sign = getSignOrderList();
        } else if (TextUtils.equals(actionName, "CHECK_ORDER_VERIFY")) {
            sign = getSignOrderVerify();
        } else if (TextUtils.equals(actionName, "REST_PASS_ORDER")) {
            sign = getSignOrderSetPassword();
        } else if (TextUtils.equals(actionName, "LOGIN_PASSWORD")) {
            sign = getSignLogin();// password login
        } else if (TextUtils.equals(actionName, "LOGIN_PHONE_CODE")) {
            sign = getSignPhoneLoginCode();//Obtain the phone verification code during the phone login
        } else if (TextUtils.equals(actionName, "LOGIN_PHONE")) {

            sign = getSignLoginPhone();//Log in using a mobile phone number
        } else if (TextUtils.equals(actionName, "ONE_LOGIN_PHONE")) {
            sign = getSignOneLoginPhone();//Log in using a mobile phone number
        } else if (TextUtils.equals(actionName, "LOGIN_RH")) {

            sign = getSignLoginUni();//Universal login
        } else if (TextUtils.equals(actionName, "REST_PASS_CODE")) {
            sign = getResetPassCode();
        } else if (TextUtils.equals(actionName, "REST_PASSWORD")) {// 使用手机号修改密码
            sign = getSignResetPassword();
        } else if (TextUtils.equals(actionName, "REAL_NAME")) {// 实名认证
            sign = getSignReamName();
        } else if (TextUtils.equals(actionName, "PAY_ORDER")) {//创建订单
            sign = getSignCreateOrder();
        } else if (TextUtils.equals(actionName, "SEARCH_ORDER")) {
            sign = getSignQueryOrder();//查询订单
        } else if (TextUtils.equals(actionName, "FLAOT_COUNT")) {
            sign = getSignFloatCount();

        } else if (TextUtils.equals(actionName, "BAND_PHONE")) { //绑定（修改）手机号
            sign = bandPhone();

        } else if (TextUtils.equals(actionName, "PLAY_SITION")) {

            sign = getSignPlaySition();

        }
        // Removal has to come after signing, because nearly every recipe reads appkey. Removing it
        // first would put the text "null" into the signed string.
        prams.remove("actionType");
        prams.remove("appkey");
        // put replaces any sign value the caller had already supplied.
        prams.put("sign", sign);

        String json = new JSONObject(prams).toString();
        if (isCode) {
            StringBuffer Jsonbuffer = new StringBuffer();
            String encrypt = AESUtil.encrypt(json, securityKey);
            // The ciphertext is URL-encoded so that reserved characters such as + or = survive
            // form or query-string decoding on the receiving side.
            Jsonbuffer.append(ENCRYPT_IV + "=" + URLEncoder.encode(encrypt, "UTF-8"));
            return Jsonbuffer.toString();
        }
        return json;
    }


    /**
     * 获取请求地址
     * //refer  time  appkey
     *
     * @return
     */
    private String getSignBaseurl() {
        // StringBuffer appends a missing entry as the text "null". For example, refer "r", time
        // "5" and no appkey give the signed text "r5null", which is then MD5-hashed and
        // lowercased.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;
    }

    /**
     * device active
     *
     * @return
     */
    private String getSignActive() {
        // Values are concatenated with no separators, so the order must match the server's
        // exactly. Example: pid 1, gid 2, refer a, version 3, sdkver 4, time 9, appkey k give the
        // hashed text "12a349k".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;
    }

    private String getSignAccountRand() {
        // Same fields as the activation recipe, with duid inserted after refer.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;
    }


    private String getSignOrderList() {
        // Uses the shared prefix pid, gid, refer, duid, version, sdkver, time, appkey, with uname
        // appended after appkey.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("uname"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;
    }

    private String getSignOrderVerify() {
        // Same fields in the same order as getSignOrderList, so the two actions produce equal
        // signs for equal parameters.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("uname"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;
    }

    private String getSignOrderSetPassword() {
        // Extends the shared prefix with order_token, uname, upwd and newupwd, in that order.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("order_token"));
        stringBuffer.append(prams.get("uname"));
        stringBuffer.append(prams.get("upwd"));
        stringBuffer.append(prams.get("newupwd"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;
    }

    private String getSignLogin() {
        // Shared prefix followed by uname and then upwd; the password value enters the hash
        // exactly as it sits in prams.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("uname"));
        stringBuffer.append(prams.get("upwd"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;
    }

    private String getSignPhoneLoginCode() {
        // phone is appended after appkey. REST_PASS_CODE signs with the identical recipe in
        // getResetPassCode.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("phone"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;

    }

    //(pid+gid+refer+duid+version+sdkver+time+appkey+process_id)
    private String getSignOneLoginPhone() {
        // This is the only recipe that reads process_id.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("process_id"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;

    }


    private String getSignLoginPhone() {
        // Appends uname and scode after the shared prefix, and reads uname rather than phone.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("uname"));
        stringBuffer.append(prams.get("scode"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;

    }


    private String getSignLoginUni() {
        // Shared prefix only, the same text that getSignPlaySition hashes.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;

    }


    private String getResetPassCode() {
        // Same fields and order as getSignPhoneLoginCode.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("phone"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;

    }


    private String getSignResetPassword() {
        // The longest recipe: after the shared prefix come uname, upwd, newupwd, scode and phone.
        // Any absent entry contributes the text "null" at its position, so the server must compute
        // the same placeholder.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("uname"));
        stringBuffer.append(prams.get("upwd"));
        stringBuffer.append(prams.get("newupwd"));
        stringBuffer.append(prams.get("scode"));
        stringBuffer.append(prams.get("phone"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;

    }


    private String getSignReamName() {
        // Appends uname, uid and id_card_number after the shared prefix.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("uname"));
        stringBuffer.append(prams.get("uid"));
        stringBuffer.append(prams.get("id_card_number"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;

    }


    private String getSignCreateOrder() {
        // Appends doid, dsid, uid and uname after the shared prefix.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("doid"));
        stringBuffer.append(prams.get("dsid"));
        stringBuffer.append(prams.get("uid"));
        stringBuffer.append(prams.get("uname"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;
    }


    private String getSignQueryOrder() {
        // Appends uid and then uuid after the shared prefix.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("uid"));
        stringBuffer.append(prams.get("uuid"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;
    }

    private String getSignFloatCount() {
        // Same fields and order as getSignOrderList.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("uname"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;

    }

    private String bandPhone() {

        // Does not follow the shared prefix. refer, duid, version and sdkver are skipped, time
        // comes right after gid, and then appkey, uname, phone, token and scode follow.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        stringBuffer.append(prams.get("uname"));
        stringBuffer.append(prams.get("phone"));
        stringBuffer.append(prams.get("token"));
        stringBuffer.append(prams.get("scode"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;

    }

    private String getSignPlaySition() {
        // Same text as getSignLoginUni, so the two actions sign identically.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(prams.get("pid"));
        stringBuffer.append(prams.get("gid"));
        stringBuffer.append(prams.get("refer"));
        stringBuffer.append(prams.get("duid"));
        stringBuffer.append(prams.get("version"));
        stringBuffer.append(prams.get("sdkver"));
        stringBuffer.append(prams.get("time"));
        stringBuffer.append(prams.get("appkey"));
        String sign = MD5Util.MD5(stringBuffer.toString()).toLowerCase();
        return sign;
    }


    /**
     * HTML-looking replies, empty replies and replies that decrypt to nothing each become a
     * JSONObject with state 0 and a msg naming the case, so callers can check state for these.
     * jsonStr must be non-null, because contains runs before the emptiness check. Anything else is
     * decrypted with this instance's securityKey and parsed, so malformed JSON still throws.
     */
    public JSONObject getResultJson(String jsonStr) throws Exception {
        // Any occurrence of these three substrings anywhere in the reply takes this branch.
        if (jsonStr.contains("<span") || jsonStr.contains("</b>") || jsonStr.contains("style=")) {
            LogUtil.e("string: " + "response body is XML");
            JSONObject object = new JSONObject();
            object.put("state", 0);
            object.put("msg", "response body is XML");
            return object;
        } else if (TextUtils.isEmpty(jsonStr)) {
            JSONObject object = new JSONObject();
            object.put("state", 0);
            object.put("msg", "response body empty");
            return object;
        }
        LogUtil.e("data2: " + jsonStr);
        // The key used here is the one fetched when this object was built, so the reply must be
        // handled by the same instance that sent the request.
        final String decrypt = AESUtil.decrypt(jsonStr, securityKey);
        if (TextUtils.isEmpty(decrypt)) {
            JSONObject object = new JSONObject();
            object.put("state", 0);
            object.put("msg", "AESUtil decrypt empty");
            return object;
        }
        if (TextUtils.isEmpty(decrypt) || "".equals(decrypt)) {
            //JsonStr empty
            JSONObject object = new JSONObject();
            object.put("state", 0);
            object.put("msg", "jsonStr empty");
            return new JSONObject();
        }
        // Example: {"state":1,"data":[]} becomes {"state":1,"data":{}}, so data can be read as an
        // object. Only that exact spelling, with no spaces, is rewritten, and it is rewritten
        // wherever it occurs.
        jsonStr = decrypt.replace("\"data\":[]", "\"data\":{}");
        JSONObject resJson = new JSONObject(jsonStr);
        return resJson;
    }
}
