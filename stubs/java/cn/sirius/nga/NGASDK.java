// Stand-in for the platform ad SDK (cn.sirius.nga), which can't be had here.
// init succeeds; loadAd reports request then ready with a controller; the controller's showAd
// reports show, completed, close. All calls answer synchronously on the caller's thread.
// failNextLoad is for tests only.
package cn.sirius.nga;

import android.content.Context;

import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;

import java.util.Map;

public class NGASDK {
    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    private Integer nextLoadErrorCode;
    private String nextLoadErrorMsg;

    NGASDK() {
    }

    /** Test control: the next loadAd reports onRequestAd then onErrorAd(code, msg). */
    public synchronized void failNextLoad(int code, String msg) {
        nextLoadErrorCode = code;
        nextLoadErrorMsg = msg;
    }

    public void init(Context context, Map<String, Object> options, InitCallback callback) {
        callback.success();
    }

    public void loadAd(NGAVideoProperties properties) {
        Integer code;
        String msg;
        synchronized (this) {
            code = nextLoadErrorCode;
            msg = nextLoadErrorMsg;
            nextLoadErrorCode = null;
            nextLoadErrorMsg = null;
        }
        final NGAVideoListener listener = properties.getListener();
        if (listener == null) {
            return;
        }
        listener.onRequestAd();
        if (code != null) {
            listener.onErrorAd(code, msg);
            return;
        }
        listener.onReadyAd(new NGAVideoController() {
            private boolean shown;

            @Override
            public void showAd() {
                shown = true;
                listener.onShowAd();
                listener.onCompletedAd();
                listener.onCloseAd();
            }

            @Override
            public boolean hasCacheAd() {
                return !shown;
            }
        });
    }
}
