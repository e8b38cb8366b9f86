/*
 * Resizes an activity's content view to the visible window height after each global layout pass
 * that changes that height, so content shrinks above an on-screen keyboard and regains full height
 * afterward. assistActivity attaches a listener to the first child of the content frame. Each pass
 * compares the visible frame height with the last one seen and rewrites the child's layout height.
 * The last height starts at 0, so the first pass always resizes.
 */
package com.renribex.sgj2.hlx.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    private int usableHeightPrevious;
    private View mChildOfContent;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    /**
     * Reads child 0 of the content frame, so this must run after the activity's content view is
     * set; otherwise there is no child to observe.
     */
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        final int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootHeight = mChildOfContent.getRootView()
                    .getHeight();
            // 键盘弹出，视图缩放
            if ((rootHeight - usableHeightNow) > (rootHeight / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = rootHeight - (rootHeight - usableHeightNow);
            } else {
                frameLayoutParams.height = rootHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
