/*
 * Restarts the base-address lookup at index 0 through S668UniSdk.getBaseUrl whenever its dialog is
 * dismissed, reusing the activity and listener captured at construction.
 */
package com.uni.s668w.opensdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.norbenix.sdkframework.interf.SDKProtocolCallbackListener;

// 消失后从头重新 getBaseUrl
class InitDismissListener implements DialogInterface.OnDismissListener {
	final S668UniSdk sdk;
	final Activity activity;
	final SDKProtocolCallbackListener listener;

	InitDismissListener(S668UniSdk sdk, Activity activity, SDKProtocolCallbackListener listener) {
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		sdk.getBaseUrl(0, activity, listener);
	}
}
