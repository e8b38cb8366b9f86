/*
 * Starts the SDK when the app process starts, by handing the Application to the GameApi singleton,
 * and forwards onTerminate to that singleton.
 */
package com.renribex.sdkproxy;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GameApiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity, so the SDK is configured before sdkInit or sdkLogin is called.
        GameApi.getInstance().onFristApplication(this);
    }

    /**
     * Does the same meta-data lookup as GameApi.getMetaData, but takes an Activity; it returns an
     * empty string when the key or the package is missing.
     */
    public String getMetaData(Activity context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Object value = appInfo.metaData == null ? null : appInfo.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        GameApi.getInstance().onTerminate();
    }
}
