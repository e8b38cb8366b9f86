package com.welvavan.sdk.login.data;

import com.welvavan.sdk.module.SimpleBaseInfo;

public class ProfileInfo extends SimpleBaseInfo {
    public String nickName;
    public String avatar;
    public int level;
    public int growth;
    /**
     * The bound phone; empty when none is bound.
     */
    public String phone;
    public boolean hasRealName;
}
