// Stand-in for the channel game SDK's screen orientation (the real SDK can't be had here).
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT
}
