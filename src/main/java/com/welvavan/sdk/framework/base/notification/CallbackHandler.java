package com.welvavan.sdk.framework.base.notification;

/**
 * Base of the SDK's event handlers: subclasses mark their methods with
 * {@link EventNotifyCenter.MessageHandler} and are added to {@link EventNotifyCenter}.
 */
public class CallbackHandler {
}
