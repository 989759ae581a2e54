package cn.branonex.drivingtest.model;

/** A valid coupon code and the amount (yuan) it takes off. */
public class CheckCouponCode {
    public float coupon_money;
}
