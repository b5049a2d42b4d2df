// Stand-in for the platform ad SDK's video ad listener (the real SDK can't be had here).
package cn.sirius.nga.properties;

public interface NGAVideoListener {
    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int code, String message);

    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onCompletedAd();
}
