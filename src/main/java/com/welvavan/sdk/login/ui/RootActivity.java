/*
 * Dialog-style host that sizes its window to 80% of the screen height and width and shows a single
 * fragment. The fragment's class name comes from the intent's "fragment" extra, and the fragment
 * is built by reflection. The close icon finishes the activity.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.log.HLog;

public class RootActivity extends FragmentActivity {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layout = HResources.layout("hlx_activity_root");
        int container = HResources.id("container");
        setContentView(layout);

        findViewById(HResources.id("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Example: on a 1080x1920 display the window becomes 864 wide and 1536 tall; the int cast
        // drops any fraction.
        lp.height = (int) (display.getHeight() * 0.8);
        lp.width = (int) (display.getWidth() * 0.8);
        getWindow().setAttributes(lp);

        // A missing extra, an unknown class, a class without an accessible no-arg constructor, or
        // one that is not a Fragment only prints a stack trace and leaves the container empty.
        try {
            String fname = getIntent().getStringExtra("fragment");
            fragment = (Fragment) Class.forName(fname).newInstance();
            if (fragment != null) {
                HLog.info("RootActivity", "Fragment is %s", fname);
                // The activity's saved-state bundle becomes the fragment's arguments; it is null
                // on a fresh start.
                fragment.setArguments(savedInstanceState);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(container, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
