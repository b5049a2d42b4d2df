// Stand-in for the platform ad SDK's video ad request (the real SDK can't be had here).
package cn.sirius.nga.properties;

import android.app.Activity;

public class NGAVideoProperties {
    private NGAVideoListener listener;

    public NGAVideoProperties(Activity activity, String appId, String posId) {
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
    }

    public NGAVideoListener getListener() {
        return listener;
    }
}
