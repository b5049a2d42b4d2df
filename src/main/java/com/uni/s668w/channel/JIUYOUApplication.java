/*
 * At application start, synchronously commits "just_one" = "yes" to the multi-process preferences
 * file "com.s668unisdk", so the value is stored before onCreate returns.
 */
package com.uni.s668w.channel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class JIUYOUApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("com.s668unisdk", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("just_one", "yes");
        edit.commit();
    }
}
