package com.welvavan.sdk.data.coupon;

/**
 * A coupon on offer; one that can't be claimed yet says how to get it in getCondition.
 */
public class PayCoupon {
    public long id;
    public String couponName;
    public int decrease;
    public int doorSill;
    public String startTime;
    public String endTime;
    public String detail;
    public String getCondition;
    public boolean canAcquire;

    public boolean isCanAcquire() {
        return canAcquire;
    }
}
