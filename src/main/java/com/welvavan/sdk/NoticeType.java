package com.welvavan.sdk;

/**
 * The notice types the platform sends; each keeps its own read id.
 */
public enum NoticeType {
    NOTICE_GLOBAL(1),
    NOTICE_AGENT(2),
    NOTICE_GAME(3);

    private final int mValue;

    NoticeType(int value) {
        mValue = value;
    }

    public int Value() {
        return mValue;
    }
}
