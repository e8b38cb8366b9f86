/*
 * A page of notices: BaseMoreInfo's start and more for paging, plus the entries.
 */
package com.welvavan.sdk.floatview;

import java.util.ArrayList;

/**
 * A page of notices or system messages.
 */
public class NoticeList extends BaseMoreInfo {
    /**
     * Starts empty, not null, so it can be iterated before any data arrives.
     */
    public ArrayList<NoticeListBean> list = new ArrayList<>();

    public static class NoticeListBean {
        public long id;
        public int type;
        public String title;
        public String content;
        public long createTime;
        public long updateTime;
    }
}
