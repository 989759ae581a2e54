package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The detail of a sign-up order ("order_id"), from the backend: number, school, class, price and
 * the state the backend reports. "from_pay" tells that it opens from the pay screen, "paid" that the payment went through.
 */
public class OrderDetailActivity extends BaseActionBarActivity {
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_FROM_PAY = "from_pay";
    public static final String EXTRA_PAID = "paid";

    /** A sign-up order as the backend describes it. */
    static class Order {
        String order_number;
        String school_name;
        String class_name;
        String fee;
        String status_text;
    }

    interface OrderApi {
        /** Answers {"code":1,"data":{"order_number","school_name","class_name","fee","status_text"}}. */
        @GET("https://api.example/driving/apply/order/detail")
        Call<ApiResponse<Order>> getOrder(@Query("order_id") String orderId);
    }

    private TextView contentView;

    public static void enter(Context context, String orderId, boolean fromPay) {
        enter(context, orderId, fromPay, false);
    }

    public static void enter(Context context, String orderId, boolean fromPay, boolean paid) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_FROM_PAY, fromPay);
        intent.putExtra(EXTRA_PAID, paid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_info);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("订单详情");
        ((TextView) findViewById(R.id.ui1_info_title)).setText(
                getIntent().getBooleanExtra(EXTRA_PAID, false) ? "支付成功" : "报名订单");
        contentView = findViewById(R.id.ui1_info_content);
        String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        contentView.setText("加载中…");
        ApiServiceFactory.create(OrderApi.class).getOrder(orderId).enqueue(new Callback<ApiResponse<Order>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<Order>> call, @NonNull Response<ApiResponse<Order>> response) {
                if (isActivityDead()) {
                    return;
                }
                ApiResponse<Order> body = response.body();
                Order order = body == null || body.getCode() != 1 ? null : body.getData();
                if (order == null) {
                    contentView.setText("订单信息获取失败");
                    return;
                }
                StringBuilder text = new StringBuilder();
                line(text, "订单号", order.order_number);
                line(text, "驾校", order.school_name);
                line(text, "班型", order.class_name);
                line(text, "费用", TextUtils.isEmpty(order.fee) ? null : order.fee + "元");
                line(text, "状态", order.status_text);
                contentView.setText(text.toString().trim());
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<Order>> call, @NonNull Throwable t) {
                if (!isActivityDead()) {
                    contentView.setText("网络不给力，请稍后重试");
                }
            }
        });
    }

    private static void line(StringBuilder text, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            text.append(label).append("：").append(value).append('\n');
        }
    }
}
