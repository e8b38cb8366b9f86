/*
 * Declares no methods, so it only names a listener type.
 */
package com.renribex.sdkproxy.listener;

public interface SdkRealNameListener {
}
