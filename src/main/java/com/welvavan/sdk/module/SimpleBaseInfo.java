package com.welvavan.sdk.module;

/**
 * Base of the platform's JSON replies: status 1 is success, msg is the text for the user.
 */
public class SimpleBaseInfo {
    public int status;
    public String msg;

    public boolean isSucc() {
        return status == 1;
    }
}
