package com.welvavan.sdk.login.data;

import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.List;

/**
 * The user's level and growth, and the privileges of every level.
 */
public class PrivilegeResp extends SimpleBaseInfo {
    public int level;
    public int growth;
    public List<PrivilegeLevelList> privilegeLevels;

    public static class PrivilegeInfo {
        public String title;
        public String icon;
    }

    public static class PrivilegeLevelList {
        public int level;
        public String name;
        public List<PrivilegeInfo> privileges;
    }
}
