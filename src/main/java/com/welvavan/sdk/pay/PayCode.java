package com.welvavan.sdk.pay;

import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * The pay service's answer for an order, posted as message 1033.
 */
public class PayCode extends SimpleBaseInfo {
    public String getMessage() {
        return msg;
    }
}
