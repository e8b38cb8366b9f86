/*
 * Checks AndroidBug5497Workaround.assistActivity with a content view whose visible frame the test
 * sets directly. After each global layout, the content's height follows the visible frame when
 * more than a quarter of the root height is hidden, and goes back to the full root height
 * otherwise. Example with a root of 1000 px: a visible bottom of 600 hides 400 (over 250), so the
 * height becomes 600; a bottom of 900 hides 100, so the height returns to 1000.
 */
package com.renribex.sgj2.hlx.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidBug5497WorkaroundTest {
    /** A content view whose visible frame ends at a set bottom, as a keyboard would leave it. */
    static class Content extends View {
        /**
         * Bottom edge reported for the visible frame; each step sets it before dispatching a
         * layout.
         */
        int visibleBottom;

        Content(Context context) {
            super(context);
        }

        /**
         * Replaces the window query so no real keyboard or window insets are needed.
         */
        @Override
        public void getWindowVisibleDisplayFrame(Rect rect) {
            rect.set(0, 0, 100, visibleBottom);
        }
    }

    @Test
    public void contentTakesTheVisibleHeightOnlyWhenTheKeyboardCoversAQuarter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Content content = new Content(activity);
        activity.setContentView(content);
        AndroidBug5497Workaround.assistActivity(activity);
        // Height of the root view after setup; both expected values are taken as shares of it.
        int root = content.getRootView().getHeight();

        content.visibleBottom = root * 6 / 10;
        // Runs the global-layout listener the workaround added, which reads the visible frame and
        // sets the content's layout height.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(root * 6 / 10, ((FrameLayout.LayoutParams) content.getLayoutParams()).height);

        content.visibleBottom = root * 9 / 10;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(root, ((FrameLayout.LayoutParams) content.getLayoutParams()).height);
    }
}
