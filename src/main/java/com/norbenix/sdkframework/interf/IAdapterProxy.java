package com.norbenix.sdkframework.interf;

/**
 * A channel's adapter: its lifecycle hooks and its actions.
 */
public interface IAdapterProxy {
    IActivity getIActivityProxy();

    ISdkAction getISdkActionProxy();
}
