package com.welvavan.sdk;

import android.app.Application;
import android.content.Context;

import com.welvavan.sdk.framework.base.HResources;

/**
 * Starts the platform SDK for the application: resources by name and HTTP. Storage reads the
 * context kept here.
 */
public class HLXManager {
    private static final HLXManager sInstance = new HLXManager();

    private Context mContext;

    public static HLXManager getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mContext = application;
        HResources.init(application);
        SdkHttp.getInstance().init(application);
    }

    public Context getContext() {
        return mContext;
    }

    public void onTerminate() {
        SdkHttp.getInstance().stop();
    }
}
