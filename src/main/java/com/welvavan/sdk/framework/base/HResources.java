package com.welvavan.sdk.framework.base;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host app's package, so the SDK needs no R class.
 */
public class HResources {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int layout(String name) {
        return identifier(name, "layout");
    }

    public static int id(String name) {
        return identifier(name, "id");
    }

    public static int style(String name) {
        return identifier(name, "style");
    }

    public static int drawable(String name) {
        return identifier(name, "drawable");
    }

    private static int identifier(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
