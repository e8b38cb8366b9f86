package com.welvavan.sdk.login;

import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * The outcome of a sign-in, posted as message 1025.
 */
public class LoginCode extends SimpleBaseInfo {
    public LoginCode(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }
}
