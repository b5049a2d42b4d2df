/*
 * An immutable copy of four config values. S668UniSdk.getSdkConfig builds a fresh one on each
 * call, taking pid from the channel id and gid from the game id; the app key is left out.
 */
package com.uni.s668w.opensdk.bean;

/**
 * The SDK's settings as the game may read them.
 */
public class ConfigParams {
    private final String pid;
    private final String gid;
    private final String refer;
    private final String sdkver;

    public ConfigParams(String pid, String gid, String refer, String sdkver) {
        this.pid = pid;
        this.gid = gid;
        this.refer = refer;
        this.sdkver = sdkver;
    }

    public String getPid() {
        return pid;
    }

    public String getGid() {
        return gid;
    }

    public String getRefer() {
        return refer;
    }

    public String getSdkver() {
        return sdkver;
    }
}
