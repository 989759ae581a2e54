/*
 * Shows expired coupons by hosting a CouponListFragment built with type 2, in the same layout the
 * usable-coupon screen uses, under a toolbar with an up arrow. Unlike that screen, it leaves the
 * application's selectedTab as it is.
 */
package cn.branonex.drivingtest.ui.Coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.fragment.CouponListFragment;

public class UnAvailableCouponsActivity extends BaseActivity {


    public static void start(Context context) {
        Intent intent = new Intent(context, UnAvailableCouponsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_coupons);

        Toolbar toolbar = this.findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("已过期优惠券");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The literal 2 is the fragment's coupon type; the usable-coupon screen passes 1 into the
        // same factory.
        transaction.add(R.id.coupons_container, CouponListFragment.newInstance(2));
        transaction.commit();
    }
}
