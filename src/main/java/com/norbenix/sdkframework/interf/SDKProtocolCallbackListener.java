package com.norbenix.sdkframework.interf;

/**
 * Told when the user agrees to the privacy protocol.
 */
public interface SDKProtocolCallbackListener {
    void onAgree();
}
