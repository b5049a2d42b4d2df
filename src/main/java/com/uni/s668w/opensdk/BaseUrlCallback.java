/*
 * Handles the reply to one base-address lookup that S668UniSdk.getBaseUrl makes for candidate
 * index pos. On success it closes any pending dialogBaseUrl, copies the returned addresses into
 * UrlUtils' static fields, then calls sdk.init. On error it clears isInit and requests index
 * pos+1, so the candidates are tried in order.
 */
package com.uni.s668w.opensdk;

import android.app.Activity;
import android.util.Log;

import com.norbenix.sdkframework.interf.SDKProtocolCallbackListener;
import com.uni.s668w.opensdk.http.interf.HttpCallBack;
import com.uni.s668w.opensdk.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BaseUrlCallback implements HttpCallBack {
	final S668UniSdk sdk;
	final Activity activity;
	final SDKProtocolCallbackListener listener;
	final int pos;

	BaseUrlCallback(S668UniSdk sdk, Activity activity, SDKProtocolCallbackListener listener, int pos) {
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
		this.pos = pos;
	}

	@Override
	public void onSucsess(JSONObject urlJson) throws JSONException {
		Log.e("s668Unisdk", "getBaseUrl: "+(urlJson));
		Log.e("s668Unisdk", "Thread: "+(Thread.currentThread().getName()));
		Log.e("s668Unisdk", "dialogBaseUrl: "+(sdk.dialogBaseUrl));
		if (sdk.dialogBaseUrl!=null){
			sdk.dialogBaseUrl.dismiss();
			sdk.dialogBaseUrl = null;
		}
		// optString gives an empty string for a missing key, so an absent entry leaves that
		// address empty instead of throwing.
		UrlUtils.BASE_INIT_URL = urlJson.optString("init");
		UrlUtils.BASE_USER_URL = urlJson.optString("user");
		UrlUtils.BASE_VERIFY_URL = urlJson.optString("verify");
		UrlUtils.BASE_MPAY_URL = urlJson.optString("mpay");
		UrlUtils.BASE_LINKFAST_URL = urlJson.optString("linkfast");
		sdk.init(activity, listener);
	}
	@Override
	public void onError(String errorCode,String errorMsg) {
		Log.e("s668Unisdk", "errorCode: -----" + errorCode);
		sdk.isInit=false;
		sdk.getBaseUrl(pos+1, activity, listener);
	}
	@Override
	public void onLockOpen(long lockTime, String errorCode,String errorMsg, String currentTime) {
		// A lock reply only clears isInit and requests no further address, which ends the lookup
		// chain here.
		sdk.isInit=false;
	}
}
