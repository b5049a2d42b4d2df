/*
 * A diagnostic screen built in code rather than from a layout. It is a selectable TextView inside
 * a ScrollView that shows whether the device is online, every host in UrlUtils.BASE_URL_LIST and
 * the five service addresses currently held in UrlUtils.
 */
package com.uni.s668w.opensdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.uni.s668w.opensdk.utils.CommOpenUtils;
import com.uni.s668w.opensdk.utils.UrlUtils;

/**
 * 网络检测页：是否联网，以及 SDK 当前的服务地址
 */
public class TraceActivity extends Activity {

    private TextView tvTrace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("网络检测");
        // 16dp converted to pixels: at density 2.0 the padding is 32 px, and the cast drops any
        // fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tvTrace = new TextView(this);
        tvTrace.setPadding(padding, padding, padding, padding);
        tvTrace.setTextIsSelectable(true);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(tvTrace);
        setContentView(scrollView);
    }

    /**
     * The text is rebuilt on each resume, so returning to this screen shows the current network
     * state and addresses.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvTrace.setText(getTraceInfo());
    }

    private String getTraceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("网络状态：").append(CommOpenUtils.isNetworkAvailable(this) ? "已联网" : "未联网").append("\n\n");
        sb.append("域名列表：\n");
        for (String url : UrlUtils.BASE_URL_LIST) {
            sb.append(url).append("\n");
        }
        sb.append("\n当前服务地址：\n");
        sb.append("BASE_INIT_URL: ").append(showUrl(UrlUtils.BASE_INIT_URL)).append("\n");
        sb.append("BASE_USER_URL: ").append(showUrl(UrlUtils.BASE_USER_URL)).append("\n");
        sb.append("BASE_VERIFY_URL: ").append(showUrl(UrlUtils.BASE_VERIFY_URL)).append("\n");
        sb.append("BASE_MPAY_URL: ").append(showUrl(UrlUtils.BASE_MPAY_URL)).append("\n");
        sb.append("BASE_LINKFAST_URL: ").append(showUrl(UrlUtils.BASE_LINKFAST_URL)).append("\n");
        return sb.toString();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so an address not yet set shows the
     * placeholder.
     */
    private String showUrl(String url) {
        return TextUtils.isEmpty(url) ? "（未获取）" : url;
    }
}
