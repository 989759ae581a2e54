package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.apply.Order;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.StringUtils;

/**
 * Tells that paying an apply order ("order") failed: the order stays unpaid. The learner can pay
 * again or look at the order.
 */
public class ApplyFailedActivity extends BaseActionBarActivity {

    public static void enter(Context context, Order order) {
        Intent intent = new Intent(context, ApplyFailedActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Order order = (Order) getIntent().getSerializableExtra("order");
        if (order == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_ui1_info);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("支付失败");
        ((TextView) findViewById(R.id.ui1_info_title)).setText("支付未完成，订单尚未支付");
        ((TextView) findViewById(R.id.ui1_info_content)).setText(order.getSchoolName() + "\n"
                + StringUtils.formatClassTitle(order.getClassName(), order.getCertTypeDetail()) + "\n"
                + "订单金额：" + StringUtils.formatMoney(order.getTotalFee()));
        Button retry = findViewById(R.id.ui1_info_primary);
        retry.setText("重新支付");
        retry.setVisibility(android.view.View.VISIBLE);
        retry.setOnClickListener(v -> {
            ApplyPayActivity.enter(this, order);
            finish();
        });
        Button detail = findViewById(R.id.ui1_info_secondary);
        detail.setText("查看订单");
        detail.setVisibility(android.view.View.VISIBLE);
        detail.setOnClickListener(v -> {
            OrderDetailActivity.enter(this, order.getId(), false);
            finish();
        });
    }
}
