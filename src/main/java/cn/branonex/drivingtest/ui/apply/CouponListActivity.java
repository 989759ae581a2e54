package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.apply.Coupon;
import cn.branonex.drivingtest.model.wrap.CouponListWrap;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The coupons an apply order ("order_id") may use, the chosen one ("coupon") marked. Tapping one
 * tells the pay screen (ACTION_APPLY_COUPON_SELECTED with "coupon") and closes.
 */
public class CouponListActivity extends BaseActionBarActivity {
    static final String ACTION_COUPON_SELECTED = "cn.branonex.drivingtest.ACTION_APPLY_COUPON_SELECTED";

    private final List<Coupon> coupons = new ArrayList<>();
    private TextView emptyView;

    public static void enter(Context context, String orderId, Coupon selected) {
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("coupon", selected);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_list);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("选择现金券");
        emptyView = findViewById(R.id.ui1_list_empty);
        Coupon selected = getIntent().getParcelableExtra("coupon");
        String selectedId = selected == null ? null : selected.getId();
        ListView list = findViewById(R.id.ui1_list);
        ArrayAdapter<Coupon> adapter = new ArrayAdapter<Coupon>(this, android.R.layout.simple_list_item_1, coupons) {
            @NonNull
            @Override
            public android.view.View getView(int position, android.view.View convertView, @NonNull android.view.ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Coupon coupon = getItem(position);
                String text = coupon.getType() == 2 ? coupon.getTitle()
                        : coupon.getTitle() + "  立减" + cn.branonex.drivingtest.utils.StringUtils.formatPrice(coupon.getMoney()) + "元";
                view.setText(coupon.getId().equals(selectedId) ? "✓ " + text : text);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(ACTION_COUPON_SELECTED);
            intent.putExtra("coupon", coupons.get(position));
            sendLocalBroadcast(intent);
            finish();
        });
        ApiClient.getInstance().getCoupons(getIntent().getStringExtra("order_id")).enqueue(new Callback<CouponListWrap>() {
            @Override
            public void onResponse(@NonNull Call<CouponListWrap> call, @NonNull Response<CouponListWrap> response) {
                if (isActivityDead()) {
                    return;
                }
                CouponListWrap body = response.body();
                if (body != null && body.getData() != null) {
                    coupons.addAll(body.getData());
                }
                adapter.notifyDataSetChanged();
                showEmpty("暂无可用优惠券");
            }

            @Override
            public void onFailure(@NonNull Call<CouponListWrap> call, @NonNull Throwable t) {
                if (!isActivityDead()) {
                    showEmpty(getString(R.string.network_error));
                }
            }
        });
    }

    private void showEmpty(String text) {
        emptyView.setText(text);
        emptyView.setVisibility(coupons.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
