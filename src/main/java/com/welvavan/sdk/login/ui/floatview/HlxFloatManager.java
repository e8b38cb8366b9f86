package com.welvavan.sdk.login.ui.floatview;

import android.app.Activity;

public class HlxFloatManager {
    public HlxFloatManager(Activity activity) {
    }

    public void create() {
    }

    public void destory() {
    }

    public void refreshDotStatus() {
    }

    public void registerSensorOpenFloatView() {
    }

    public void hide() {
    }
}
