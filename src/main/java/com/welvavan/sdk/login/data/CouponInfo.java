/*
 * A Parcelable holder for one coupon, so it can be passed between screens in an Intent or Bundle.
 */
package com.welvavan.sdk.login.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the user's discount coupons: decrease off an order of at least doorsill.
 */
public class CouponInfo implements Parcelable {
    public long id;
    public int decrease;
    public int doorsill;
    public String title;
    public String detail;

    /**
     * Android looks up this static CREATOR field by name to rebuild a CouponInfo from a parcel.
     */
    public static final Parcelable.Creator<CouponInfo> CREATOR = new Parcelable.Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel source) {
            return new CouponInfo(source);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };

    public CouponInfo() {
    }

    /**
     * The fields are read in the order writeToParcel writes them: one long, two ints, then two
     * strings. If one side changes without the other, every later field is misread.
     */
    protected CouponInfo(Parcel source) {
        this.id = source.readLong();
        this.decrease = source.readInt();
        this.doorsill = source.readInt();
        this.title = source.readString();
        this.detail = source.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.decrease);
        dest.writeInt(this.doorsill);
        dest.writeString(this.title);
        dest.writeString(this.detail);
    }
}
