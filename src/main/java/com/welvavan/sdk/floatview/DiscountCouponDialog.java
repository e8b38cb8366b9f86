/*
 * Shows a dialog listing discount coupons from a response passed in, and pages more in as the list
 * scrolls to its end. The scroll listener asks AccountMgr for the next 20 coupons, tagged with
 * this dialog's timestamp tag. The reply arrives as event 1302 on the handler registered at
 * construction. That handler appends a page, or replaces the whole response when start is 0, then
 * refreshes the adapter. The adapter reads mDiscountCouponResp directly, so each change to that
 * field shows on the next notify.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.UtilsEndlessListScrollListener;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.data.CouponInfo;
import com.welvavan.sdk.login.data.DiscountCouponResp;

public class DiscountCouponDialog extends Dialog {
    private Context mContext;
    private ImageView mIvBack;
    private DiscountCouponResp mDiscountCouponResp;
    private ListView mLvCouponList;
    private TextView mTvCouponEmptyTip;
    /**
     * Per-instance tag sent with each request and compared in the handler, so replies meant for
     * other requesters are ignored.
     */
    private String mUniqueTag = String.valueOf(System.currentTimeMillis());
    private UtilsEndlessListScrollListener mEndlessListener;

    public DiscountCouponDialog(Context context, int theme, DiscountCouponResp discountCouponResp) {
        super(context, theme);
        init(context, discountCouponResp);
    }

    public DiscountCouponDialog(Context context, DiscountCouponResp discountCouponResp) {
        this(context, HResources.style("HLX_Dialog"), discountCouponResp);
    }

    /**
     * Field initializers run before this body, so mLoginCallback already exists when it is
     * registered here.
     */
    private void init(Context context, DiscountCouponResp discountCouponResp) {
        this.mContext = context;
        this.mDiscountCouponResp = discountCouponResp;
        EventNotifyCenter.add(SdkEvent.class, mLoginCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int iLayoutId = HResources.layout("hlx_layout_my_discount_coupon");
        View rootView = LayoutInflater.from(mContext).inflate(iLayoutId, null, false);
        // Order matters: initListener and initLocalOperation use the views that initViews looks
        // up.
        initViews(rootView);
        initListener();
        initLocalOperation();
        setContentView(rootView);
    }

    private void initViews(View rootView) {
        int iIdBack = HResources.id("back");
        int iIdCouponEmptyTv = HResources.id("tv_coupon_empty_tip");
        int iIdCouponList = HResources.id("lv_coupon_list");

        mIvBack = rootView.findViewById(iIdBack);
        mTvCouponEmptyTip = rootView.findViewById(iIdCouponEmptyTv);
        mLvCouponList = rootView.findViewById(iIdCouponList);

        mEndlessListener = new UtilsEndlessListScrollListener(mLvCouponList);
    }

    private void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        mEndlessListener.setListener(new UtilsEndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Asks for 20 coupons from the start offset of the latest response; the reply
                // comes back through mLoginCallback.
                AccountMgr.getInstance()
                        .requestMyDiscountCouponList(mUniqueTag, mDiscountCouponResp.start, 20);
            }

            @Override
            public boolean shouldLoadData() {
                // With no response there is nothing to page from, so the pending load is ended and
                // no request is made.
                if (mDiscountCouponResp == null) {
                    mEndlessListener.onLoadComplete();
                    return false;
                }
                // A more value above zero means further coupons were reported.
                return mDiscountCouponResp.more > 0;
            }
        });
        mLvCouponList.setOnScrollListener(mEndlessListener);
    }

    private void initLocalOperation() {
        setCanceledOnTouchOutside(false);
        mLvCouponList.setAdapter(mDiscountCouponAdapter);
        // The empty tip is chosen once, from the coupons present when the dialog is created.
        if (mDiscountCouponAdapter.getCount() == 0) {
            mTvCouponEmptyTip.setVisibility(View.VISIBLE);
        } else {
            mTvCouponEmptyTip.setVisibility(View.GONE);
        }
    }

    private BaseAdapter mDiscountCouponAdapter = new BaseAdapter() {
        @Override public int getCount() {
            return UtilsFunction.size(mDiscountCouponResp.couponList);
        }

        @Override public Object getItem(int position) {
            return mDiscountCouponResp.couponList.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                int iLayoutId = HResources.layout("hlx_item_my_discount_coupon");
                convertView = LayoutInflater.from(mContext).inflate(iLayoutId, null);

                int iIdFirstItemSplit = HResources.id("first_item_split");
                int iIdDecrease = HResources.id("tv_decrease");
                int iIdLimit = HResources.id("tv_limit");
                int iIdTitle = HResources.id("tv_title");
                int iIdDetail = HResources.id("tv_detail");

                holder.firstItemSplit = convertView.findViewById(iIdFirstItemSplit);
                holder.tvDecrease = convertView.findViewById(iIdDecrease);
                holder.tvLimit = convertView.findViewById(iIdLimit);
                holder.tvTitle = convertView.findViewById(iIdTitle);
                holder.tvDetail = convertView.findViewById(iIdDetail);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the top row shows the split view; recycled rows must have it hidden again.
            if (position == 0) {
                holder.firstItemSplit.setVisibility(View.VISIBLE);
            } else {
                holder.firstItemSplit.setVisibility(View.GONE);
            }

            CouponInfo info = mDiscountCouponResp.couponList.get(position);
            holder.tvDecrease.setText(String.valueOf(info.decrease));
            // Puts the threshold amount inside the fixed text, e.g. doorsill 100 gives 满100可用.
            holder.tvLimit.setText("满" + info.doorsill + "可用");
            holder.tvTitle.setText(info.title);
            holder.tvDetail.setText(info.detail);
            return convertView;
        }

        class ViewHolder {
            View firstItemSplit;
            TextView tvDecrease;
            TextView tvLimit;
            TextView tvTitle;
            TextView tvDetail;
        }
    };

    private CallbackHandler mLoginCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1302)
        public void onRecvMyDiscountCouponList(String tag, int start, boolean isSuccess,
                DiscountCouponResp discountCouponResp) {
            // Drops replies whose tag belongs to another requester.
            if (!mUniqueTag.equals(tag)) {
                return;
            }
            // Ends the pending load whether or not the request succeeded.
            mEndlessListener.onLoadComplete();
            if (isSuccess) {
                // A nonzero start is a later page, so its coupons are appended and start and more
                // advance. Start 0 replaces the whole response, as for a fresh first page.
                if (start != 0) {
                    mDiscountCouponResp.couponList.addAll(discountCouponResp.couponList);
                    mDiscountCouponResp.start = discountCouponResp.start;
                    mDiscountCouponResp.more = discountCouponResp.more;
                } else {
                    mDiscountCouponResp = discountCouponResp;
                }
                mDiscountCouponAdapter.notifyDataSetChanged();
            } else {
                // Prefers the server's message; with no response or an empty message, a fixed
                // network-failure text is shown.
                String strMsg = discountCouponResp != null && !UtilsFunction.empty(discountCouponResp.msg) ? discountCouponResp.msg : "网络请求失败，请重试";
                UIHelper.toast(mContext, strMsg);
            }
        }
    };

    /**
     * Unregisters the handler added in init, so the event center stops calling into this dialog.
     */
    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventNotifyCenter.remove(mLoginCallback);
    }
}
