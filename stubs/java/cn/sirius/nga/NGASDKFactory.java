// Stand-in for the platform ad SDK's factory (the real SDK can't be had here): one shared NGASDK.
package cn.sirius.nga;

public class NGASDKFactory {
    private static final NGASDK SDK = new NGASDK();

    public static NGASDK getNGASDK() {
        return SDK;
    }
}
