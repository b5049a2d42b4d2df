/*
 * Calls NativeUtils.init on the activity, then starts the base-address lookup at index 0, so the
 * lookup always follows native setup on whichever thread runs it.
 */
package com.uni.s668w.opensdk;

import android.app.Activity;

import com.norbenix.sdkframework.interf.SDKProtocolCallbackListener;
import com.selvarel.core.NativeUtils;

// 初始化 native 库，再从头 getBaseUrl
class InitRunnable implements Runnable {
	final S668UniSdk sdk;
	final Activity activity;
	final SDKProtocolCallbackListener listener;

	InitRunnable(S668UniSdk sdk, Activity activity, SDKProtocolCallbackListener listener) {
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void run() {
		NativeUtils.init(activity);
		sdk.getBaseUrl(0, activity, listener);
	}
}
