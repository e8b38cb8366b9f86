/*
 * True on API 26 (Android O) and later.
 */
package com.welvavan.sdk.framework.base.utils;

import android.os.Build;

public class UtilsVersion {
    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
