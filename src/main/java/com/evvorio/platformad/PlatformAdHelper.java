/*
 * A singleton that shows rewarded video ads through the NGA SDK and reports what happens to one
 * caller-supplied callback as string codes. initAdSdk initializes the SDK. showAd either shows a
 * controller already queued by an earlier load, or marks a pending show and starts a load. Each
 * load builds a listener that queues the ready controller and shows it at once if a show is
 * pending. After a close, the listener starts another load, so a controller is usually cached for
 * the next showAd. The flags IS_LOAD and IS_SHOW carry this state between showAd and the listener
 * callbacks.
 */
package com.evvorio.platformad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PlatformAdHelper {

    private final String TAG = "ad_info";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    private static volatile PlatformAdHelper platfomAdHelper;
    /**
     * Replaced on every showAd call; listeners read this field only when they fire, so callbacks
     * from an older load reach the latest caller.
     */
    private PlatfomAdHelperCallBack platfomAdHelperCallBack;//结果回调
    private String APP_ID = "YOUR_APP_ID";
    private String POS_ID = "YOUR_POS_ID";

    private Activity mActivity;
    private Context mContext;
    protected NGAWelcomeProperties properties;
    private NGAVideoController mVdController;//视频广告的对象
    private NGAVideoListener mVideoListener;//监听器

    private int count = 0;
    private boolean canCloseAd = false;

    /**
     * Ready controllers are offered in onReadyAd and polled in showRewardAd; a concurrent queue is
     * used because loads can also start from the thread spawned in onCloseAd.
     */
    private Queue<NGAdController> mControllerQueue = new ConcurrentLinkedQueue<NGAdController>();
    private HashMap<String, String> hmPlacementId = new HashMap<String, String>();
    private HashMap<String, String> hmScenarioId = new HashMap<String, String>();
    private boolean IS_LOAD = false;//是否有缓存视频
    /**
     * Set when showAd finds nothing cached, so the next onReadyAd shows its ad instead of only
     * caching it.
     */
    private boolean IS_SHOW = false;

    private PlatformAdHelper() {

    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the outer check from each creating one.
     */
    public static PlatformAdHelper getInstance() {
        if (platfomAdHelper == null) {
            synchronized (PlatformAdHelper.class) {
                if (platfomAdHelper == null) {
                    platfomAdHelper = new PlatformAdHelper();
                }
            }
        }
        return platfomAdHelper;
    }

    /**
     * The SDK is initialized with the APP_ID field and debug mode off; an init failure reports "3"
     * only if an earlier showAd has set a callback.
     */
    public void initAdSdk(Context context, String sDKId, String game_appId, String channelID, String package_UUid) {//初始化方法
        mContext = context;
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("appId", APP_ID);
        options.put("debugMode", false);
        ngasdk.init(mContext, options, new NGASDK.InitCallback() {
            @Override
            public void success() {
                // 初始化成功回调
            }

            @Override
            public void fail(Throwable throwable) {
                // 初始化异常回调
                throwable.printStackTrace();
                if (platfomAdHelperCallBack != null) {
                    platfomAdHelperCallBack.callBack("3");
                }
            }
        });
    }

    public void showAd(Activity at, Map<String, String> extrainfo, PlatfomAdHelperCallBack platfomAdHelperCallBack) {
        this.platfomAdHelperCallBack = platfomAdHelperCallBack;
        mActivity = at;
        // A ready controller is shown now; otherwise the pending flag makes onReadyAd show the ad
        // once it arrives.
        if (IS_LOAD) {
            showRewardAd(false);
        } else {
            IS_SHOW = true;
            loadRewardAd();
        }
    }

    private void loadRewardAd() {
        NGAVideoProperties properties = new NGAVideoProperties(mActivity, APP_ID, POS_ID);
        // Each load gets its own number, captured in innerCount so log lines tell loads apart; for
        // example, the second load logs "onShowAd2".
        count++;
        mVideoListener = new NGAVideoListener() {
            private int innerCount = count;

            @Override
            public void onShowAd() {
                // 展示回调
                Log.e(TAG, "onShowAd" + innerCount);
            }

            @Override
            public void onClickAd() {
                // 点击回调
                Log.e(TAG, "onClickAd" + innerCount);
            }

            @Override
            public void onCloseAd() {
                // 关闭回调
                Log.e(TAG, "onCloseAd" + innerCount);
                IS_LOAD = false;
                IS_SHOW = false;
                // The next load waits 500 ms on a fresh thread; an interrupt during the wait
                // becomes a RuntimeException on that thread, and no reload happens.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        loadRewardAd();
                    }
                }).start();
            }

            @Override
            public void onErrorAd(int code, String message) {
                // 错误回调
                Log.e(TAG, String.format("onErrorAd %s code=%s, message=%s", innerCount, code, message));
                // Both flags are cleared so the next showAd starts a new load instead of waiting
                // on one that failed.
                IS_LOAD = false;
                IS_SHOW = false;
                if (platfomAdHelperCallBack != null) {
                    platfomAdHelperCallBack.callBack("2");
                }
            }

            @Override
            public void onRequestAd() {
                // 请求回调
                Log.e(TAG, "onRequestAd" + innerCount);
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                // 准备完成回调
                mControllerQueue.offer(controller);
                // Only the latest ready controller is kept here, while the queue holds every
                // controller that is not yet shown.
                mVdController = (NGAVideoController) controller;
                Log.e(TAG, "onReadyAd isBottomUpAd:" + mVdController.hasCacheAd() + " " + innerCount + " controller:" + controller.hashCode());
                IS_LOAD = true;
                // showAd found nothing cached and set IS_SHOW, so the ad it asked for is shown as
                // soon as it is ready; the flag is cleared so that another load in flight is cached.
                if (IS_SHOW) {
                    IS_SHOW = false;
                    showRewardAd(false);
                }

            }

            @Override
            public void onCompletedAd() {
                // 播放完成回调
                Log.e(TAG, "onCompletedAd" + innerCount);
                if (platfomAdHelperCallBack != null) {
                    platfomAdHelperCallBack.callBack("1");
                }
            }
        };
        properties.setListener(mVideoListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    /**
     * 展示广告
     */
    private void showRewardAd(boolean loadAgain) {
        // Passing true returns without showing anything; every call in this class passes false.
        if (loadAgain) {
            return;
        }

        // Polling removes the controller, so each one is shown at most once; on an empty queue
        // nothing is shown and no callback fires.
        NGAdController controller = mControllerQueue.poll();
        if (controller != null) {
            Log.e(TAG, "showRewardAd  controller:" + controller.hashCode());
            controller.showAd();
        }
    }


    public void onResume(Context mActivity) {
        // Tracks whether the host activity is resumed, as reported by the caller's lifecycle
        // calls.
        canCloseAd = true;
    }

    public void onPause(Context mActivity) {
        canCloseAd = false;
    }

    public void registerSuccess(String adDate) {

    }

    public void loginSuccess(String adDate) {
        Log.e("string", "ad登录");
    }

    public void destory() {

    }

    /**
     * Receives "1" when playback completes, "2" on an ad error and "3" when SDK init fails.
     */
    public interface PlatfomAdHelperCallBack {
        void callBack(String result);
    }

}
