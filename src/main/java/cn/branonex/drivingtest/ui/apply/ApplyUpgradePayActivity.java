package cn.branonex.drivingtest.ui.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.wrap.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.model.PayOrder;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayManager;

/**
 * Pays the price difference of an upgraded class order ("order_id"). The amount is taken by the
 * pay service from the order. Once paid, the order detail opens and the other screens are told
 * the order changed; an unpaid or failed payment leaves the screen open.
 */
public class ApplyUpgradePayActivity extends BaseActionBarActivity {
    public static final String EXTRA_ORDER = "upgrade_order";
    public static final String EXTRA_ORDER_ID = "order_id";

    private PayManager payManager;
    private String orderId;

    public static void enter(Activity activity, ApiResponse.UpgradeOrder order, String orderId) {
        Intent intent = new Intent(activity, ApplyUpgradePayActivity.class);
        intent.putExtra(EXTRA_ORDER, order);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_info);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("升级班型");
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        ((TextView) findViewById(R.id.ui1_info_title)).setText("补交差价");
        ((TextView) findViewById(R.id.ui1_info_content)).setText(
                "升级后的班型需要补交差价，支付完成后升级生效。\n订单号：" + (orderId == null ? "" : orderId));
        Button pay = findViewById(R.id.ui1_info_primary);
        pay.setVisibility(View.VISIBLE);
        pay.setText("去支付");
        pay.setOnClickListener(v -> pay());
    }

    private void pay() {
        if (payManager == null) {
            payManager = new PayManager();
        }
        PayOrder order = new PayOrder();
        order.setOrderNum(orderId);
        order.setToken(getUserPref().getToken());
        order.setWechatEnabled(true);
        order.setAlipayEnabled(true);
        payManager.pay(this, order, new PayCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onChannelSelected(PayChannel channel) {
            }

            @Override
            public void onSuccess() {
                if (isActivityDead()) {
                    return;
                }
                OrderDetailActivity.enter(ApplyUpgradePayActivity.this, orderId, true, true);
                JKApplication.instance().refreshMyStatus();
                sendLocalBroadcast(new Intent("cn.branonex.drivingtest.ACTION_APPLY_ORDER_UPGRADE"));
                finish();
            }

            @Override
            public void onCancel() {
                ToastUtils2.show("支付已取消");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils2.show(errorMessage == null ? "支付失败" : errorMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (payManager != null) {
            payManager.release();
        }
        super.onDestroy();
    }
}
