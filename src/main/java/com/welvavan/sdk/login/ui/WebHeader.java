/*
 * Wraps one WebView that fills the frame, with JavaScript enabled and images loaded automatically.
 * resume and pause pass the host's lifecycle on to the WebView, and recycle takes it out and
 * destroys it.
 */
package com.welvavan.sdk.login.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.welvavan.sdk.framework.base.utils.UtilsVersion;

/**
 * A view around a WebView, set up as the floating ball's web dialogs set theirs.
 */
public class WebHeader extends FrameLayout {
    private WebView mWebView;

    public WebHeader(Context context) {
        super(context);
        mWebView = new WebView(context);
        // setSafeBrowsingEnabled exists only from API 26, so the call is guarded by the version
        // check.
        if (UtilsVersion.hasOreo()) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebChromeClient(new WebChromeClient());
        // With a plain WebViewClient set, the WebView follows links itself instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void resume() {
        // Callers pair resume and pause with the host's own lifecycle, so the page does not keep
        // running while the host is in the background.
        mWebView.onResume();
    }

    public void pause() {
        mWebView.onPause();
    }

    /**
     * Lets the WebView go; the header is not used again.
     */
    public void recycle() {
        // The WebView is detached from the view tree before destroy. After recycle, loadUrl,
        // resume and pause would act on a destroyed WebView.
        removeView(mWebView);
        mWebView.destroy();
    }
}
