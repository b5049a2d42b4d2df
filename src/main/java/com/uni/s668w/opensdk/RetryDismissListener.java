/*
 * When its dialog is dismissed, repeats the base-address lookup at the stored index pos rather
 * than at 0, so the same candidate is retried with the captured activity and listener.
 */
package com.uni.s668w.opensdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.norbenix.sdkframework.interf.SDKProtocolCallbackListener;

class RetryDismissListener implements DialogInterface.OnDismissListener {
	final S668UniSdk sdk;
	final int pos;
	final Activity activity;
	final SDKProtocolCallbackListener listener;

	RetryDismissListener(S668UniSdk sdk, int pos, Activity activity, SDKProtocolCallbackListener listener) {
		this.sdk = sdk;
		this.pos = pos;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		sdk.getBaseUrl(pos, activity, listener);
	}
}
