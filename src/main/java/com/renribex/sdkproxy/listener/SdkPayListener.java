/*
 * Outcome of a payment: paySucess, or payError with a message.
 */
package com.renribex.sdkproxy.listener;

public interface SdkPayListener {
    void paySucess();

    void payError(String msg);
}
