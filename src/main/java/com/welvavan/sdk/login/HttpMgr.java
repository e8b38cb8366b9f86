package com.welvavan.sdk.login;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.data.coupon.PayCouponList;
import com.welvavan.sdk.data.gamegift.GameGiftList;
import com.welvavan.sdk.data.gamegift.GiftRedeemCode;
import com.welvavan.sdk.floatview.NoticeList;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.Arrays;
import java.util.Map;

/**
 * The platform's data calls of the floating ball's dialogs. Each reply is posted as an SdkEvent
 * message, its data last and null on a network failure.
 */
public class HttpMgr {
    private static final HttpMgr sInstance = new HttpMgr();

    public static HttpMgr getInstance() {
        return sInstance;
    }

    static class MsgCount extends SimpleBaseInfo {
        int count;
    }

    /**
     * Posts 1292 with the start asked for and the page.
     */
    public void getNoticeList(int start, int count) {
        request("notice/list", SdkHttp.params("start", start, "count", count), NoticeList.class, false, 1292, start);
    }

    /**
     * Posts 1293 with the start asked for and the page.
     */
    public void getSysMsgList(int start, int count) {
        request("sysmsg/list", SdkHttp.params("start", start, "count", count), NoticeList.class, false, 1293, start);
    }

    /**
     * Keeps the count of unlisted system messages for AccountMgr.hasNewSysMsg, then posts 1295.
     */
    public void getMsgCount() {
        SdkHttp.getInstance().post("sysmsg/count", SdkHttp.params(), MsgCount.class, new SdkHttp.Callback<MsgCount>() {
            @Override
            public void onResult(MsgCount data) {
                if (data != null && data.isSucc()) {
                    AccountMgr.getInstance().setSysMsgCount(data.count);
                }
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1295);
            }
        });
    }

    public void getGameGiftList(String tag) {
        request("gift/list", SdkHttp.params(), GameGiftList.class, false, 1280, tag);
    }

    public void getGameGiftRedeemCode(String tag, long id) {
        request("gift/code", SdkHttp.params("id", id), GiftRedeemCode.class, false, 1281, tag, id);
    }

    public void acquireCouponList(String tag) {
        request("coupon/list", SdkHttp.params(), PayCouponList.class, false, 1307, tag);
    }

    public void acquireCoupon(String tag, long id) {
        request("coupon/acquire", SdkHttp.params("id", id), SimpleBaseInfo.class, false, 1308, tag, id);
    }

    /**
     * Posts the message with the head arguments, then, with withStatus, whether the reply
     * succeeded, then the reply.
     */
    static <T extends SimpleBaseInfo> void request(String path, Map<String, String> params, Class<T> type,
            final boolean withStatus, final int message, final Object... head) {
        SdkHttp.getInstance().post(path, params, type, new SdkHttp.Callback<T>() {
            @Override
            public void onResult(T data) {
                Object[] args = Arrays.copyOf(head, head.length + (withStatus ? 2 : 1));
                if (withStatus) {
                    args[head.length] = data != null && data.isSucc();
                }
                args[args.length - 1] = data;
                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, message, args);
            }
        });
    }
}
