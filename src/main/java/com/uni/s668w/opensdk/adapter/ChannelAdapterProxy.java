/*
 * Returns the class name of the channel adapter to use, chosen by the static CHANLE_ID:
 * "no_channle" gives the default S668AdapterProxy name, and any other value gives the
 * JIUYOUAdapterProxy name.
 */
package com.uni.s668w.opensdk.adapter;

/***
 *
 * <p>
 * TODO 修改CHANLE_ID生成通道适配类
 *
 *
 */
public class ChannelAdapterProxy {
    public static String CHANLE_ID = "106";

    public static String createProxy() {
        String proxy;
        if (CHANLE_ID.equals("no_channle")) {
            // 这里创建默认的通道
            proxy =  "com.uni.s668w.proxy.S668AdapterProxy";
        } else {
            // 这里创建对应的通道
            proxy =  "com.uni.s668w.channel.JIUYOUAdapterProxy";
        }
        return proxy;
    }

}
