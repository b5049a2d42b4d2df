/*
 * An immutable holder of the values the SDK's requests carry. S668UniSdk reads it through the
 * application's static s668UniConfigBean field in getBaseUrl, payUniConfirm, initSdk and
 * getSdkConfig.
 */
package com.uni.s668w.opensdk.bean;

/**
 * The game's settings, read from assets/s668uniconfig.json at start.
 */
public class S668UniConfigBean {
    private final String gameId;
    private final String channelId;
    private final String refer;
    /**
     * Sent as appkey with each request in getBaseUrl and payUniConfirm.
     */
    private final String appkey;
    private final String sdkver;

    public S668UniConfigBean(String gameId, String channelId, String refer, String appkey, String sdkver) {
        this.gameId = gameId;
        this.channelId = channelId;
        this.refer = refer;
        this.appkey = appkey;
        this.sdkver = sdkver;
    }

    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRefer() {
        return refer;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getSdkver() {
        return sdkver;
    }

    /**
     * Lists four fields and leaves out appkey, so logging this object does not print the key.
     */
    @Override
    public String toString() {
        return "S668UniConfigBean{" +
                "gameId='" + gameId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", refer='" + refer + '\'' +
                ", sdkver='" + sdkver + '\'' +
                '}';
    }
}
