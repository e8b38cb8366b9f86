package com.welvavan.sdk;

/**
 * The event class of every SDK message on EventNotifyCenter.
 */
public class SdkEvent {
}
