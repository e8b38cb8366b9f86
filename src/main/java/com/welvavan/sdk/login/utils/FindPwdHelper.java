package com.welvavan.sdk.login.utils;

/**
 * Carries the account and its bound phone through the find-password steps.
 */
public class FindPwdHelper {
    private static final FindPwdHelper sInstance = new FindPwdHelper();

    private String mAccount;
    private String mPhone;

    public static FindPwdHelper getInstance() {
        return sInstance;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getPhone() {
        return mPhone;
    }

    public void set(String account, String phone) {
        mAccount = account;
        mPhone = phone;
    }
}
