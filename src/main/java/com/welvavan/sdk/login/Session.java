package com.welvavan.sdk.login;

/**
 * The signed-in user of this process: the token that the platform handed out at login.
 */
public class Session {
    private static final Session sInstance = new Session();

    private AccountMgr.HlxToken mToken;

    public static Session sharedSession() {
        return sInstance;
    }

    /**
     * The token's key, or null when nobody is signed in.
     */
    public String getToken() {
        return mToken == null ? null : mToken.key;
    }

    AccountMgr.HlxToken getHlxToken() {
        return mToken;
    }

    void setHlxToken(AccountMgr.HlxToken token) {
        mToken = token;
    }
}
