/*
 * Gives the SDK one method for each activity lifecycle step, activity result, permission result,
 * new intent and configuration change, so a game can forward each one as it happens.
 */
package com.renribex.sdkproxy.listener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game's activity lifecycle, forwarded to the SDK.
 */
public interface SdkControllorListener {
    void onCreate(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    /**
     * Unlike most methods here, this one takes no activity.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewItent(Activity activity, Intent intent);

    /**
     * Two forms: this one gets the new Configuration, and the next gets nothing.
     */
    void onConfigurationChanged(Configuration configuration);

    void onConfigurationChanged();
}
