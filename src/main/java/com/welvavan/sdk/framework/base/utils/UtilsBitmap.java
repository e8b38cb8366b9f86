package com.welvavan.sdk.framework.base.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class UtilsBitmap {
    /**
     * A rectangle outlined in the colour, with rounded corners of the radius in pixels.
     */
    public static Drawable getStrokeRectDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(2, color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
