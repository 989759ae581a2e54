/*
 * Displays the current user's order, which it fetches with the stored token rather than an id
 * passed in, so `start` needs no extras. `loadOrder` queues the request in `onCreate`, and
 * `showOrder` fills the views. The options menu offers cancellation, using the status the
 * application held when the screen was created. Confirming the dialog routes through
 * `onPositiveButtonClicked` by request code to `cancelOrder`. Some views come from Butter Knife
 * and others from `findViewById`; several ids, such as `cs_order_fee` and `cs_order_address`, feed
 * both sets.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.model.school.CsMyStatus;
import cn.branonex.drivingtest.model.school.CsOrder;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.DateUtils;
import cn.branonex.drivingtest.utils.NumberUtils;

import com.android.volley.extend.CachePolicy;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

public class OrderDetailActivity extends BaseActivity implements ISimpleDialogListener {

	/**
	 * Request codes tell `onPositiveButtonClicked` which dialog's button was pressed.
	 */
	private static final int REQUEST_CANCEL_ORDER = 8;
	private static final int REQUEST_MATCH_REQUIREMENT = 23;

	TextView orderNumTv;

	TextView orderCtimeTv;

	TextView feeTv;

	TextView onBoardTv;

	TextView coachPromiseTv;

	TextView certTv;

	TextView addressTv;

	TextView descTv;

	@Bind(R.id.cs_order_status)
	TextView orderStatusTv;
	@Bind(R.id.cs_cert_type)
	TextView certType;
	@Bind(R.id.cs_order_address)
	TextView onAddressTv;
	@Bind(R.id.cs_order_desc)
	TextView mMyRequirement;
	@Bind(R.id.cs_order_ask_time)
	TextView mAskTime;
	@Bind(R.id.cs_order_fee)
	TextView mOrderFee;
	@Bind(R.id.cs_coupon_fee_layout)
	View feeLayout;
	@Bind(R.id.cs_coupon_fee)
	TextView mOrderCouponFee;
	@Bind(R.id.cs_real_fee_layout)
	View realFeeLayout;
	@Bind(R.id.cs_real_fee)
	TextView mOrderRealFee;
	@Bind(R.id.cs_order_onboard)
	TextView mOnBoardCar;
	@Bind(R.id.cs_order_coach_method)
	TextView mMethod;
	@Bind(R.id.cs_order_coach_promise)
	TextView coachDesc;
	@Bind(R.id.cs_obj_time)
	TextView objTime;

	/**
	 * A snapshot taken from the application in `onCreate`. The menu reads it, and it may be null.
	 */
	CsMyStatus myStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cs_order);
		// Must follow `setContentView`, because the required lookups need the inflated views.
		ButterKnife.bind(this);

		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.order_detail);

		myStatus = JKApplication.getInstance().getCsMyStatus();;

		orderNumTv = findViewById(R.id.cs_order_num);
		orderCtimeTv = findViewById(R.id.cs_order_ctime);

		feeTv = findViewById(R.id.cs_order_fee);
		onBoardTv = findViewById(R.id.cs_order_onboard);
		coachPromiseTv = findViewById(R.id.cs_order_coach_promise);
		certTv = findViewById(R.id.cs_order_cert);
		addressTv = findViewById(R.id.cs_order_address);
		descTv = findViewById(R.id.cs_order_desc);

		loadOrder();
	}

	void showOrder(CsOrder order) {
		// A null order leaves every view as the layout set it.
		if (order == null) {
			return;
		}

		orderNumTv.setText(StringUtils.toDisplayText(order.getOrder_number()));
		// Status 0 and 1 each have their own label. Any other value, negative ones included, shows
		// the failure label.
		if (order.getStatus() == 0) {
			orderStatusTv.setText("报名中");
		}else if (order.getStatus() == 1) {
			orderStatusTv.setText("报名成功");
		}else {
			orderStatusTv.setText("报名失败");
		}

		// The raw times are strings, converted to long and shown as minutes. `otime` is the order
		// time, `ctime` the ask time, and `ftime` the time shown in `objTime`.
		orderCtimeTv.setText(DateUtils.format(NumberUtils.toLong(order.getOtime()),
				"yyyy-MM-dd HH:mm"));

		certType.setText(StringUtils.toDisplayText(order.getCert_name()));

		onAddressTv.setText(StringUtils.toDisplayText(order.getAddress()));

		mMyRequirement.setText(StringUtils.toDisplayText(order.getRequirement_remark()));

		mAskTime.setText(DateUtils.format(NumberUtils.toLong(order.getCtime()), "yyyy-MM-dd HH:mm"));

		mOrderFee.setText(order.getFee() + "元");
		// When there is no discount (0 or less), both the coupon row and the paid row are hidden.
		// With fee 3000 and preferential 200, it shows 200元 and 2800元.
		if (order.getPreferential() <= 0) {
			feeLayout.setVisibility(View.GONE);
			realFeeLayout.setVisibility(View.GONE);
		}else {
			feeLayout.setVisibility(View.VISIBLE);
			realFeeLayout.setVisibility(View.VISIBLE);
			mOrderCouponFee.setText(order.getPreferential() + "元");
			// Evaluation runs left to right, so the subtraction happens before concatenation:
			// (3000 - 200) + "元" gives "2800元".
			mOrderRealFee.setText(order.getFee() - order.getPreferential() + "元");
		}

		// The onboard value is a day count, so 7 shows as "7天内".
		mOnBoardCar.setText(order.getOnboard() + "天内");

		mMethod.setText(StringUtils.toDisplayText(order.getShuttle()));

		coachDesc.setText(StringUtils.toDisplayText(order.getRemark()));

		objTime.setText(DateUtils.format(NumberUtils.toLong(order.getFtime()), "yyyy-MM-dd HH:mm"));
	}

	void loadOrder() {
		String token = AppConfig.getInstance().getToken();
		// `NETWORK_ELSE_CACHE` lets the screen fall back to a cached order when the network
		// request cannot be served.
		RequestManager.addToRequestQueue(RequestManager.getMyOrder(CachePolicy.NETWORK_ELSE_CACHE, token, new OrderDetailCallback(this)), "my_order");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cs_order, menu);

		MenuItem cancelOrder = menu.findItem(R.id.menu_cs_cancel_order);
		// Cancelling is offered only when the status is 3 (none is known when the screen opens cold).
		if (myStatus != null && myStatus.getStatus() == 3) {
			cancelOrder.setVisible(true);
		}else {
			cancelOrder.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_cs_cancel_order:
			// The positive button carries the cancel label, so pressing it confirms the
			// cancellation. The negative button keeps the order.
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setMessage("请与教练协商后再取消订单，是否继续取消？")
					.setPositiveButtonText(R.string.cancel)
					.setNegativeButtonText(R.string.no_cancel)
					.setRequestCode(REQUEST_CANCEL_ORDER)
					.show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == REQUEST_CANCEL_ORDER) {
			cancelOrder();
		}else if (requestCode == REQUEST_MATCH_REQUIREMENT) {
			requestMatch();
		}
	}

	/**
	 * Declining, like the neutral button, sends no request and leaves the order as it is.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	/**
	 * The request is queued before the loading dialog appears, while `requestMatch` shows the
	 * dialog first. Neither method dismisses the dialog itself.
	 */
	void cancelOrder() {
		RequestManager.addToRequestQueue(RequestManager.cancelOrder(new CancelOrderCallback(this)), "cancel order");
		showLoadingDialog();
	}

	void requestMatch() {
		showLoadingDialog();
		RequestManager.addToRequestQueue(RequestManager.matchRequirement(0, new RequireMatchCallback(this)), "imatch requirement");
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, OrderDetailActivity.class));
	}
}
