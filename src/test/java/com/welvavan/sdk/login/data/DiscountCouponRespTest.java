/*
 * Round-trips a DiscountCouponResp that holds one coupon through an Android Parcel, then checks
 * that the paging fields and the coupon's id, threshold and title come back unchanged.
 */
package com.welvavan.sdk.login.data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscountCouponRespTest {
    @Test
    public void parcelKeepsPagingAndCoupons() {
        DiscountCouponResp resp = new DiscountCouponResp();
        resp.start = 20;
        resp.more = 2;
        CouponInfo coupon = new CouponInfo();
        coupon.id = 9;
        coupon.decrease = 5;
        coupon.doorsill = 50;
        coupon.title = "满50减5";
        resp.couponList.add(coupon);

        Parcel parcel = Parcel.obtain();
        resp.writeToParcel(parcel, 0);
        // After writing, the parcel's position is at the end, so it must be rewound before
        // createFromParcel reads it back.
        parcel.setDataPosition(0);
        DiscountCouponResp back = DiscountCouponResp.CREATOR.createFromParcel(parcel);

        assertEquals(20, back.start);
        assertEquals(2, back.more);
        assertEquals(1, back.couponList.size());
        assertEquals(9, back.couponList.get(0).id);
        assertEquals(50, back.couponList.get(0).doorsill);
        assertEquals("满50减5", back.couponList.get(0).title);
    }
}
