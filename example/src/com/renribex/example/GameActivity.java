/*
 * Builds the channel settings from the manifest's meta-data and display options, then initialises
 * the SDK through GameApi. Login starts only from the init success callback, so it never runs
 * before init has succeeded. Back asks the SDK to exit, and the activity finishes only when the
 * SDK calls onExit. Destroy and permission results are passed on to the same GameApi instance, so
 * the SDK sees this activity's lifecycle.
 */
package com.renribex.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.renribex.sdkproxy.GameApi;
import com.renribex.sdkproxy.config.SdkConfig;
import com.renribex.sdkproxy.entity.AuthEntity;
import com.renribex.sdkproxy.entity.ChanelConfig;
import com.renribex.sdkproxy.listener.SdkExitListener;
import com.renribex.sdkproxy.listener.SdkInitListener;
import com.renribex.sdkproxy.listener.SdkLoginListener;
import com.renribex.sgj2.hlx.util.AndroidBug5497Workaround;

/**
 * A game's activity doing the game's part and no more: init, then login, exit on Back, and its
 * lifecycle forwarded to GameApi.
 */
public class GameActivity extends Activity {
    /**
     * One shared GameApi, used for init, login, exit and every forwarded lifecycle call.
     */
    private final GameApi mApi = GameApi.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        AndroidBug5497Workaround.assistActivity(this);

        SdkConfig sdkConfig = new SdkConfig();
        // Per SdkConfig, any value other than 0 means portrait, so 1 gives portrait.
        sdkConfig.setScrren_oritentation(1);
        // 2 is the one value that shows the assist view.
        sdkConfig.setAssit_showing(2);
        ChanelConfig config = new ChanelConfig();
        // Each value comes from the manifest's meta-data under its key, read through
        // GameApi.getMetaData.
        config.setGameid(mApi.getMetaData(this, "gankgameid"));
        config.setChannelid(mApi.getMetaData(this, "gankchannelid"));
        config.setAppid(mApi.getMetaData(this, "gankappid"));
        config.setChannelGameid(mApi.getMetaData(this, "gankchannelgameid"));
        config.setChannelGameName(mApi.getMetaData(this, "gankchannelgamename"));
        config.setAppkey(mApi.getMetaData(this, "gankappkey"));
        config.setSdkConfig(sdkConfig);

        // If init never reports success, login is never started.
        mApi.sdkInit(this, config, new SdkInitListener() {
            @Override
            public void onSucceed(Context context) {
                mApi.sdkLogin(GameActivity.this, new SdkLoginListener() {
                    // Per SdkLoginListener this runs on the HTTP client's worker thread, so any UI
                    // work added here must be posted to the main thread.
                    @Override
                    public void onLoginSuccess(AuthEntity authEntity, String body) {
                    }

                    @Override
                    public void onError(int code) {
                    }

                    @Override
                    public void onLoginBack() {
                    }
                }, true);
            }
        });
    }

    /**
     * super is not called, so Back never closes the activity by itself; closing is left to the
     * SDK's answer.
     */
    @Override
    public void onBackPressed() {
        mApi.sdkExit(new SdkExitListener() {
            @Override
            public void onExit(Activity activity) {
                activity.finish();
            }

            // Leaving this empty keeps the activity open when the user cancels the exit.
            @Override
            public void cancelExit() {
            }
        }, this);
    }

    @Override
    protected void onDestroy() {
        // super runs first; only then does the SDK get the destroy.
        super.onDestroy();
        mApi.onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result this activity receives is also handed to GameApi.
        mApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
