/*
 * Keeps at most one progress dialog for a screen. Showing a new dialog dismisses the old one
 * first, and hiding clears the reference, so repeated hides do nothing.
 */
package com.welvavan.sdk.framework.base.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds one progress dialog for a screen.
 */
public class DialogManager {
    private Context mContext;
    private ProgressDialog mProgressDialog;

    public DialogManager(Context context) {
        mContext = context;
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        hideProgressDialog();
        // The context argument takes precedence; if it is null, the constructor's context is used.
        mProgressDialog = new ProgressDialog(context != null ? context : mContext);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Same as hideProgressDialog.
     */
    public void dismissDialog() {
        hideProgressDialog();
    }
}
