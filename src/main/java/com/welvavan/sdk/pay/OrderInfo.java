/*
 * Order fields PayMgr sends to the pay service; amount is a float.
 */
package com.welvavan.sdk.pay;

public class OrderInfo {
    public String subject;
    public String body;
    public float amount;
    public String notifyUrl;
    public String orderNo;
    public String extraParam;
}
