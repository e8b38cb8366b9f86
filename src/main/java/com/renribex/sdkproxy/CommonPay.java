/*
 * Immutable value of one purchase: the constructor sets all five fields, and after that they are
 * only read through getters.
 */
package com.renribex.sdkproxy;

/**
 * One purchase as the game asks for it; GameApi.sdkPayPrice turns it into the platform's order.
 */
public class CommonPay {
    private String subject;
    private String desc;
    private float price;
    private String txid;
    private String userdata;

    /**
     * Arguments are stored as given, with no checks, so null strings and any price pass through
     * unchanged.
     */
    public CommonPay(String subject, String desc, float price, String txid, String userdata) {
        this.subject = subject;
        this.desc = desc;
        this.price = price;
        this.txid = txid;
        this.userdata = userdata;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public float getPrice() {
        return price;
    }

    public String getTxid() {
        return txid;
    }

    public String getUserdata() {
        return userdata;
    }
}
