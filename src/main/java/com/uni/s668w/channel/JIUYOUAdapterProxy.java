/*
 * Supplies the framework with this channel's activity and action handlers. Each handler is created
 * on first request and the same instance is returned afterward, so every caller shares one
 * SdkActionProxy along with its stored listener and payment map.
 */
package com.uni.s668w.channel;

import com.norbenix.sdkframework.interf.IActivity;
import com.norbenix.sdkframework.interf.IAdapterProxy;
import com.norbenix.sdkframework.interf.ISdkAction;

public class JIUYOUAdapterProxy implements IAdapterProxy {


    private SdkActivityProxy sdkActivityProxy;
    private SdkActionProxy sdkActionProxy;

    @Override
    public IActivity getIActivityProxy() {
        if (sdkActivityProxy == null) {
            sdkActivityProxy = new SdkActivityProxy();
        }
        return sdkActivityProxy;
    }

    @Override
    public ISdkAction getISdkActionProxy() {
        if (sdkActionProxy == null) {
            sdkActionProxy = new SdkActionProxy();
        }
        return sdkActionProxy;
    }
}
