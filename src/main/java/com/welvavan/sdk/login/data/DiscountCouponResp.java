/*
 * Parcelable response that adds a list of coupons to whatever the base class parcels.
 * writeToParcel writes the superclass state first and the coupon list second, and the parcel
 * constructor reads them back in that same order. A change to one side must be mirrored on the
 * other, or every field after the change is read from the wrong position.
 */
package com.welvavan.sdk.login.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.sdk.floatview.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscountCouponResp extends BaseMoreInfo {
	
	public static final Parcelable.Creator<DiscountCouponResp> CREATOR = new Parcelable.Creator<DiscountCouponResp>() {
        @Override
        public DiscountCouponResp createFromParcel(Parcel source) {
            return new DiscountCouponResp(source);
        }

        @Override
        public DiscountCouponResp[] newArray(int size) {
            return new DiscountCouponResp[size];
        }
    };
    
    /**
     * Starts as an empty list, so a response built with the no-arg constructor has a list to add
     * to. The parcel constructor replaces it with the list read back from the parcel.
     */
    public List<CouponInfo> couponList = new ArrayList<CouponInfo>();

    @Override
    public int describeContents() {
        return 0;
    }

    public DiscountCouponResp() {
        
    }

    protected DiscountCouponResp(Parcel source) {
        super(source);
        this.couponList = source.createTypedArrayList(CouponInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.couponList);
    }
}
