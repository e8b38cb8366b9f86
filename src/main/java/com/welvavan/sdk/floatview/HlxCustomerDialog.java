/*
 * Shows a web page inside a dialog with a close button, and hands links using two app schemes to
 * the system instead of the WebView. The view and WebView are set up in onCreate, so loadUrl works
 * only after the dialog has been created, for example by show. Links starting with MQQWPA or
 * MQQAPI go out as ACTION_VIEW intents; all other links get the default WebViewClient handling.
 */
package com.welvavan.sdk.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsVersion;

public class HlxCustomerDialog extends Dialog {
    /**
     * Kept as an Activity so intents and toasts can be started from it.
     */
    private Activity mContext;
    private WebView mWebView;
    private String MQQWPA = "mqqwpa://";
    private String MQQAPI = "mqqapi://";

    public HlxCustomerDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    public HlxCustomerDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected HlxCustomerDialog(Activity context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int iLayoutId = HResources.layout("hlx_layout_customer");
        int iIdClose = HResources.id("iv_close");
        int iIdWebView = HResources.id("wv_customer");
        View rootView = LayoutInflater.from(mContext).inflate(iLayoutId, null, false);
        mWebView = rootView.findViewById(iIdWebView);
        View ivClose = rootView.findViewById(iIdClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initWebView();
        setContentView(rootView);
    }

    private void initWebView() {
        // The safe-browsing setting exists only from API 26, hence the version check.
        if (UtilsVersion.hasOreo()) {
            mWebView.getSettings().setSafeBrowsingEnabled(false);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL or any other scheme falls through to the default handling.
                if (url != null && (url.startsWith(MQQWPA) || url.startsWith(MQQAPI))) {
                    //通过捕获异常判断是否跳转成功
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    } catch(ActivityNotFoundException e){
                        Toast.makeText(mContext, "手机未安装应用程序，无法唤起该功能", Toast.LENGTH_SHORT).show();
                    }
                    catch(Exception e){ }
                    // Returning true stops the WebView from trying to load the app link itself,
                    // even when the launch failed.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void loadUrl(String url){
        mWebView.loadUrl(url);
    }
}
