// Stand-in for the platform ad SDK's ad controller (the real SDK can't be had here).
package cn.sirius.nga.properties;

public interface NGAdController {
    void showAd();
}
