/*
 * Owns the platform account through one shared instance. login sends the account, the MD5 of the
 * password, the apk id and the device code, stores a successful token in Session, and posts the
 * result; logout clears that token. The other calls go through HttpMgr.request or SdkHttp, and
 * each reply is posted on the UI thread as a numbered SdkEvent message for whichever screen
 * listens. The unread system-message count is kept here: HttpMgr.getMsgCount sets it and logout
 * resets it.
 */
package com.welvavan.sdk.login;

import android.content.Context;
import android.content.Intent;

import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsMD5;
import com.welvavan.sdk.login.data.DiscountCouponResp;
import com.welvavan.sdk.login.data.PrivilegeResp;
import com.welvavan.sdk.login.data.ProfileInfo;
import com.welvavan.sdk.login.ui.LoginFragment;
import com.welvavan.sdk.login.ui.RootActivity;
import com.welvavan.sdk.login.utils.SessionStorage;
import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * The platform account: sign-in and out, and the account's own calls. Replies are posted as
 * SdkEvent messages.
 */
public class AccountMgr {
    /**
     * The instance is created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AccountMgr sInstance = new AccountMgr();

    /**
     * The platform's login token.
     */
    public static class HlxToken extends SimpleBaseInfo {
        public String key;
        public String device_code;
        public long uid;
    }

    /**
     * Only setSysMsgCount from this package and logout change this field.
     */
    private int mSysMsgCount;

    public static AccountMgr getInstance() {
        return sInstance;
    }

    public HlxToken getToken() {
        return Session.sharedSession().getHlxToken();
    }

    /**
     * Returns the same object as getToken, which is null while nobody is signed in.
     */
    public HlxToken getLoginUserInfo() {
        return getToken();
    }

    /**
     * Opens the sign-in screen; fromUrl is handed back with its 1025 result.
     */
    public void goToLoginActivity(Context context, boolean fromUrl) {
        Intent intent = new Intent(context, RootActivity.class);
        // LoginFragment reads KEY_FROM_URL back from its activity's intent and passes it to login,
        // so the flag comes back in the 1025 message.
        intent.putExtra("fragment", LoginFragment.class.getName());
        intent.putExtra(LoginFragment.KEY_FROM_URL, fromUrl);
        // LoginHelper.start adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
        LoginHelper.start(context, intent);
    }

    /**
     * Signs in and posts 1025 with the LoginCode and fromUrl.
     */
    public void login(String account, String password, final boolean fromUrl) {
        SdkHttp.getInstance().post("login", SdkHttp.params("account", account,
                "password", UtilsMD5.getMD5String(password), "apk_id", SdkConfig.getInstance().getApkId(),
                "device_code", SessionStorage.shareInstance().getDeviceCode()), HlxToken.class,
                new SdkHttp.Callback<HlxToken>() {
                    @Override
                    public void onResult(HlxToken token) {
                        // The token is stored only when the reply succeeded, so a failed sign-in
                        // leaves any earlier token in place.
                        if (token != null && token.isSucc()) {
                            Session.sharedSession().setHlxToken(token);
                        }
                        // A null token stands for a network failure and gets status 0 with a retry
                        // message. Otherwise the reply's own status and msg are passed on.
                        LoginCode code = token == null ? new LoginCode(0, "网络出错了，请重试")
                                : new LoginCode(token.status, token.msg);
                        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1025, code, fromUrl);
                    }
                });
    }

    /**
     * Forgets the signed-in user and posts 1027.
     */
    public void logout() {
        // After this, Session.getToken returns null, so web pages opened next get no usable token.
        Session.sharedSession().setHlxToken(null);
        mSysMsgCount = 0;
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1027);
    }

    /**
     * Both passwords as MD5; posts 1045 with success and the message.
     */
    public void changePwd(String oldPwd, String newPwd) {
        SdkHttp.getInstance().post("password/change", SdkHttp.params("old_password", oldPwd, "new_password", newPwd),
                SimpleBaseInfo.class, new SdkHttp.Callback<SimpleBaseInfo>() {
                    @Override
                    public void onResult(SimpleBaseInfo info) {
                        // The arguments are a success flag, which is false on a null reply, and
                        // then a message to show.
                        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1045, info != null && info.isSucc(),
                                info == null ? "网络出错了，请重试" : info.msg);
                    }
                });
    }

    public void requestProfileInfo(String tag) {
        // With withStatus true, the 1301 arguments are the tag, whether the call succeeded, and
        // the ProfileInfo or null.
        HttpMgr.request("profile", SdkHttp.params(), ProfileInfo.class, true, 1301, tag);
    }

    public void requestUserPrivilege(String tag) {
        HttpMgr.request("privilege", SdkHttp.params(), PrivilegeResp.class, true, 1303, tag);
    }

    public void requestMyDiscountCouponList(String tag, int start, int count) {
        // The start offset goes into the message along with the tag, so a listener knows which
        // page of coupons arrived. For example, start 20 gives the arguments (tag, 20, success,
        // page).
        HttpMgr.request("coupon/mine", SdkHttp.params("start", start, "count", count), DiscountCouponResp.class,
                true, 1302, tag, start);
    }

    /**
     * Find password, first step: posts 1046 with the reply, whose phone is the account's bound one.
     */
    public void requestBindPhone(String account) {
        // With withStatus false and no head arguments, 1046 carries only the reply, which is what
        // FindPwdFirstStepFragment's handler takes.
        HttpMgr.request("password/phone", SdkHttp.params("account", account), ProfileInfo.class, false, 1046);
    }

    /**
     * Has the platform send a code to the bound phone; posts 1047.
     */
    public void sendFindPwdCode(String account) {
        HttpMgr.request("password/code", SdkHttp.params("account", account), SimpleBaseInfo.class, false, 1047);
    }

    /**
     * Sets the new password (MD5) if the code is right; posts 1048.
     */
    public void resetPwd(String account, String code, String password) {
        HttpMgr.request("password/reset", SdkHttp.params("account", account, "code", code, "password", password),
                SimpleBaseInfo.class, false, 1048);
    }

    public boolean hasNewSysMsg() {
        // This stays false until a successful count reply sets a positive value, and it goes back
        // to false on logout.
        return mSysMsgCount > 0;
    }

    void setSysMsgCount(int count) {
        mSysMsgCount = count;
    }
}
