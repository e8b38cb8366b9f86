package com.welvavan.sdk.framework.base.utils;

public class UtilsString {
    /**
     * True when the text is made of digits only.
     */
    public static boolean validNumber(String text) {
        return text != null && text.matches("\\d+");
    }
}
