package com.uni.s668w.opensdk.http.interf;

/**
 * Results of HttpOpenUtils.downLoadFile, on the HTTP client's thread (onLockOpen on the main
 * thread, only when the request could not be sent).
 */
public interface HttpDownLoadCallBackListener {
    void onSucsess();

    void onError(String errorCode, String errorMsg);

    void onLockOpen(long lockTime, String errorCode, String errorMsg, String currentTime);
}
