/*
 * A list of coupons, plus the status and message fields from SimpleBaseInfo.
 */
package com.welvavan.sdk.data.coupon;

import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.List;

public class PayCouponList extends SimpleBaseInfo {
    public List<PayCoupon> data;
}
