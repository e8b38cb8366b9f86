/*
 * Message bus for the SDK. Handlers are registered per event class in a static map, and every
 * method that touches the map locks the class. notifyEventUiThread posts to the main looper.
 * Dispatch then runs later on the main thread: it takes a snapshot of the event's handlers and
 * calls, by reflection, each declared method whose MessageHandler number equals the message. A
 * handler must be added before the post runs to receive that message.
 */
package com.welvavan.sdk.framework.base.notification;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's message bus. A message is posted to the main looper and then handed to every method,
 * of every handler added for its event class, whose {@link MessageHandler} names that message.
 */
public class EventNotifyCenter {

    /**
     * RUNTIME retention lets getAnnotation see the mark during dispatch; with any shorter
     * retention no method would ever match.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    /**
     * Event class to its handlers; a list holds each handler once and can stay in the map after it
     * becomes empty.
     */
    private static final Map<Class<?>, List<CallbackHandler>> sHandlers = new HashMap<>();

    public static synchronized void add(Class<?> event, CallbackHandler handler) {
        List<CallbackHandler> handlers = sHandlers.get(event);
        if (handlers == null) {
            handlers = new ArrayList<>();
            sHandlers.put(event, handlers);
        }
        // A duplicate add is ignored, so a handler added twice is still called once per message.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * Removes the handler from the list of every event class it was added to.
     */
    public static synchronized void remove(CallbackHandler handler) {
        for (List<CallbackHandler> handlers : sHandlers.values()) {
            handlers.remove(handler);
        }
    }

    private static synchronized List<CallbackHandler> handlers(Class<?> event) {
        List<CallbackHandler> handlers = sHandlers.get(event);
        // Returns a copy, empty when nothing is registered, so dispatch can loop without holding
        // the lock.
        return handlers == null ? new ArrayList<CallbackHandler>() : new ArrayList<>(handlers);
    }

    /**
     * Checked again before each method call, so a handler removed by an earlier call in the same
     * dispatch is skipped.
     */
    private static synchronized boolean isAdded(Class<?> event, CallbackHandler handler) {
        List<CallbackHandler> handlers = sHandlers.get(event);
        return handlers != null && handlers.contains(handler);
    }

    public static void notifyEventUiThread(final Class<?> event, final int message, final Object... args) {
        // Handlers always run on the main thread, even when this is called from a worker; the
        // handler list is read only when the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatch(event, message, args);
            }
        });
    }

    private static void dispatch(Class<?> event, int message, Object[] args) {
        // A copy is walked, so a handler may add or remove handlers while it runs; one removed
        // during this dispatch gets nothing more.
        for (CallbackHandler handler : handlers(event)) {
            // getDeclaredMethods sees only methods declared in the handler's own class, not its
            // superclasses, and returns them in no fixed order.
            for (Method method : handler.getClass().getDeclaredMethods()) {
                MessageHandler mark = method.getAnnotation(MessageHandler.class);
                if (mark == null || mark.message() != message || !isAdded(event, handler)) {
                    continue;
                }
                try {
                    // Lets private handler methods be called.
                    method.setAccessible(true);
                    // The args must match the method's parameters; on a mismatch invoke throws
                    // IllegalArgumentException, which is not caught here.
                    method.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the handler's own exception, wrapped, which ends this dispatch; if
                    // the second of three handlers throws, the third is not called.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
