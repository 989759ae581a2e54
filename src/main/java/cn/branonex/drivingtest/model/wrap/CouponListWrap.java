package cn.branonex.drivingtest.model.wrap;

import java.util.List;

import cn.branonex.drivingtest.model.apply.Coupon;

/** Answer of the coupon list of an order: code 1 and the coupons it may use. */
public class CouponListWrap {
    private int code;
    private String msg;
    private List<Coupon> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Coupon> getData() {
        return data;
    }
}
