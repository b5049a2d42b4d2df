/*
 * Shows a web page in a non-cancelable dialog, with a back button and a progress bar, and
 * delegates page events to a PWebViewDialog presenter. getIntence keeps one static instance and
 * returns it again only while it belongs to the same activity and url; otherwise it builds a new
 * one. The constructor inflates the layout, configures the WebView and starts loading at once.
 * Dismissing the dialog destroys the presenter and clears the static slot if it still points here.
 */
package com.uni.s668w.opensdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uni.s668w.opensdk.app.S668UniSdkApplication;
import com.uni.s668w.opensdk.bean.S668UniConfigBean;
import com.uni.s668w.opensdk.interfaces.IVWebViewDialog;
import com.uni.s668w.opensdk.presenter.PWebViewDialog;
import com.uni.s668w.opensdk.utils.CommOpenUtils;
import com.uni.s668w.opensdk.utils.ViewSizeUniUtils;

import java.util.HashMap;

/**
 * 网页弹框
 */

public class WebViewDialog implements IVWebViewDialog {

    private final PWebViewDialog pWebViewDialog;
    private final String title;
    private final String url;
    private String userName;
    private Activity activity;
    private Dialog dialog;
    private WebView webView;
    private ProgressBar progress;
    private ImageView ivPublicBack;
    private View inflate;
    /**
     * Latest instance handed out by getIntence; read by isOpenFor and cleared by the dismiss
     * listener.
     */
    private static WebViewDialog webViewDialog;

    /**
     * Double-checked creation: the second isOpenFor test inside the lock stops two threads from
     * both building a dialog for the same activity and url. A different activity or url only
     * replaces the static field; the earlier dialog is left as it is.
     */
    public static WebViewDialog getIntence(Activity activity, String title, String url, String userName) {
        if (!isOpenFor(activity, url)) {
            synchronized (WebViewDialog.class) {
                if (!isOpenFor(activity, url)) {
                    webViewDialog = new WebViewDialog(activity, title, url, userName);
                }
            }
        }
        return webViewDialog;
    }

    /**
     * The open dialog is reused only for the same page in the same activity.
     */
    private static boolean isOpenFor(Activity activity, String url) {
        // Activities are compared by reference and urls with TextUtils.equals, so two null urls
        // also count as a match.
        return webViewDialog != null && webViewDialog.activity == activity && TextUtils.equals(webViewDialog.url, url);
    }

    private LinearLayout baseLayout;

    private WebViewDialog(Activity activity, String title, String url, String userName) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.userName = userName;
        this.pWebViewDialog = new PWebViewDialog(this);
        initDialog();
    }

    /**
     * Only shows the dialog; loading already began in the constructor, so the page may be partly
     * loaded when it appears.
     */
    public void showDia(){
        if (dialog!=null){
            dialog.show();
        }
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommOpenUtils.getStyleId(activity, "s668uni_activity_login"));
        // Outside touches and the back key are both disabled, so the dialog closes only through a
        // dismiss call.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pWebViewDialog.destory();
                // The identity check keeps a newer instance, created for another activity or url,
                // from being cleared when an older dialog closes.
                if (webViewDialog==WebViewDialog.this){
                    webViewDialog=null;
                }
            }
        });
        setView();
    }

    private void setView() {
        inflate = LayoutInflater.from(activity).inflate(CommOpenUtils.getLyoutId(activity, "s668uni_web_view_activity_layout"), null);
        Drawable baseLayoutDrawable = CommOpenUtils.getDrawable(activity, "s668uni_bg_white_shape_riadiu");
        baseLayout = inflate.findViewById(CommOpenUtils.getVId(activity, "lin_web_base_layout"));
        baseLayout.setBackground(baseLayoutDrawable);
        ViewSizeUniUtils.setSizeFC(activity,baseLayout, 950, 850, 0, 0, 0, 0, 0, 0, 0, 0);
        Drawable titleBaseLayoutDrawable = CommOpenUtils.getDrawable(activity, "s668uni_title_up_radius_shap");
        LinearLayout titleLayout = inflate.findViewById(CommOpenUtils.getVId(activity, "lin_title_base_layout"));
        titleLayout.setBackground(titleBaseLayoutDrawable);
        Drawable backDrawable = CommOpenUtils.getDrawable(activity, "s668uni_back_selector");
        ivPublicBack = inflate.findViewById(CommOpenUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setImageDrawable(backDrawable);
        View vBase = inflate.findViewById(CommOpenUtils.getVId(activity, "v_base"));
        vBase.setVisibility(View.GONE);
        ivPublicBack.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            TextView tvPublicTitle = inflate.findViewById(CommOpenUtils.getVId(activity, "tv_public_title"));
            tvPublicTitle.setText(title);
        }
        Drawable webViewDrawable = CommOpenUtils.getDrawable(activity, "s668uni_title_down_radius_shap");
        webView = inflate.findViewById(CommOpenUtils.getVId(activity, "web_view"));
        webView.setBackground(webViewDrawable);
        progress = inflate.findViewById(CommOpenUtils.getVId(activity, "web_progressBar"));
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first walks the WebView history; only on the first page does it dismiss the
                // dialog, which fires the dismiss listener above.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (null != dialog && dialog.isShowing())
                        dialog.dismiss();
                }
            }
        });
        dialog.setContentView(inflate);
        setData();
    }

    private void setData() {
        WebSettings webSetting = webView.getSettings();
        String appUserAgent;
        // Before KitKat the current settings string is read; from KitKat on, the static default
        // user agent is used; either way the suffix is appended after it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            appUserAgent = webSetting.getUserAgentString();
        } else {
            appUserAgent = WebSettings.getDefaultUserAgent(activity);
        }
        webSetting.setUserAgentString(appUserAgent + "***");
        webSetting.setUseWideViewPort(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setBlockNetworkImage(false);
        if (!TextUtils.isEmpty(title)) {
            if (title.contains("协议")) {
            }
        }
        // Exposes the presenter to page script as AndroidObject; on API 17 and up only its methods
        // annotated with JavascriptInterface are callable.
        webView.addJavascriptInterface(pWebViewDialog, "AndroidObject");
        // Both clients come from the presenter, so page navigation and progress events are handled
        // there rather than in this class.
        WebViewClient webViewClient = pWebViewDialog.getWebViewClient();
        webView.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = pWebViewDialog.getWebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        String screenSize = CommOpenUtils.getScreenSize(activity);
        String screenDpi = CommOpenUtils.getScreenDpi(activity);
        String packageName = CommOpenUtils.getGameAppName(activity);
        String channelByFile = CommOpenUtils.getChannelByFile(activity);
        String packageNamePID = CommOpenUtils.getPackageName(activity);
        // Requires the application-wide config to be set before any dialog is built; a null config
        // throws here.
        S668UniConfigBean config = S668UniSdkApplication.s668UniConfigBean;
        HashMap<String, String> signPrams = new HashMap<>();
        signPrams.put("gid", config.getGameId());
        signPrams.put("refer", config.getRefer());
        signPrams.put("pid", config.getChannelId());
        String postData = CommOpenUtils.getPostData(signPrams);
        // Only gid, refer and pid go into the query, appended after a literal '?', so url must not
        // already carry a query string.
        webView.loadUrl(url + "?" + postData);
    }

    /**
     * Dismisses only when showing, but always destroys the WebView, so this instance cannot load
     * pages after the call.
     */
    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        webView.destroy();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void bindPhoneNum() {
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // INVISIBLE rather than GONE keeps the bar's space, so the page area does not shift when
        // loading ends.
        progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setProgressValue(int newProgress) {
        progress.setProgress(newProgress);
    }

    @Override
    public void closeDialog() {
        // Unlike closDia, leaves the WebView alive; the dismiss listener still destroys the
        // presenter.
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
    }
}
