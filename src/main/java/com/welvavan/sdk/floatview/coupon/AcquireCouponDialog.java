/*
 * Dialog that requests the list of coupons that can be claimed, shows them through
 * AcquireCouponAdapter and claims the one the user selects. The constructor registers mSdkCallback
 * with EventNotifyCenter before init builds the views and sends the list request.
 * onDetachedFromWindow unregisters it. Each request carries mUniqueTag, and both handlers drop
 * replies with any other tag. The selected id is kept both here and in the adapter: the adapter
 * listener copies it in, and a successful claim resets both copies to 0.
 */
package com.welvavan.sdk.floatview.coupon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.data.coupon.PayCouponList;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.login.HttpMgr;
import com.welvavan.sdk.module.SimpleBaseInfo;

public class AcquireCouponDialog extends Dialog {

    private Context mContext;

    /**
     * 0 means no coupon is selected, and the claim button then does nothing.
     */
    private long mCurrentSelectedCouponId = 0;

    private TextView mTvCouponEmptyTip;
    private ListView mLvCouponList;
    private AcquireCouponAdapter mAdapter;
    private TextView mTvCouponAcquire;
    private View mSplitBottom;

    /**
     * Tag sent with every request from this dialog; the handlers compare it with the tag of each
     * incoming reply.
     */
    private String mUniqueTag = String.valueOf(System.currentTimeMillis());

    public AcquireCouponDialog(Context context) {
        super(context, HResources.style("HLX_Dialog"));
        mContext = context;
        // The handler is registered before init sends the list request, so it is already in place
        // when the reply comes.
        EventNotifyCenter.add(SdkEvent.class, mSdkCallback);
        init();
    }

    private void init() {
        int layoutId = HResources.layout("hlx_dialog_acquire_coupon");
        int ivCloseId = HResources.id("iv_close");
        int tvCouponEmptyTipId = HResources.id("tv_empty_tip");
        int lvCouponListId = HResources.id("list_view");
        int splitBottomId = HResources.id("split_bottom");
        int tvCouponAcquireId = HResources.id("tv_acquire_coupon");

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(layoutId, null);
        view.findViewById(ivCloseId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mSplitBottom = view.findViewById(splitBottomId);
        mTvCouponAcquire = view.findViewById(tvCouponAcquireId);
        mTvCouponAcquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a claim only when a coupon is selected.
                if (0 != mCurrentSelectedCouponId) {
                    HttpMgr.getInstance().acquireCoupon(mUniqueTag, mCurrentSelectedCouponId);
                }
            }
        });
        mTvCouponEmptyTip = view.findViewById(tvCouponEmptyTipId);
        mLvCouponList = view.findViewById(lvCouponListId);
        mAdapter = new AcquireCouponAdapter(mContext);
        mAdapter.setAdapterListener(new AcquireCouponAdapter.IAcquireCouponAdapterListener() {
            @Override
            public void selectedCoupon(long id) {
                mCurrentSelectedCouponId = id;
                refreshAcquireButtonStatus();
            }
        });
        mLvCouponList.setAdapter(mAdapter);
        // Nothing is selected yet, so the button starts grey.
        refreshAcquireButtonStatus();

        setCanceledOnTouchOutside(false);
        setContentView(view);

        HttpMgr.getInstance().acquireCouponList(mUniqueTag);
    }

    private void refreshAcquireButtonStatus() {
        // Grey when nothing is selected, green once a coupon is chosen.
        mTvCouponAcquire.setTextColor(Color.parseColor(0 == mCurrentSelectedCouponId ? "#969696" : "#19D469"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the handler so it stops receiving events once the dialog leaves the window.
        EventNotifyCenter.remove(mSdkCallback);
    }

    private CallbackHandler mSdkCallback = new CallbackHandler() {
        // The annotation binds this method to message 1307; it receives a request tag and the
        // coupon list reply.
        @EventNotifyCenter.MessageHandler(message = 1307)
        public void onRecvAcquireCouponList(String tag, PayCouponList payCouponList) {
            if (!mUniqueTag.equals(tag)) {
                return;
            }

            if (payCouponList != null && payCouponList.isSucc()) {
                // Replaces all rows. When the list is empty, the empty tip is shown and the
                // divider and claim button are hidden.
                mAdapter.setData(payCouponList.data, true);
                mTvCouponEmptyTip.setVisibility(UtilsFunction.empty(payCouponList.data) ? View.VISIBLE : View.GONE);
                mSplitBottom.setVisibility(UtilsFunction.empty(payCouponList.data) ? View.GONE : View.VISIBLE);
                mTvCouponAcquire.setVisibility(UtilsFunction.empty(payCouponList.data) ? View.GONE : View.VISIBLE);
            } else {
                // On failure, shows the server's message, or fixed network-error text when there
                // is no reply.
                String errHint = payCouponList != null ? payCouponList.msg : "网络出错了，请重试";
                UIHelper.toast(mContext, errHint);
            }
        }

        // The annotation binds this method to message 1308; it receives the tag, the claimed
        // coupon id and the result.
        @EventNotifyCenter.MessageHandler(message = 1308)
        public void onRecvAcquireCoupon(String tag, long id, SimpleBaseInfo baseInfo) {
            // Drops replies from other dialogs and replies for a coupon that is no longer
            // selected.
            if (!mUniqueTag.equals(tag) || id != mCurrentSelectedCouponId) {
                return;
            }

            if (baseInfo != null && baseInfo.isSucc()) {
                // Clears the selection here and greys the button. The adapter checks the id
                // against its own selection, which still matches, so it removes the row and resets
                // its own copy.
                mCurrentSelectedCouponId = 0;
                refreshAcquireButtonStatus();
                mAdapter.acquireCouponSuccess(id);

                // Uses the server's message when it is not empty, otherwise fixed success text.
                String succHint = !UtilsFunction.empty(baseInfo.msg) ? baseInfo.msg : "领取成功";
                UIHelper.toast(mContext, succHint);

            } else {
                String errHint = baseInfo != null ? baseInfo.msg : "网络出错了，请重试";
                UIHelper.toast(mContext, errHint);
            }
        }
    };
}
