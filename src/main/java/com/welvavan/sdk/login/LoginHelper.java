/*
 * Static helpers that open the user-centre account screens. Each screen is started through start,
 * and the web screens load a URL built from SdkHttp.HOST, a page path and the current session
 * token.
 */
package com.welvavan.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.login.ui.ChangePwdActivity;
import com.welvavan.sdk.login.ui.FindPwdActivity;
import com.welvavan.sdk.login.ui.WebActivity;
import com.welvavan.sdk.login.ui.WebFragment;

/**
 * Opens the account screens of the user centre.
 */
public class LoginHelper {

    public static void startChangePwd(Context context) {
        start(context, new Intent(context, ChangePwdActivity.class));
    }

    public static void startForget(Context context) {
        start(context, new Intent(context, FindPwdActivity.class));
    }

    public static void startBind(Context context) {
        startWeb(context, "page/bind");
    }

    public static void startIdentify(Context context) {
        startWeb(context, "page/identify");
    }

    private static void startWeb(Context context, String page) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("fragment", WebFragment.class.getName());
        // For example, "page/bind" becomes HOST + "page/bind?token=" + key. While nobody is signed
        // in, getToken returns null and the string "null" is appended.
        intent.putExtra(WebFragment.KEY_URL, SdkHttp.HOST + page + "?token=" + Session.sharedSession().getToken());
        start(context, intent);
    }

    static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context. Otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
