/*
 * Checks that a handler added for SdkEvent gets only messages whose class and number both match,
 * delivered on the main looper even when they are sent from another thread, and that remove stops
 * any further delivery.
 */
package com.welvavan.sdk.framework.base.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvavan.sdk.SdkEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventNotifyCenterTest {
    private final List<String> got = new ArrayList<>();

    private final CallbackHandler handler = new CallbackHandler() {
        // The annotation binds on(String, int) to message 7001, and the trailing notify arguments
        // arrive in order, so "a", 1 is recorded as "a1".
        @EventNotifyCenter.MessageHandler(message = 7001)
        public void on(String text, int number) {
            // Checks the delivery thread, which is why the sends in the test run on a separate
            // thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            got.add(text + number);
        }
    };

    @Test
    public void handlerGetsItsMessageOnTheMainThreadUntilRemoved() throws Exception {
        EventNotifyCenter.add(SdkEvent.class, handler);
        Thread sender = new Thread(() -> {
            EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 7001, "a", 1);
            EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 7002, "b", 2);
            EventNotifyCenter.notifyEventUiThread(Object.class, 7001, "c", 3);
        });
        sender.start();
        sender.join();
        // Runs the tasks queued on the main looper; without this, got would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first send matches both SdkEvent and 7001, so the 7002 and Object.class sends
        // add nothing.
        assertEquals(List.of("a1"), got);

        EventNotifyCenter.remove(handler);
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 7001, "d", 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a1"), got);
    }
}
