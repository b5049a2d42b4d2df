/*
 * Sets up the SDK during app start. Android calls attachBaseContext first, which checks the log
 * switch and device UUID and loads a hot-fix dex from the gm668unisdk folder under the files
 * directory. Then onCreate stores this instance statically, tries to load the native msaoaidsec
 * library, reads s668uniconfig.json from assets, and starts the crash handler and BaiDuUtils. Both
 * static fields stay null until onCreate has run.
 */
package com.uni.s668w.opensdk.app;

import android.content.Context;
import android.util.Log;

import com.norbenix.sdkframework.utils.LogUtil;
import com.uni.s668w.opensdk.bean.S668UniConfigBean;
import com.uni.s668w.opensdk.interfaces.LoadFixListener;
import com.uni.s668w.opensdk.utils.BaiDuUtils;
import com.uni.s668w.opensdk.utils.CrashHandler;
import com.uni.s668w.opensdk.utils.HotFix;
import com.uni.s668w.opensdk.utils.OpenUtils;
import com.uni.s668w.proxy.S668ApplicationProxy;

public class S668UniSdkApplication extends S668ApplicationProxy {
    public static S668UniConfigBean s668UniConfigBean;

    public static S668UniSdkApplication application;
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        try{
            // A failed native load is only logged, so startup goes on without that library.
            System.loadLibrary("msaoaidsec");
        }catch (UnsatisfiedLinkError e){
            Log.e("msaoaidsec","e: "+e);
        }
        s668UniConfigBean = OpenUtils.getConfigForAssets(getApplicationContext(), "s668uniconfig.json");
        // Without a readable config the app stops here with an exception, before the crash handler
        // and BaiDuUtils are set up.
        if (s668UniConfigBean == null) {
            Log.e("Application", "请检查配置文件是否正确配置s668uniconfig= "+s668UniConfigBean);
            throw new IllegalArgumentException("未找到配置文件s668uniconfig.json,请检查配置文件是否正确配置");
        }
        LogUtil.e("ttt"+s668UniConfigBean.toString());
        CrashHandler.getInstence().init(getApplicationContext());
        BaiDuUtils.getInstance().initBaiDuSdk(getApplicationContext());
    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogUtil.checkOpenLog(); // 日志开关检测
        LogUtil.checkDeviceUUID(base);
        LogUtil.e("热更加载开始");
        HotFix.fixDexFile(base,getFilesDir().getAbsolutePath()+"/gm668unisdk",new LoadFixListener() {
            @Override
            public void callBack() {
                LogUtil.e("热更初始化成功");
            }
        });

    }

}
