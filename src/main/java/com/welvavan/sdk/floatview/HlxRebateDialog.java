/*
 * Shows a web page inside a dialog. onCreate inflates the layout, configures the WebView for
 * JavaScript, images and single-column layout, and marks the dialog as initialised. loadUrl then
 * appends the session token and APK id to a URL and loads it. Because mWebView is assigned only in
 * onCreate, loadUrl depends on the dialog having been created first, which isInit reports.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsVersion;
import com.welvavan.sdk.login.Session;

import java.util.Locale;

public class HlxRebateDialog extends Dialog {

    private Context mContext;
    private WebView mWebView;

    private boolean mIsInit = false;

    public HlxRebateDialog(Context context) {
        super(context);
        mContext = context;
    }

    public HlxRebateDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected HlxRebateDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = HResources.layout("hlx_layout_rebate");
        int ivCloseId = HResources.id("iv_close");
        int wvListId = HResources.id("wv_rebate_list");
        View root = LayoutInflater.from(mContext).inflate(resId, null);
        mWebView = root.findViewById(wvListId);
        root.findViewById(ivCloseId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initWebView();
        setContentView(root);
        mIsInit = true;
    }

    /**
     * url must be non-null. For example, "page?a=1" becomes "page?a=1&token=T&apk_id=A", while
     * "page" becomes "page?token=T&apk_id=A".
     */
    public void loadUrl(String url) {
        String token = Session.sharedSession().getToken();
        String apkId = SdkConfig.getInstance().getApkId();
        if (url.contains("?")) {
            url = String.format(Locale.getDefault(), "%s&token=%s&apk_id=%s", url, token, apkId);
        } else {
            url = String.format(Locale.getDefault(), "%s?token=%s&apk_id=%s", url, token, apkId);
        }

        mWebView.loadUrl(url);
    }

    private void initWebView() {
        // setSafeBrowsingEnabled exists only from API 26, hence the version check.
        if (UtilsVersion.hasOreo()) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setBlockNetworkImage(false);

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this dialog instead of being handed to another app.
                return false;
            }

        });
    }

    /**
     * False until onCreate has run.
     */
    public boolean isInit() {
        return mIsInit;
    }
}
