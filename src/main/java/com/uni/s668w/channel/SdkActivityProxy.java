/*
 * Implements all eleven IActivity callbacks with empty bodies. When an adapter returns this class
 * as its lifecycle proxy, the calls S668UniSdk forwards return at once, and only its ad helper
 * calls in resume, pause and destroy do any work.
 */
package com.uni.s668w.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.norbenix.sdkframework.interf.IActivity;

/**
 * The channel's lifecycle hooks: this channel needs nothing from the game's lifecycle.
 */
public class SdkActivityProxy implements IActivity {
    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Activity results and permission answers delivered here are dropped; nothing in this class
     * keeps them or passes them on.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
