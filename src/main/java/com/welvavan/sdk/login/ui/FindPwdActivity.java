package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.widget.pager.PagerFragment;

/**
 * Find-password screen: three PagerFragments in one container (account, bound phone, code and new
 * password), one shown at a time.
 */
public class FindPwdActivity extends FragmentActivity {

    private PagerFragment[] mChildren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HResources.layout("hlx_activity_find_pwd"));
        findViewById(HResources.id("back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Children restored with a saved state are found again by tag instead of added twice.
        mChildren = new PagerFragment[]{new FindPwdFirstStepFragment(), FindPwdSecondStepFragment.getInstance(),
                new FindPwdThirdStepFragment()};
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mChildren.length; i++) {
            PagerFragment restored = (PagerFragment) manager.findFragmentByTag("child" + i);
            if (restored != null) {
                mChildren[i] = restored;
            } else {
                transaction.add(HResources.id("container"), mChildren[i], "child" + i);
            }
        }
        transaction.commit();
        showChild(0);
    }

    /**
     * Shows child index, hides the others and tells the child it is selected.
     */
    public void showChild(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mChildren.length; i++) {
            if (i == index) {
                transaction.show(mChildren[i]);
            } else {
                transaction.hide(mChildren[i]);
            }
        }
        transaction.commit();
        mChildren[index].onSelected(index);
    }
}
