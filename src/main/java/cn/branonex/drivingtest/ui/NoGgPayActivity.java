/*
 * Screen for buying the ad-removal service. onCreate shows a web page describing it and wires two
 * payment buttons, then loadData fetches the price into noGgInfo. A tap goes through a login check
 * to createOrder, which asks the server for an order; its serial number and noGgInfo's price feed
 * startPay, which hands off to PayManager. On payment success, loadAdPurchaseStatus re-reads the
 * status from the server, saves it, broadcasts it and shows a dialog whose positive button closes
 * the screen. startPay does nothing until loadData has succeeded, and payManager lives exactly as
 * long as the activity.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.AppConfig2;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.NoGgInfo;
import cn.branonex.drivingtest.model.NoGgStatus;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.vip.JsonVipOrder;
import cn.branonex.drivingtest.utils.DeviceIdUtils2;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.model.PayOrder;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

public class NoGgPayActivity extends BaseActionBarActivity implements
		ISimpleDialogListener {

	/**
	 * One PayManager per activity; onCreate may switch it to the test environment before any
	 * button can be tapped, and onDestroy releases it.
	 */
	private PayManager payManager = new PayManager();
	/**
	 * Stays null until loadData gets a body with data; startPay reads its price and silently
	 * returns while it is null.
	 */
	private NoGgInfo noGgInfo;

	LinearLayout wechatPayLayout;
	LinearLayout aliPayLayout;

	/**
	 * These codes are sent as payment_type; createOrder maps 2 to the WECHAT channel and every
	 * other value to ALIPAY.
	 */
	private static final int PAYMENT_TYPE_ALIPAY = 1;
	private static final int PAYMENT_TYPE_WECHAT = 2;

	private void setNoGgInfo(NoGgInfo noGgInfo) {
		this.noGgInfo = noGgInfo;
	}


	/**
	 * 入口
	 */
	public static void enter(Activity context) {
		Intent intent = new Intent(context, NoGgPayActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Fetches the price info asynchronously behind a loading dialog, which is dismissed on both
	 * success and failure.
	 */
	private void loadData() {
		showLoadingDialog();
		ApiClient.getInstance().getNoGgInfo().enqueue(new Callback<ApiResponse<NoGgInfo>>() {
					@Override
					public void onFailure(Call<ApiResponse<NoGgInfo>> call, Throwable t) {
						dismissLoadingDialog();
						ToastUtils2.show("网络异常");
					}

					@Override
					public void onResponse(Call<ApiResponse<NoGgInfo>> call, Response<ApiResponse<NoGgInfo>> response) {
						dismissLoadingDialog();
						// Both the body and its data must be present; otherwise the server's
						// message is shown, or a fixed fallback if that message is empty.
						if (response.body() != null && response.body().getData() != null) {
							setNoGgInfo(response.body().getData());
						} else {
							ToastUtils2.show((response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "获取广告购买信息失败");
						}
					}
				});

	}

	// 请求购买广告的状态
	private void loadAdPurchaseStatus() {
		showLoadingDialog();
		ApiClient.getInstance().getNoGgStatus().enqueue(new Callback<ApiResponse<NoGgStatus>>() {
					@Override
					public void onFailure(Call<ApiResponse<NoGgStatus>> call, Throwable t) {
						dismissLoadingDialog();
						ToastUtils2.show("网络异常");
					}

					@Override
					public void onResponse(Call<ApiResponse<NoGgStatus>> call, Response<ApiResponse<NoGgStatus>> response) {
						dismissLoadingDialog();
						if (response.body() != null && response.body().getData() != null) {
							// Saving the status and broadcasting ACTION_BUY_NO_ADD_SUCCESS happen
							// before the dialog, so other receivers learn of the purchase even if
							// showing the dialog throws.
							AppPrefs.getUserPrefs().saveNoGgStatus(response.body().getData());
							LocalBroadcastManager.getInstance(NoGgPayActivity.this)
									.sendBroadcast(new Intent("ACTION_BUY_NO_ADD_SUCCESS"));

							try {
								// Request code 1 routes the dialog's button to
								// onPositiveButtonClicked, which finishes this screen.
								SimpleDialogFragment.createBuilder(
										NoGgPayActivity.this,
										getSupportFragmentManager())
										.setTitle("温馨提示")
										.setMessage(
												"您已成功购买去广告服务")
										.setPositiveButtonText("朕知道了")
										.setRequestCode(1)
										.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							ToastUtils2.show((response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "获取购买广告状态失败");
						}
					}
				});
	}


	/**
	 * 创建订单
	 */
	private void createOrder(final int paymentType) {
		// City id, name and code are each added only when the city info exists and that field is
		// non-empty, so any subset of them may be sent.
		showLoadingDialog();

		final HashMap<String, Object> params = new HashMap<>();
		params.put("payment_type", paymentType);
		CityInfo mUseCityInfo = JKApplication
				.instance().getCityInfo();
		if (mUseCityInfo != null) {
			if (!TextUtils.isEmpty(mUseCityInfo.getCityId())) {
				params.put("city_id", mUseCityInfo.getCityId());
			}
			if (!TextUtils.isEmpty(mUseCityInfo.getCityName())) {
				params.put("city_name", mUseCityInfo.getCityName());
			}
			if (!TextUtils.isEmpty(mUseCityInfo.getCityCode())) {
				params.put("city_code", mUseCityInfo.getCityCode());
			}
		}
		String packageName = JKApplication.instance().getPackageName();
		// The package name is sent only from builds whose package differs from
		// AppConfig2.MAIN_PACKAGE_NAME.
		if (!AppConfig2.MAIN_PACKAGE_NAME.equals(packageName)) {
			params.put("packagename", packageName);
		}
		ApiClient.getInstance().createNoGgOrder(params)
				.enqueue(new Callback<JsonVipOrder>() {
					@Override
					public void onFailure(Call<JsonVipOrder> call, Throwable t) {
						dismissLoadingDialog();
						ToastUtils2.show("网络异常");
					}

					@Override
					public void onResponse(Call<JsonVipOrder> call, Response<JsonVipOrder> response) {
						dismissLoadingDialog();
						if (response.body() != null && response.body().getData() != null) {
							// Example: paymentType 2 gives WECHAT; paymentType 1 keeps the ALIPAY
							// default.
							PayChannel channel = PayChannel.ALIPAY;
							if (paymentType == PAYMENT_TYPE_WECHAT) {
								channel = PayChannel.WECHAT;
							}
							// The order's serial number arrives in startPay as its modeType
							// parameter.
							startPay(response.body().getData().getSerial_number(),
									channel);
						} else {
							ToastUtils2.show((response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "下单失败");

						}
					}
				});
	}


	/**
	 * 发起支付
	 */
	void startPay(String modeType,
			final PayChannel payChannel) {
		if (noGgInfo == null) return;
		PayOrder order = new PayOrder();
		// The price is turned into a string by concatenation before it goes to the pay SDK.
		order.setPrice(noGgInfo.price + "");
		order.setSerialNumber(modeType);
		order.setToken(AppPrefs.getUserPrefs().getToken());
		order.setDeviceId(DeviceIdUtils2.getInstance(JKApplication.instance()).getDeviceUuid().toString());
		order.setWechatEnabled(true);
		order.setAlipayEnabled(true);
		order.setUnionPayEnabled(true);

		payManager.pay(this,
				payChannel, order, new PayCallback() {
					@Override
					public void onSuccess() {
						if (payChannel == PayChannel.WECHAT) {
						}

						// Success from the SDK does not mark the purchase locally; the status is
						// re-fetched from the server and stored from there.
						loadAdPurchaseStatus();
					}

					@Override
					public void onCancel() {
						// A cancel is only logged, with no toast, so the user stays on this screen
						// and can tap again.
						LogUtils2.log("Pay onCancel...");
					}

					@Override
					public void onError(int errorCode, String message) {
						LogUtils2.log("Pay onError...");
						// The toast shows the SDK's error code and message separated by a comma.
						ToastUtils2.show("支付失败：" + errorCode + "," + message);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onChannelSelected(PayChannel channel) {
					}
				});

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_noaddpay);
		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		   setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("告别广告，答题无忧");

		// When the common pref pref_use_test_server is true, payments use the test environment
		// with debug on.
		boolean isPkTest = AppPrefs.getCommonPrefs().getBoolean("pref_use_test_server", false);
		if (isPkTest) {
			payManager.setTestEnv(true);
			payManager.setDebug(true);
		}

		WebFragment wf = WebFragment.newInstanceWrapContent("https://pay.example/url/EMcdEm", true, true);
		// commitAllowingStateLoss lets the transaction go through even if state has already been
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_view, wf, "web fragment").commitAllowingStateLoss();

		//支付方式
		wechatPayLayout = findViewById(R.id.wechatPayLayout);
		aliPayLayout = findViewById(R.id.aliPayLayout);
		wechatPayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(JKApplication.instance(), "686_practice_ad", "微信");


				// A user who is not logged in is sent to login and no order is created; they must
				// tap again afterwards.
				if (LoginUtils.isLogin()) {
					createOrder(PAYMENT_TYPE_WECHAT);
				} else {
					LoginUtils.enterLogin(NoGgPayActivity.this);
				}
			}
		});
		aliPayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.onEvent(JKApplication.instance(), "686_practice_ad", "支付宝");


				if (LoginUtils.isLogin()) {
					createOrder(PAYMENT_TYPE_ALIPAY);
				} else {
					LoginUtils.enterLogin(NoGgPayActivity.this);
				}
			}
		});

		// Runs after the listeners are set, so a tap before the price arrives creates an order but
		// startPay then returns without paying.
		loadData();
	}


	@Override
	protected void onDestroy() {
		// The pay manager is released before the base class tears down the activity.
		payManager.release();
		super.onDestroy();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Every positive click finishes the screen whatever the request code; the only dialog here
		// uses code 1.
		finish();
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}
}
