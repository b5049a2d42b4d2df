/*
 * One method per Activity callback, each also given the Activity it fired on; S668UniSdk's
 * same-named methods call these on the adapter's proxy.
 */
package com.norbenix.sdkframework.interf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, handed on to the channel.
 */
public interface IActivity {
    void onResume(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * As in Android's permission callback, the two arrays are parallel: grantResults[i] answers
     * permissions[i].
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
