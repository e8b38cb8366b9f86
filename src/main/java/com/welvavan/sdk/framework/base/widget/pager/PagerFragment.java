package com.welvavan.sdk.framework.base.widget.pager;

import android.support.v4.app.Fragment;

/**
 * A page of a pager host, told when it becomes the shown page.
 */
public class PagerFragment extends Fragment {
    public void onSelected(int pagerIndex) {
    }
}
