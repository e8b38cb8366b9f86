/*
 * Process-wide singleton holding the game's settings for the platform SDK. Each setter returns the
 * same instance, so calls chain, as in
 * getInstance().setApkId(7).setOriention(Oriention.ORIENTATION_LANDSCAPE).
 */
package com.welvavan.sdk;

/**
 * The game's settings for the platform SDK, filled before HLXManager.init.
 */
public class SdkConfig {

    public enum Oriention {
        ORIENTATION_PORTRAIT,
        ORIENTATION_LANDSCAPE
    }

    private static final SdkConfig sInstance = new SdkConfig();

    /**
     * Defaults to 0, so getApkId returns "0" when setApkId was never called.
     */
    private int mApkId;
    private String mActivityName;
    private String mNotifyUrl;
    private boolean mForceMinorsExitGameWhenOvertime;
    /**
     * Portrait unless setOriention is called.
     */
    private Oriention mOriention = Oriention.ORIENTATION_PORTRAIT;

    public static SdkConfig getInstance() {
        return sInstance;
    }

    public SdkConfig setApkId(int apkId) {
        mApkId = apkId;
        return this;
    }

    /**
     * Stored as int and returned as text; for example, 42 becomes "42".
     */
    public String getApkId() {
        return String.valueOf(mApkId);
    }

    public SdkConfig setActivityName(String activityName) {
        mActivityName = activityName;
        return this;
    }

    public SdkConfig setNotifyUrl(String notifyUrl) {
        mNotifyUrl = notifyUrl;
        return this;
    }

    public String getNotifyUrl() {
        return mNotifyUrl;
    }

    public SdkConfig setForceMinorsExitGameWhenOvertime(boolean force) {
        mForceMinorsExitGameWhenOvertime = force;
        return this;
    }

    /**
     * null is accepted, and getOriention then returns null.
     */
    public SdkConfig setOriention(Oriention oriention) {
        mOriention = oriention;
        return this;
    }

    public Oriention getOriention() {
        return mOriention;
    }
}
