// Stand-in for the channel's game SDK (sign-in and billing), which can't be had here.
// It answers as the channel would by calling the registered receiver's @Subscribe(event = N)
// methods on the main looper: initSdk -> 1, login -> 4 (fresh sid), logout -> 13, exit -> 15,
// pay -> 8 "pay screen closed" (it answers unpaid, never 7). fire(...) is for tests only.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class UCGameSdk {
    private static final String TAG = "UCGameSdkStub";
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private volatile SDKEventReceiver receiver;

    /** The last values handed over, for a test to look at. */
    public volatile String lastSid;
    public volatile SDKParams lastRoleData;
    public volatile SDKParams lastPayParams;
    public volatile SDKParams lastSwitchAccount;

    private UCGameSdk() {
    }

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        fire(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        lastSid = "sid" + UUID.randomUUID().toString().replace("-", "");
        fire(4, lastSid);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        lastRoleData = params;
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        lastPayParams = params;
        float amount = 0f;
        try {
            amount = Float.parseFloat(String.valueOf(params.get("amount")));
        } catch (NumberFormatException e) {
            Log.e(TAG, "pay: bad amount " + params.get("amount"));
        }
        fire(8, new OrderInfo(String.valueOf(params.get("cpOrderId")), amount, 0, ""));
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        fire(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        fire(15, "exit");
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        lastSwitchAccount = params;
    }

    /**
     * Posts event {@code event} to the registered receiver on the main looper: every method marked
     * {@code @Subscribe(event = event)} whose parameters take {@code args} is called.
     */
    public void fire(final int event, final Object... args) {
        final SDKEventReceiver target = receiver;
        if (target == null) {
            Log.e(TAG, "no receiver for event " + event);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(target, event, args);
            }
        });
    }

    private static void deliver(SDKEventReceiver target, int event, Object[] args) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || s.event() != event || !accepts(m.getParameterTypes(), args)) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
