// Stand-in for the platform ad SDK's video ad controller (the real SDK can't be had here).
package cn.sirius.nga.properties;

public interface NGAVideoController extends NGAdController {
    boolean hasCacheAd();
}
