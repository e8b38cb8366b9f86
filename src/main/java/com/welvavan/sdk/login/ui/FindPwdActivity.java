package com.welvavan.sdk.login.ui;

import android.support.v4.app.FragmentActivity;

public class FindPwdActivity extends FragmentActivity {
    public void showChild(int index) {
    }
}
