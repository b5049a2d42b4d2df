package com.uni.s668w.opensdk.http.interf;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results of one HttpOpenUtils request, posted to the main thread.
 */
public interface HttpCallBack {
    /**
     * The reply's "data" object (may be null for get/post when the reply has no object "data").
     */
    void onSucsess(JSONObject data) throws JSONException;

    void onError(String errorCode, String errorMsg);

    /**
     * @param lockTime     the request's duration in ms
     * @param errorCode    the HTTP status as text, or "-200" when no answer came
     * @param errorMsg     the server's "msg" (empty on success)
     * @param currentTime  the failure's detail (exception text or status message), else empty
     */
    void onLockOpen(long lockTime, String errorCode, String errorMsg, String currentTime);
}
