/*
 * Sends an order to the pay endpoint through SdkHttp and reports the outcome as SdkEvent message
 * 1033 on the UI thread, with the PayCode and the order number as arguments.
 */
package com.welvavan.sdk.pay;

import android.content.Context;

import com.welvavan.sdk.SdkConfig;
import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;

/**
 * Hands orders to the platform's pay service.
 */
public class PayMgr {
    private static final PayMgr sInstance = new PayMgr();

    public static PayMgr getInstance() {
        return sInstance;
    }

    /**
     * Posts 1033 with the pay service's PayCode and the order number.
     */
    public void goToPayActivity(Context context, final OrderInfo info) {
        // The apk id comes from SdkConfig; each order field is sent under its own key, with amount
        // as a float.
        SdkHttp.getInstance().post("pay", SdkHttp.params("apk_id", SdkConfig.getInstance().getApkId(),
                "subject", info.subject, "body", info.body, "amount", info.amount, "order_no", info.orderNo,
                "notify_url", info.notifyUrl, "extra", info.extraParam), PayCode.class, new SdkHttp.Callback<PayCode>() {
                    @Override
                    public void onResult(PayCode code) {
                        // A missing reply becomes a PayCode whose status stays 0, so isSucc is
                        // false and listeners get the network-error text.
                        if (code == null) {
                            code = new PayCode();
                            code.msg = "网络出错了，请重试";
                        }
                        // The order number travels with the code so a listener can match the
                        // result to its order.
                        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1033, code, info.orderNo);
                    }
                });
    }
}
