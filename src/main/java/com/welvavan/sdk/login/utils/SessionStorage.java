/*
 * Keeps per-install values in a private SharedPreferences file named hlx_session, opened through
 * HLXManager's context on every call, so HLXManager must hold a context before any method here
 * runs. Read notice ids default to -1 and both booleans to false until set. Setters use apply, so
 * later reads in the same process see the value at once while the disk write finishes in the
 * background. The device code is created on first request and reused after that.
 */
package com.welvavan.sdk.login.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.sdk.HLXManager;

import java.util.UUID;

/**
 * What the SDK keeps on the device: the highest read notice id of each type, the hide-ball
 * choices and this device's code.
 */
public class SessionStorage {
    /**
     * Created eagerly; all callers share this one instance and its single preferences file.
     */
    private static final SessionStorage sInstance = new SessionStorage();

    public static SessionStorage shareInstance() {
        return sInstance;
    }

    /**
     * Looked up on each call; Android returns the same cached SharedPreferences object for the
     * same name.
     */
    private SharedPreferences prefs() {
        return HLXManager.getInstance().getContext().getSharedPreferences("hlx_session", Context.MODE_PRIVATE);
    }

    public long getReadGlobalNotice() {
        // The -1 default makes any notice id of 0 or more count as unread in
        // HlxFloatManager.refreshDotStatus.
        return prefs().getLong("read_global_notice", -1);
    }

    public void setReadGlobalNotice(long id) {
        prefs().edit().putLong("read_global_notice", id).apply();
    }

    public long getReadAgentNotice() {
        return prefs().getLong("read_agent_notice", -1);
    }

    public void setReadAgentNotice(long id) {
        prefs().edit().putLong("read_agent_notice", id).apply();
    }

    public long getReadGameNotice() {
        return prefs().getLong("read_game_notice", -1);
    }

    public void setReadGameNotice(long id) {
        prefs().edit().putLong("read_game_notice", id).apply();
    }

    public boolean isKnowHideLogoChoice() {
        // False until set, which keeps the float ball's dot showing.
        return prefs().getBoolean("know_hide_logo_choice", false);
    }

    public void setKnowHideLogoChoice(boolean know) {
        prefs().edit().putBoolean("know_hide_logo_choice", know).apply();
    }

    public boolean isHideLogoNotip() {
        return prefs().getBoolean("hide_logo_notip", false);
    }

    public void setHideLogoNotip(boolean notip) {
        prefs().edit().putBoolean("hide_logo_notip", notip).apply();
    }

    /**
     * Made once per install and sent with each login.
     */
    public String getDeviceCode() {
        // The first call makes a random UUID and stores it; later calls return the same value
        // until the app's data is cleared.
        String code = prefs().getString("device_code", null);
        if (code == null) {
            code = UUID.randomUUID().toString();
            prefs().edit().putString("device_code", code).apply();
        }
        return code;
    }
}
