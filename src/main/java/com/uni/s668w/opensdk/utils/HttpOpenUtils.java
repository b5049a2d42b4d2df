/*
 * Sends HTTP requests through the OkHttp clients held by ApiManager and reports the results to
 * HttpCallBack or HttpDownLoadCallBackListener listeners. A caller gets a Builder from getIntence,
 * fills its RequestPrams with url, parameters, tag or save path, and then calls one terminal
 * method, which hands those params to a private request method of the shared singleton. The
 * encrypted post and the get share getSecCallback, which reads the body through
 * RequestPrams.getResultJson and treats state 1 as success. The plain form post uses getCallback
 * instead, which needs an error field equal to 0. On these paths the callbacks are posted to the
 * main-thread handler, with the result callback normally queued ahead of a final onLockOpen that
 * carries timing and status, while downloads call their listener straight from OkHttp's callback
 * thread.
 */
package com.uni.s668w.opensdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norbenix.sdkframework.utils.LogUtil;
import com.uni.s668w.opensdk.http.ApiManager;
import com.uni.s668w.opensdk.http.bean.MyException;
import com.uni.s668w.opensdk.http.bean.RequestPrams;
import com.uni.s668w.opensdk.http.interf.HttpCallBack;
import com.uni.s668w.opensdk.http.interf.HttpDownLoadCallBackListener;
import com.selvarel.core.AESUtil;
import com.selvarel.core.NativeUtils;
import com.selvarel.core.RSAUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpOpenUtils {
    /**
     * Used as a log prefix, and the trailing space separates it from the text appended after it.
     */
    public static final String TAG = "HttpUtils ";
    /**
     * Single shared instance, created lazily by getIntence. It is volatile so that the
     * double-checked locking there hands other threads a fully built object. Builder's terminal
     * methods dereference it, so getIntence must have run before any of them is called.
     */
    private static volatile HttpOpenUtils okhttpUtils;
    /**
     * Bound to the main looper, so each Runnable posted through it runs the listener callback on
     * the UI thread, whatever OkHttp thread the response arrived on.
     */
    private Handler handler;

    private HttpOpenUtils() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the singleton at most once, checking for null both before and inside the class lock
     * so that later calls skip synchronization. It still returns a fresh Builder on every call, so
     * one request's parameters never carry into the next.
     */
    public static Builder getIntence() {
        if (okhttpUtils == null) {
            synchronized (HttpOpenUtils.class) {
                if (okhttpUtils == null) {
                    okhttpUtils = new HttpOpenUtils();
                }
            }
        }
        return new Builder();
    }

    /**
     * Collects request settings into its own RequestPrams, with each setter returning this for
     * chaining. Each terminal method passes that RequestPrams to the singleton, which starts an
     * asynchronous call and returns at once.
     */
    public static class Builder {
        private RequestPrams requestPrams;

        public Builder() {
            this.requestPrams = new RequestPrams();
        }

        public Builder url(final String url) {
            requestPrams.setUrl(url);
            return this;
        }


        public Builder setClazz(final Class clazz) {
            requestPrams.setClazz(clazz);
            return this;
        }


        public Builder prams(final Map<String, String> prams) {
            requestPrams.setPrams(prams);
            return this;

        }

        public Builder setTag(Object tag) {
            this.requestPrams.setTag(tag);
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.requestPrams.setDownFileSavePath(savePath);
            return this;
        }

        public void get(final HttpCallBack callBackListener) {
            okhttpUtils.getSecurity(requestPrams,callBackListener);
        }

        public void post(final HttpCallBack callBackListener) {
            okhttpUtils.postSecurity(requestPrams,callBackListener);
        }


        public void downLoadFile(final HttpDownLoadCallBackListener callBackListener) {
            okhttpUtils.downloadFile(requestPrams, callBackListener);

        }

        /**
         * Plain form post whose reply is read by getCallback, which needs an integer error field
         * equal to 0 for success.
         */
        public void postDefult(final HttpCallBack callBackListener) {
            okhttpUtils.post(requestPrams, callBackListener);
        }

        public void close() {
            okhttpUtils.close();
        }

        public void reportExceptionEvent(String key, Object object, Throwable t) {
            okhttpUtils.reportExceptionEvent(key, object, t);
        }
    }

    /**
     * Builds the encrypted form post. AESUtil.encrypt turns the JSON parameter string, with the
     * request's security key, into the single field junshang. The MD5 of the plain string, joined
     * to the same key, is encrypted by RSAUtil with the key from NativeUtils and sent as the
     * securityKey header. Any exception while building or enqueueing is reported through showError
     * and onLockOpen with code -200 rather than thrown to the caller.
     */
    private void postSecurity(final RequestPrams requestPrams, final HttpCallBack callBackListener) {

        try {
            OkHttpClient instance = ApiManager.getInstance().getHttpClient();
            //1  AES加密请求参数
            String paramStr = requestPrams.getJson(false);
            LogUtil.i(TAG+ "paramStr: "+paramStr);
            String junshang= AESUtil.encrypt(paramStr,requestPrams.getSecurityKey());
            LogUtil.i(TAG+ "junshang: "+junshang);
            //2  requestHeadKey

            String md5= MD5Util.MD5(paramStr);
            // MD5Util returns uppercase hex, so the digest is lowercased before being joined to
            // the key. If MD5 fails it returns null, and this call then throws into the catch
            // below.
            md5=md5.toLowerCase();
            String pubRsa= NativeUtils.getPubRsa();
            String requestHeadKey=RSAUtil.encrypt(md5+requestPrams.getSecurityKey(),pubRsa);
            LogUtil.i(TAG+ "requestHeadKey: "+requestHeadKey);
            LogUtil.i(TAG+ "md5: "+md5);
            //3 post请求加密发送
            FormBody requestBody = new FormBody.Builder().add("junshang", junshang).build();
            // Concatenating with an empty string turns a null result from RSAUtil into the text
            // null before it is passed to header.
            Request request = new Request.Builder().post(requestBody).url(requestPrams.getUrl()).header("securityKey",""+requestHeadKey).build();
            // enqueue returns immediately, and the response is handled later on an OkHttp thread
            // by the callback from getSecCallback.
            instance.newCall(request).enqueue(getSecCallback(requestPrams,callBackListener));
        } catch (Exception e) {
            LogUtil.e(TAG + "onFailure", e);
            reportExceptionEvent(TAG + "post Exception:", requestPrams, e);
            showError(e,callBackListener);
            long duration = requestPrams.getReqDuration();
            // -200 marks a request that got no HTTP status, the same code used when OkHttp reports
            // onFailure.
            onLockOpen(duration, -200, "", e.getMessage(), callBackListener);
        }

    }




    private void getSecurity(final RequestPrams requestPrams, final HttpCallBack callBackListener) {
        try {
            OkHttpClient instance = ApiManager.getInstance().getHttpClient();
            // The output of getJson() is appended after a literal ?, with no encoding step here.
            // There is no encrypted body or securityKey header, yet the reply still goes through
            // getSecCallback.
            String path=requestPrams.getUrl()+"?"+requestPrams.getJson();
            Request request = new Request.Builder().get().url(path).build();
            instance.newCall(request).enqueue(getSecCallback(requestPrams,callBackListener));
        } catch (final Exception e) {
            LogUtil.e(TAG + "onFailure", e);
            reportExceptionEvent(TAG + "get Exception:", requestPrams, e);
            showError(e,callBackListener);
            long duration = requestPrams.getReqDuration();
            onLockOpen(duration, -200, "", e.getMessage(), callBackListener);
        }

    }



    /**
     * Posts the parameter map as ordinary form fields, and a null or empty map sends an empty
     * form.
     */
    private void post(final RequestPrams requestPrams, final HttpCallBack callBackListener) {
        try {
            OkHttpClient instance = ApiManager.getInstance().getHttpClient();
            Map<String, String> prams = requestPrams.getPrams();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            if (prams != null && !prams.isEmpty()) {

                for (Map.Entry<String, String> m : prams.entrySet()) {
                    // Each value is URL-encoded here before FormBody adds it. Appending an empty
                    // string turns a null value into the text null, so a null entry under key a is
                    // sent with value null.
                    String param = URLEncoder.encode(m.getValue() + "", "UTF-8");
                    formBodyBuilder.add(m.getKey(), param);
                }
            }
            String url = requestPrams.getUrl();
            Request build = new Request.Builder().post(formBodyBuilder.build()).url(url).build();
            instance.newCall(build).enqueue(getCallback(requestPrams,callBackListener));

        } catch (Exception e) {
            LogUtil.e(TAG + "onFailure", e);
            reportExceptionEvent(TAG + "postDefult Exception:", requestPrams, e);
            showError(e,callBackListener);
            long duration = requestPrams.getReqDuration();
            onLockOpen(duration, -200, "", e.getMessage(), callBackListener);
        }

    }

    /**
     * 拿到需要下载文件的输入流
     */
    private void downloadFile(final RequestPrams requestPrams, final HttpDownLoadCallBackListener callBackListener) {
        try {
            // Uses ApiManager's separate download client, not the client used for API calls.
            OkHttpClient instance = ApiManager.getInstance().getDownloadClient();
            String url = requestPrams.getUrl();
            Request build = new Request.Builder().get().url(url).build();
            instance.newCall(build).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG + "onFailure", e);
                    // Network failures reach the listener directly on OkHttp's thread, without
                    // going through the main-thread handler and without an onLockOpen call.
                    callBackListener.onError("-200", "网络错误,请检查网络后重试");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    int responseCode = response.code();
                    if (response.isSuccessful()) {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        // 储存下载文件的路径
                        String savePath = "";
                        savePath = requestPrams.getDownFileSavePath();
                        try {
                            // An existing file at the save path is deleted first, so the copy
                            // writes a new file. A null save path makes new File throw, which
                            // lands in the catch and reports -1.
                            File file = new File(savePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            is = response.body().byteStream();
                            fos = new FileOutputStream(file);
                            // Copies in 2048-byte chunks until read returns -1 at end of stream. A
                            // failure part way through leaves a partial file and reports -1
                            // through onError.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            LogUtil.e(TAG + "downloadFile onSucsess");
                            // Success is reported on the OkHttp thread, not through the handler,
                            // so a listener that touches the UI must switch threads itself.
                            callBackListener.onSucsess();
                        } catch (Exception e) {
                            LogUtil.e(TAG + "Exception", e);
                            callBackListener.onError("-1", "下载失败：" + e.getLocalizedMessage());
                        } finally {
                            // Both streams are closed whether or not the copy succeeded, and close
                            // failures are ignored so they cannot replace the result already
                            // reported.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    } else {
                        LogUtil.e(TAG + "isSuccessful false :" + responseCode);
                        callBackListener.onError("-1", "服务端错误码:" + responseCode);
                    }
                    response.close();
                }
            });
        } catch (Exception e) {
            // Only a failure while building or enqueueing the request lands here. onError is
            // called directly on the caller's thread, while onLockOpen is posted to the main
            // thread.
            LogUtil.e(TAG + "onFailure", e);
            reportExceptionEvent(TAG + "downLoadFile Exception:", requestPrams, e);
            callBackListener.onError("-200", "文件下载失败");
            long duration = requestPrams.getReqDuration();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callBackListener.onLockOpen(duration, "-200", "", e.getMessage());
                    } catch (Exception e) {
                        LogUtil.e("onLockOpen Exception", e);
                    }
                }
            });
        }
    }


    /**
     * 关闭
     */
    private void close() {
    }

    /**
     * Shared by getSecurity and postSecurity. A reply counts as success only when the HTTP status
     * is 2xx and the JSON from getResultJson has state 1. Every onResponse ends with onLockOpen
     * carrying the HTTP code, the server msg (blank on success) and errorCode, which is empty
     * unless parsing threw or the HTTP status failed.
     */
    private Callback getSecCallback(final RequestPrams requestPrams, final HttpCallBack callBackListener) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG + "onFailure", e);
                Log.e("s668Unisdk","getBaseUrl: -----onFailure");
                showError(e,callBackListener);
                reportExceptionEvent(TAG + "getSecCallback onFailure", requestPrams, e);
                long duration = requestPrams.getReqDuration();
                onLockOpen(duration, -200, "", e.getMessage(), callBackListener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int responseCode = response.code();
                String msg="";
                String errorCode="";
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        LogUtil.e("string: " + string);
                        JSONObject resultJson = requestPrams.getResultJson(string);
                        LogUtil.e(TAG + "resp解密: " + resultJson);
                        // optInt yields 0 when state is missing or not a number, so such a reply
                        // falls into the failure branch. For example, state 2 with msg bad reaches
                        // onError as code 2 with message bad.
                        int state = resultJson.optInt("state");
                        msg = resultJson.optString("msg","");
                        if (state == 1) {
                            //处理数据
                            JSONObject data = resultJson.optJSONObject("data");
                            onSuccess(data, callBackListener);
                            // msg is cleared so that onLockOpen reports no message for a
                            // successful reply.
                            msg = "";
                        } else {
                            LogUtil.e(TAG + "fail state: "+state+" msg:"+msg);
                            MyException myException=new MyException();
                            myException.setErrorMsg(msg+"");
                            myException.setErrorCode(state+"");
                            showError(myException,callBackListener);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG + "e: ", e);
                        reportExceptionEvent(TAG + "onResponse Exception", requestPrams, e);
                        // errorCode holds the exception's toString, that is its class name and
                        // message, and is passed on to onLockOpen.
                        errorCode=e.toString();
                        showError(e,callBackListener);
                    }
                }else {
                    // For a 500 reply the listener gets -200 with text that contains 500, while
                    // onLockOpen still receives the real 500 as responseCode.
                    errorCode="网络错误,错误码:" + responseCode+",请检查网络后重试";
                    LogUtil.e(TAG+"onResponse:"+responseCode);
                    reportExceptionEvent(TAG+"onResponse isSuccessful false,responseCode:"+responseCode, requestPrams, null);
                    MyException myException=new MyException();
                    myException.setErrorCode("-200");
                    myException.setErrorMsg("网络错误,错误码:" + responseCode+",请检查网络后重试");
                    showError(myException,callBackListener);
                }
                // Closed before onLockOpen is queued. This also covers the non-2xx branch, where
                // the body was never read.
                response.close();
                long duration = requestPrams.getReqDuration();
                onLockOpen(duration, responseCode,msg,errorCode, callBackListener);
            }
        };
        return callback;
    }


    /**
     * Counterpart of getSecCallback for postDefult. The body is parsed as plain JSON, and success
     * needs an integer error field of 0.
     */
    private Callback getCallback(final RequestPrams requestPrams, final HttpCallBack callBackListener) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG + "onFailure", e);
                reportExceptionEvent(TAG + "getCallback onFailure", requestPrams, e);
                showError(e,callBackListener);
                long duration = requestPrams.getReqDuration();
                onLockOpen(duration, -200, "", e.getMessage(), callBackListener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int responseCode = response.code();
                String msg = "";
                String errorCode = "";
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        JSONObject resultJson = new JSONObject(string);
                        LogUtil.e("resultJson: " + resultJson);
                        // getInt throws JSONException when error is absent or not numeric. Such a
                        // body ends in the catch, the listener is told the data format is wrong,
                        // and errorCode is set to that exception's text.
                        int error = resultJson.getInt("error");
                        if (resultJson.has("msg")) {
                            msg = resultJson.getString("msg");
                        }
                        if (error == 0) {
                            msg = "";
                            //处理数据
                            JSONObject data = resultJson.getJSONObject("data");
                            onSuccess(data, callBackListener);
                        } else {

                            MyException myException = new MyException();
                            myException.setErrorMsg(msg + "");
                            myException.setErrorCode(error+"");
                            showError(myException, callBackListener);
                        }
                    } catch (Exception e) {
                        errorCode = e.toString();
                        LogUtil.e(TAG + "e: ", e);
                        reportExceptionEvent(TAG + "onResponse Exception", requestPrams, e);
                        e.printStackTrace();
                        showError(e, callBackListener);
                    }
                } else {
                    errorCode = "网络错误,错误码:" + responseCode + ",请检查网络后重试";
                    LogUtil.e(TAG + "onResponse");
                    reportExceptionEvent(TAG + "onResponse isSuccessful false,responseCode:" + responseCode, requestPrams, null);
                    MyException myException = new MyException();
                    myException.setErrorCode("-200");
                    myException.setErrorMsg("网络错误,错误码:" + responseCode + ",请检查网络后重试");
                    showError(myException, callBackListener);
                }
                response.close();
                long duration = requestPrams.getReqDuration();
                onLockOpen(duration, responseCode, msg, errorCode, callBackListener);
            }
        };
        return callback;
    }

    /**
     * 请求成功和内部解析异常
     */
    private void onSuccess(final JSONObject resultJson, final HttpCallBack callBackListener) {

        // Posts the data to the main thread. If the listener throws JSONException, showError is
        // posted from inside this Runnable, so that onError runs after the onLockOpen already
        // queued by the response handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBackListener.onSucsess(resultJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(e,callBackListener);
                }

            }
        });
    }

    /**
     * 打开锁后返回数据
     */
    private void onLockOpen(final long requestTime, final int responseCode,final String msg, final String errorCode, final HttpCallBack callBackListener) {
        // responseCode is turned into text, so 200 becomes "200". Any exception from the listener
        // is only logged and does not propagate out of the posted Runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBackListener.onLockOpen(requestTime,responseCode+"",msg,errorCode);
                } catch (Exception e) {
                    LogUtil.e("onLockOpen Exception", e);
                }
            }
        });
    }

    private void showError(final Exception e,final HttpCallBack callBackListener){
        // Maps the exception to an error code and a user-facing message on the main thread. Every
        // network or parse case uses -200, and only MyException passes its own code and message
        // through, which is how server state or error values reach onError.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Order matters. SocketTimeoutException, ConnectTimeoutException,
                // UnknownHostException, NoRouteToHostException, ConnectException and SocketException
                // are all IOException subclasses, so they must be tested before the IOException
                // branch; ConnectException is a SocketException, so it comes first of those two.
                if (e instanceof SocketTimeoutException) {
                    //请求超时
                    callBackListener.onError("-200","请求超时,请检查或切换网络后重试");
                } else if (e instanceof ConnectTimeoutException) {
                    //连接超时
                    callBackListener.onError("-200","连接超时,请检查或切换网络后重试");
                } else if (e instanceof UnknownHostException) {
                    //域名解析失败
                    callBackListener.onError("-200", "域名解析失败,请检查或切换网络后重试");
                } else if (e instanceof NoRouteToHostException) {
                    //不能连接到远程地址和端口
                    callBackListener.onError("-200","无法连接远程地址与端口,请检查或切换网络后重试");
                } else if (e instanceof ConnectException) {
                    //请求连接失败
                    //Failed to connect to
                    callBackListener.onError("-200","请求连接失败,请检查或切换网络后重试");
                }  else if (e instanceof SocketException) {
                    //连接被重置
                    // connection reset
                    callBackListener.onError("-200","Socket异常,请检查或切换网络后重试");
                } else if (e instanceof InterruptedIOException || e instanceof IOException) {
                    //连接失败
                    callBackListener.onError("-200","连接失败,请检查或切换网络后重试");
                } else if (e instanceof JSONException) {
                    // Reached for malformed bodies, for fields missing from getCallback's getInt
                    // or getJSONObject reads, and for JSONException thrown by a listener's
                    // onSucsess.
                    callBackListener.onError("-200","数据格式不正确,请检查或切换网络后重试");
                } else if (e instanceof MyException){
                    MyException exception = (MyException) e;
                    LogUtil.e("MyException: " + exception.getErrorCode()+" msg:"+exception.getErrorMsg());
                    callBackListener.onError(exception.getErrorCode() , exception.getErrorMsg());
                }else {
                    //未知异常
                    callBackListener.onError("-200","未知网络异常,请检查或切换网络后重试");
                }
            }
        });
    }

    /**
     * Only writes the key and the throwable's message to the log. t is null for HTTP status
     * failures, and the message is then logged as null.
     */
    private void reportExceptionEvent(String key, Object requestPrams, Throwable t) {
        String newPubicPrams = key ;
        LogUtil.i("newPubicPrams:" + newPubicPrams);
        Log.e("s668Unisdk","tt---"+(t != null ? t.getMessage() : null));
    }


}
