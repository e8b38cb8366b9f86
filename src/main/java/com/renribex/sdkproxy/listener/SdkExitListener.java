/*
 * Answer to an exit request: onExit with the activity to close, or cancelExit.
 */
package com.renribex.sdkproxy.listener;

import android.app.Activity;

public interface SdkExitListener {
    void onExit(Activity activity);

    void cancelExit();
}
