package com.welvavan.sdk.framework.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilsText {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * A time in milliseconds as the user reads it: "刚刚", minutes or hours ago, else the date.
     */
    public static String smartTime(long time) {
        long past = System.currentTimeMillis() - time;
        if (past >= 0 && past < MINUTE) {
            return "刚刚";
        }
        if (past >= 0 && past < HOUR) {
            return past / MINUTE + "分钟前";
        }
        if (past >= 0 && past < DAY) {
            return past / HOUR + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
