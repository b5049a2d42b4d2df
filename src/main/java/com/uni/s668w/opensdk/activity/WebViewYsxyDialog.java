/*
 * Shows the combined agreement-and-privacy consent page in a non-cancelable MyDialog and reports
 * each user step as an event. The constructor builds the dialog, creates the PWebViewYsxyDialog
 * presenter, exposes it to page script as AndroidObject and loads the page. The
 * IVWebViewYsxyDialog methods onAgree, onDisAgree, openYhxy and openYszc handle the consent
 * actions. Agreeing saves is_show as no and notifies the SDK listener; refusing finishes the
 * activity and exits the process. Each event goes through postCrash with the click position and
 * time held by the dialog.
 */
package com.uni.s668w.opensdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbenix.sdkframework.interf.SDKProtocolCallbackListener;
import com.norbenix.sdkframework.utils.LogUtil;
import com.uni.s668w.opensdk.app.S668UniSdkApplication;
import com.uni.s668w.opensdk.bean.S668UniConfigBean;
import com.uni.s668w.opensdk.interfaces.IVWebViewYsxyDialog;
import com.uni.s668w.opensdk.presenter.PWebViewYsxyDialog;
import com.uni.s668w.opensdk.utils.CommOpenUtils;
import com.uni.s668w.opensdk.utils.SharedPreferencesUtils;
import com.uni.s668w.opensdk.utils.ViewSizeUniUtils;
import com.uni.s668w.opensdk.view.MyDialog;

import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 隐私协议弹框
 */

public class WebViewYsxyDialog implements IVWebViewYsxyDialog {

    private PWebViewYsxyDialog pWebViewYsxyDialog;
    private Activity activity;
    private MyDialog dialog;
    private WebView webView;
    private View inflate;
    /**
     * Static slot for the latest instance; getIntence overwrites it and the dismiss listener
     * clears it.
     */
    private static WebViewYsxyDialog webViewDialog;
    private SDKProtocolCallbackListener sdkProtocolCallbackListener;
    private static final String OPEN_DEAL = "https://portal.example/site/agreement.html";
    private static final String OPEN_YSZC = "https://portal.example/site/privacypolicy.html";
    /**
     * Overlay view that showDia hides two seconds after showing.
     */
    private View vSleep;
    public static final String EVENT_LIST = "http://events.example/api/sdk/eventList";

    /**
     * Always builds a fresh dialog and page load; no earlier instance is reused or dismissed here.
     */
    public static WebViewYsxyDialog getIntence(Activity activity, SDKProtocolCallbackListener sdkProtocolCallbackListener) {
        webViewDialog = null;
        webViewDialog = new WebViewYsxyDialog(activity, sdkProtocolCallbackListener);
        return webViewDialog;
    }

    private WebViewYsxyDialog(Activity activity, SDKProtocolCallbackListener sdkProtocolCallbackListener) {
        this.activity = activity;
        this.sdkProtocolCallbackListener = sdkProtocolCallbackListener;
        initDialog();
    }

    public Dialog showDia(){
        if (dialog!=null){
            dialog.show();
            // Click position and time are the values MyDialog holds at the moment of showing.
            String xyPos = dialog.getXyPos();
            long clickTime = dialog.getClickTime();
            Map<String, String> pramsCrash = new HashMap<>();
            pramsCrash.put("event_name", "ac_show_protocol_page");
            pramsCrash.put("event_time",  System.currentTimeMillis() + "");
            pramsCrash.put("click_position", xyPos + "");
            pramsCrash.put("click_time", clickTime + "");
            // Response and error fields stay empty for these UI events, keeping the same key set
            // in every report this class sends.
            pramsCrash.put("http_response_code", "");
            pramsCrash.put("api_response_time", "");
            pramsCrash.put("error_message", "");
            pramsCrash.put("error_stack", "");
            postCrash(pramsCrash);
        }
        // Posted even when dialog is null; vSleep is assigned in setView during construction, so
        // it exists here. After 2000 ms the overlay is removed.
        vSleep.postDelayed(new Runnable() {
            @Override
            public void run() {
                vSleep.setVisibility(View.GONE);
            }
        },2000);
        return dialog;
    }

    private void initDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MyDialog(activity, CommOpenUtils.getStyleId(activity, "s668uni_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Wipes history, cache and all WebStorage data on dismiss; WebStorage is app-wide,
                // so this also clears storage used by other WebViews in the app.
                webView.clearHistory();
                webView.clearCache(true);
                WebStorage.getInstance().deleteAllData();
                // Clears the static slot whenever it is set, even if it now holds a newer
                // instance, and drops all callbacks and messages queued on the presenter.
                if (webViewDialog != null) {
                    webViewDialog = null;
                    pWebViewYsxyDialog.removeCallbacksAndMessages(null);
                }
            }
        });
        setView();
    }

    private void setView() {
        inflate = LayoutInflater.from(activity).inflate(CommOpenUtils.getLyoutId(activity, "s668uni_dia_show_privacy_policy_layout"), null);
        View baseLayout = inflate.findViewById(CommOpenUtils.getVId(activity, "ral_base_layout"));
        ViewSizeUniUtils.setSizeFC(activity, baseLayout, 950, 850, 0, 0, 0, 0, 0, 0, 0, 0);
        vSleep = inflate.findViewById(CommOpenUtils.getVId(activity, "v_sleep"));
        webView = inflate.findViewById(CommOpenUtils.getVId(activity, "web_privacy_dia"));
        // Cleared before the first load too, so no earlier session's history, cache or storage
        // carries into this page.
        webView.clearHistory();
        webView.clearCache(true);
        WebStorage.getInstance().deleteAllData();
        dialog.setContentView(inflate);
        setData();

    }

    private void setData() {
        // Created before addJavascriptInterface, which needs it, and before the dismiss listener
        // can run.
        pWebViewYsxyDialog = new PWebViewYsxyDialog(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(pWebViewYsxyDialog, "AndroidObject");
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // LOAD_NO_CACHE fetches the consent page from the network on each load.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are intercepted; returning false for other schemes
                // leaves them to the WebView's default handling.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Hosts are compared with OPEN_DEAL's host. A link to another host opens in
                    // the system browser, while a link on the agreement host loads in place. A
                    // link with no host makes getHost return null, equals then returns false, and
                    // it also goes to the browser.
                    if (!Uri.parse(OPEN_DEAL).getHost().equals(Uri.parse(url).getHost())) {
                        // 外部网站交给系统浏览器打开，不在带有 AndroidObject 接口的 WebView 中加载
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    // 协议站点的页面使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                    view.loadUrl(url);
                    // 相应完成返回true
                    return true;
                }
                return false;
            }
        });
        String screenSize = CommOpenUtils.getScreenSize(activity);
        String screenDpi = CommOpenUtils.getScreenDpi(activity);
        String packageName = CommOpenUtils.getGameAppName(activity);
        String channelByFile = CommOpenUtils.getChannelByFile(activity);
        String packageNamePID = CommOpenUtils.getPackageName(activity);
        S668UniConfigBean config = S668UniSdkApplication.s668UniConfigBean;
        HashMap<String, String> signPrams = new HashMap<>();
        // Same gid, refer and pid fields as WebViewDialog, read from the global config, which must
        // already be set.
        signPrams.put("refer", config.getRefer());
        signPrams.put("pid", config.getChannelId());
        signPrams.put("gid", config.getGameId());
        String postData = CommOpenUtils.getPostData(signPrams);
        Log.e("sdk_info","post url"+"https://portal.example/site/agreementAndPrivacy.html" + "?" + postData);
        // The page loads as soon as the dialog is built, before showDia is called.
        webView.loadUrl("https://portal.example/site/agreementAndPrivacy.html" + "?" + postData);
    }

    public void closDia() {
        // Dismiss is skipped when the activity is finishing or destroyed, but the WebView is
        // destroyed in every case.
        if (dialog != null && dialog.isShowing()&&!activity.isDestroyed()&&!activity.isFinishing()) {
            dialog.dismiss();
        }
        webView.destroy();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onAgree() {
        // The choice is saved before the SDK listener is told about it.
        SharedPreferencesUtils.setString(activity,"is_show","no");
        sdkProtocolCallbackListener.onAgree();
        closDia();
        // dialog stays assigned after closDia, so its click position and time can still be read
        // for the report.
        String xyPos = dialog.getXyPos();
        long clickTime = dialog.getClickTime();
        Map<String, String> pramsCrash = new HashMap<>();
        pramsCrash.put("event_name", "ac_click_protocol_btn_ok");
        pramsCrash.put("event_time",  System.currentTimeMillis() + "");
        pramsCrash.put("click_position", xyPos + "");
        pramsCrash.put("click_time", clickTime + "");
        pramsCrash.put("http_response_code", "");
        pramsCrash.put("api_response_time", "");
        pramsCrash.put("error_message", "");
        pramsCrash.put("error_stack", "");
        postCrash(pramsCrash);
    }

    @Override
    public void onDisAgree() {
        String xyPos = dialog.getXyPos();
        long clickTime = dialog.getClickTime();
        Map<String, String> pramsCrash = new HashMap<>();
        pramsCrash.put("event_name", "ac_click_protocol_btn_no");
        pramsCrash.put("event_time",  System.currentTimeMillis() + "");
        pramsCrash.put("click_position", xyPos + "");
        pramsCrash.put("click_time", clickTime + "");
        pramsCrash.put("http_response_code", "");
        pramsCrash.put("api_response_time", "");
        pramsCrash.put("error_message", "");
        pramsCrash.put("error_stack", "");
        postCrash(pramsCrash);

        closDia();
        // finish is followed by System.exit(0), which ends the whole process, not only this
        // activity; nothing after it runs.
        activity.finish();
        System.exit(0);
    }

    @Override
    public void openYhxy() {
        String xyPos = dialog.getXyPos();
        long clickTime = dialog.getClickTime();
        Map<String, String> pramsCrash = new HashMap<>();
        pramsCrash.put("event_name", "ac_click_user_protoco_btn");
        pramsCrash.put("event_time",  System.currentTimeMillis() + "");
        pramsCrash.put("click_position", xyPos + "");
        pramsCrash.put("click_time", clickTime + "");
        pramsCrash.put("http_response_code", "");
        pramsCrash.put("api_response_time", "");
        pramsCrash.put("error_message", "");
        pramsCrash.put("error_stack", "");
        postCrash(pramsCrash);
        // Opens the user agreement in a WebViewDialog on top; getIntence reuses the open one when
        // it already shows OPEN_DEAL for this activity.
        WebViewDialog.getIntence(activity, CommOpenUtils.getStringId(activity, "s668uni_yhxy"), OPEN_DEAL,
                "").showDia();
    }

    @Override
    public void openYszc() {
        String xyPos = dialog.getXyPos();
        long clickTime = dialog.getClickTime();
        Map<String, String> pramsCrash = new HashMap<>();
        pramsCrash.put("event_name", "ac_click_privacy_policy_btn");
        pramsCrash.put("event_time",  System.currentTimeMillis() + "");
        pramsCrash.put("click_position", xyPos + "");
        pramsCrash.put("click_time", clickTime + "");
        pramsCrash.put("http_response_code", "");
        pramsCrash.put("api_response_time", "");
        pramsCrash.put("error_message", "");
        pramsCrash.put("error_stack", "");
        postCrash(pramsCrash);
        // Same flow as openYhxy, but with the privacy-policy title and OPEN_YSZC.
        WebViewDialog.getIntence(activity, CommOpenUtils.getStringId(activity, "s668uni_yszc"), OPEN_YSZC,
                "").showDia();
    }

    @Override
    public void destory() {
        closDia();
    }

    /**
     * 通过反射调用 EventReportUtils 上报用户事件
     */
    private void postCrash( Map<String, String> pramsCrash) {
        // The map becomes a JSON object string and is passed to the static
        // reportUserEventPublic(String), which is looked up by name. If the class or method is
        // absent, or the call throws, the Throwable is only logged, so reporting never interrupts
        // the dialog flow.
        JSONObject jsonObject = new JSONObject(pramsCrash);
        final String newPubicPrams = jsonObject.toString();
        LogUtil.i("newPubicPrams:"+newPubicPrams);
        try {
            Class<?> EventReportUtils = Class.forName("com.uni.s668w.privatesdk.http.EventReportUtils");
            Method reportUserEventPublic = EventReportUtils.getMethod("reportUserEventPublic",String.class);
            reportUserEventPublic.invoke(null,newPubicPrams);
        } catch (Throwable t) {
            LogUtil.e("reportUserEventPublic error:"+t);
        }
    }
    private HttpURLConnection getResponseCode(String url, Map<String, String> param) throws Exception {
        LogUtil.e("url: "+url);
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        // 设置请求参数
        conn.setRequestMethod("POST");
        LogUtil.e("pramsCrash: "+param);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        // 设置为true 才能获取到内容
        conn.setDoInput(true);
        conn.setUseCaches(true);
        conn.setDoOutput(true);
        DataOutputStream writer = new DataOutputStream(
                conn.getOutputStream());
        // 写入请求的字符串
        writer.writeBytes( getPrams(param) );
        writer.flush();
        writer.close();
        return conn;
    }

    private String getPrams(Map<String, String> param) throws Exception {
        StringBuffer sb = new StringBuffer();
        if (param != null && !param.isEmpty()) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                sb.append(entry.getKey() + "=");
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8")
                        + "&");
            }
            return sb.substring(0, sb.lastIndexOf("&")).toString();
        }
        return "";
    }


}
