/*
 * Shows the user's usable coupons by hosting a CouponListFragment built with coupon type 1 inside
 * the coupons container, under a toolbar with an up arrow. Opening it also resets the
 * application-wide selectedTab to 0.
 */
package cn.branonex.drivingtest.ui.Coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.fragment.CouponListFragment;

public class AvailableCouponsActivity extends BaseActivity {
    /**
     * Passed to CouponListFragment.newInstance; the expired-coupon screen passes 2 into the same
     * factory and layout instead.
     */
    final int couponType = 1;//可用优惠券类型

    public static void start(Context context) {
        Intent intent = new Intent(context, AvailableCouponsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_coupons);
        // Written on the single application instance, so any code that reads selectedTab
        // afterwards sees 0.
        JKApplication.getInstance().selectedTab = 0;

        Toolbar toolbar = this.findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("我的优惠券");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.coupons_container, CouponListFragment.newInstance(couponType));
        transaction.commit();

    }
}
