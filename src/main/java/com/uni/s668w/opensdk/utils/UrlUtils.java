package com.uni.s668w.opensdk.utils;

/**
 * The SDK server's addresses. getBaseUrl asks the hosts of BASE_URL_LIST in turn for the service
 * addresses; BaseUrlCallback stores the answer in the BASE_* fields.
 */
public class UrlUtils {
    public static final String[] BASE_URL_LIST = {
            "http://api.example/sdk/baseurl",
            "http://api2.example/sdk/baseurl"
    };

    public static String BASE_INIT_URL = "";
    public static String BASE_USER_URL = "";
    public static String BASE_VERIFY_URL = "";
    public static String BASE_MPAY_URL = "";
    public static String BASE_LINKFAST_URL = "";
}
