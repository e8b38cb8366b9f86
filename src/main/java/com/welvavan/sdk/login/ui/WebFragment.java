/*
 * Shows a web page inside a WebHeader view added to the layout's detail_root container. The URL
 * and title come from the fragment arguments first. If the URL is still null, they come from the
 * host activity's intent on a fresh start, or from saved state after recreation. Resume, pause and
 * view teardown are forwarded to the WebHeader.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.log.HLog;

public class WebFragment extends Fragment {

    private static final String TAG = "WebFragment";
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";

    private String mUrl;
    private String mTitle;
    private WebFragment mSelf;
    public LinearLayout mLayout;
    public WebHeader mWebHeader;

    /**
     * Stores only the URL. The title stays null, because the fallback in onCreateView runs only
     * when the URL is missing.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString(KEY_URL);
            mTitle = args.getString(KEY_TITLE);
        }
        mSelf = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = HResources.layout("hlx_fragment_web");
        int root = HResources.id("detail_root");
        View v = inflater.inflate(layout, container, false);
        setHasOptionsMenu(true);

        // The fallback runs only when the arguments gave no URL. After recreation the title read
        // here is null, because onSaveInstanceState stores only the URL.
        if (mUrl == null) {
            if (savedInstanceState == null) {
                mUrl = getActivity().getIntent().getStringExtra(KEY_URL);
                mTitle = getActivity().getIntent().getStringExtra(KEY_TITLE);
            } else {
                mUrl = savedInstanceState.getString(KEY_URL);
                mTitle = savedInstanceState.getString(KEY_TITLE);
            }
        }

        HLog.debug(TAG, "mUrl is %s", mUrl);
        mLayout = v.findViewById(root);
        // A new WebHeader is built on every view creation and fills the container in both
        // directions.
        mWebHeader = new WebHeader(getActivity());
        mLayout.addView(mWebHeader, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        mWebHeader.loadUrl(mUrl);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having created mWebHeader before resume and pause are called.
        mWebHeader.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebHeader.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the WebHeader together with the view; a later onCreateView builds a fresh one.
        mWebHeader.recycle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the URL is saved, so a recreated fragment with no arguments can still reload the
        // same page.
        outState.putString(KEY_URL, mUrl);
    }
}
