/*
 * Copies text to the clipboard through HLXManager's stored context, so HLXManager.init must run
 * first.
 */
package com.welvavan.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class UtilsAndroid {
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) HLXManager.getInstance().getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
