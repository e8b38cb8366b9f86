/*
 * Single callback, called when SDK initialisation succeeds; there is no failure callback.
 */
package com.renribex.sdkproxy.listener;

import android.content.Context;

public interface SdkInitListener {
    void onSucceed(Context context);
}
