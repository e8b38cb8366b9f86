/*
 * Lists coupons and tracks a single selection by coupon id, where 0 means nothing is selected.
 * Tapping a row's select icon stores that coupon's id, reports it through
 * IAcquireCouponAdapterListener and redraws, so only that row shows the selected drawable. The
 * owner supplies rows through setData. After a successful claim it calls acquireCouponSuccess,
 * which removes the row and resets the selection to 0, but only if the claimed coupon is still the
 * selected one.
 */
package com.welvavan.sdk.floatview.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.data.coupon.PayCoupon;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AcquireCouponAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * 0 means no coupon is selected; rows are matched to it by comparing coupon ids.
     */
    private long mCurrentSelectedCouponId = 0;
    private List<PayCoupon> mData = new ArrayList<>();

    private IAcquireCouponAdapterListener mAdapterListener;

    public interface IAcquireCouponAdapterListener {
        /**
         * Receives the newly chosen id each time a select icon is tapped.
         */
        void selectedCoupon(long id);
    }

    public AcquireCouponAdapter(Context context) {
        mContext = context;
    }

    public void setAdapterListener(IAcquireCouponAdapterListener adapterListener) {
        mAdapterListener = adapterListener;
    }

    /**
     * With needClear false, the new rows are appended after the existing ones. A null or empty
     * list adds nothing but still triggers a redraw.
     */
    public void setData(List<PayCoupon> data, boolean needClear) {
        if (needClear) {
            mData.clear();
        }

        if (!UtilsFunction.empty(data)) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void acquireCouponSuccess(long couponId) {
        // Ignored unless couponId equals the current selection. For example, if the user picked
        // another coupon while the claim was pending, nothing is removed.
        if (couponId == mCurrentSelectedCouponId) {
            for (Iterator<PayCoupon> iterator = mData.iterator(); iterator.hasNext(); ) {
                PayCoupon payCoupon = iterator.next();
                if (payCoupon.id == mCurrentSelectedCouponId) {
                    // Removing through the iterator avoids a ConcurrentModificationException. Only
                    // the first coupon with a matching id is removed.
                    iterator.remove();
                    break;
                }
            }
            mCurrentSelectedCouponId = 0;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return UtilsFunction.size(mData);
    }

    @Override
    public PayCoupon getItem(int i) {
        return mData.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row reuses its tagged ViewHolder; a new row is inflated and its views are
        // looked up once.
        if (null != view) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            int itemLayoutId = HResources.layout("hlx_item_acquire_coupon");
            view = LayoutInflater.from(mContext).inflate(itemLayoutId, null);

            int ivSelectCouponId = HResources.id("iv_select_coupon");
            int tvUseConditionId = HResources.id("tv_use_condition");
            int tvDecreaseId = HResources.id("tv_decrease");
            int tvTitleId = HResources.id("tv_title");
            int tvLimitTimeId = HResources.id("tv_limit_time");
            int tvDetailId = HResources.id("tv_detail");

            holder.ivSelectCoupon = view.findViewById(ivSelectCouponId);
            holder.tvUseCondition = view.findViewById(tvUseConditionId);
            holder.tvDecrease = view.findViewById(tvDecreaseId);
            holder.tvTitle = view.findViewById(tvTitleId);
            holder.tvLimitTime = view.findViewById(tvLimitTimeId);
            holder.tvDetail = view.findViewById(tvDetailId);

            view.setTag(holder);
        }
        setItem(holder, getItem(i));
        return view;
    }

    private void setItem(ViewHolder holder, final PayCoupon coupon) {
        // Coupons that cannot be acquired hide the select icon but keep its space in the layout.
        holder.ivSelectCoupon.setVisibility(coupon.isCanAcquire() ? View.VISIBLE : View.INVISIBLE);
        int selectedImageId = HResources.drawable(mCurrentSelectedCouponId == coupon.id ?
                "hlx_ic_coupon_selected" : "hlx_ic_coupon_select");
        holder.ivSelectCoupon.setImageResource(selectedImageId);
        // The listener is set again on every bind because rows are recycled. The final coupon
        // parameter ties each click to the coupon this row currently shows.
        holder.ivSelectCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentSelectedCouponId = coupon.id;
                if (mAdapterListener != null) {
                    mAdapterListener.selectedCoupon(mCurrentSelectedCouponId);
                }

                // The redraw moves the selected drawable to the tapped row and clears it from the
                // row that was selected before.
                notifyDataSetChanged();
            }
        });

        holder.tvDecrease.setText(String.valueOf(coupon.decrease));
        // Wraps the doorSill amount in fixed Chinese text on both sides.
        holder.tvUseCondition.setText("满" + coupon.doorSill + "可用");
        holder.tvTitle.getPaint().setFakeBoldText(true);
        holder.tvTitle.setText(coupon.couponName);
        holder.tvLimitTime.setText(coupon.startTime + "~" + coupon.endTime);
        // Coupons that can be acquired show their detail text; the others show getCondition
        // instead.
        holder.tvDetail.setText(coupon.isCanAcquire() ? coupon.detail : coupon.getCondition);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static class ViewHolder {
        public ImageView ivSelectCoupon;
        public TextView tvUseCondition;
        public TextView tvDecrease;
        public TextView tvTitle;
        public TextView tvLimitTime;
        public TextView tvDetail;
    }
}
