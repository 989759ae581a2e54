/*
 * Shows a confirm-and-pay screen for one service order and runs the payment in two stages. enter
 * puts a ServicePayInfo and a from-appointment flag into the Intent, and onCreate reads them to
 * fill the header, the prices and the optional ID-number section, then preselects a channel.
 * Tapping pay checks the ID number when one is needed, asks the server through ApiClient to create
 * a pay order for the chosen channel, and on success passes the returned serial number to
 * PayManager in startPay. On completion it refreshes the app status, sends two local broadcasts,
 * may open a follow-up web page, and finishes. payManager is released in onDestroy.
 */
package cn.branonex.drivingtest.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;


import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.pay.PayOrderResponse;
import cn.branonex.drivingtest.model.pay.ServicePayInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.DeviceIdUtils2;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.IdCardUtil;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.model.PayOrder;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonPayActivity extends BaseActionBarActivity {
    final static String extraPayInfo = "extra_pay_info";
    final static String extraOrder = "extra_order";
    final static String extraIsfromAppoint = "extra_isfrom_appoint";

    @Bind(R.id.apply_class_pay_alipay)
    View typeAlipay;
    @Bind(R.id.apply_class_pay_wechat)
    View typeWechat;
    @Bind(R.id.apply_class_pay_baidu)
    View typeBaidu;
    @Bind(R.id.apply_value_package_name)
    TextView headerName;
    @Bind(R.id.apply_pay_amount)
    TextView headerAmount;
    @Bind(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @Bind(R.id.apply_pay_price)
    TextView toPayView;
    @Bind(R.id.apply_pay_go)
    TextView payGo;
    @Bind(R.id.apply_value_package_desc)
    TextView applyValuePackageDesc;
    @Bind(R.id.apply_name_phone)
    TextView applyNamePhone;
    @Bind(R.id.apply_class_identify_et)
    EditText applyClassIdentifyEt;
    @Bind(R.id.apply_class_pay_identify_container)
    LinearLayout applyClassPayIdentifyContainer;
    /**
     * One PayManager per screen. onCreate may switch it to the test server, and onDestroy releases
     * it.
     */
    PayManager payManager = new PayManager();
    ServicePayInfo payInfo;
    /**
     * Copied from payInfo.getId() in onCreate and sent to the server as the order to pay for.
     */
    String orderId;
    /**
     * When true, onCreate skips the purchase event and requestPayOrder skips the ID-number check.
     */
    boolean fromAppoint;

    /**
     * Defaults fromAppoint to false, so the purchase event is logged and the ID-number check
     * applies.
     */
    public static void enter(Context context, ServicePayInfo payInfo) {
        enter(context, payInfo, false);
    }

    public static void enter(Context context, ServicePayInfo payInfo, boolean fromAppoint) {
        Intent intent = new Intent(context, CommonPayActivity.class);
        intent.putExtra(extraPayInfo, payInfo);
        intent.putExtra(extraIsfromAppoint, fromAppoint);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_value_package);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.confirm_to_pay);

        // If the pay-info extra is missing, the screen closes before any code that depends on
        // payInfo runs.
        payInfo = getIntent().getParcelableExtra(extraPayInfo);
        fromAppoint = getIntent().getBooleanExtra(extraIsfromAppoint,false);
        applyClassIdentifyEt.setHint("服务登记所需");
        if (payInfo == null) {
            finish();
            return;
        }

        orderId = payInfo.getId();
        // The test-server preference puts PayManager on its test environment with debug output
        // turned on.
        if (AppPrefs.getCommonPrefs().getBoolean("pref_use_test_server", false)) {
            payManager.setTestServer(true);
            payManager.setDebug(true);
        }

        if (!TextUtils.isEmpty(payInfo.getName())) {
            headerName.setText(payInfo.getName());

        }

        if (!TextUtils.isEmpty(payInfo.getDesc())) {
            applyValuePackageDesc.setVisibility(View.VISIBLE);
            applyValuePackageDesc.setText(payInfo.getDesc());
        }

        // A needIdNum of 1 shows the name, phone and ID-number section, prefilled with any ID
        // number already on payInfo. Any other value hides the section.
        if (payInfo.getNeedIdNum()==1){
            applyNamePhone.setText(AppPrefs.getUserPrefs().getUserInfo().getNick()+" "+ AppPrefs.getUserPrefs().getUserInfo().getPhone());
            if(!TextUtils.isEmpty(payInfo.getIdNum())){
                applyClassIdentifyEt.setText(payInfo.getIdNum());
            }
            applyClassPayIdentifyContainer.setVisibility(View.VISIBLE);
        }else{
            applyClassPayIdentifyContainer.setVisibility(View.GONE);
        }

        // amountStr sizes the coloured span. For example, if amountStr is "99.0", the text
        // "待支付¥99.0" has length 8. The span then runs from 8-4-1=3 to 8, so the currency sign is
        // coloured as well as the amount.
        String amountStr = payInfo.getTotalMoney() + "";
        headerAmount.setText(StringUtils.formatMoney(payInfo.getTotalMoney()));
        // The original price is shown only when it is positive; otherwise the view is blanked.
        tvOriginalPrice.setText(payInfo.getOriginalPrice() > 0 ? StringUtils.formatOriginalPrice(payInfo.getOriginalPrice()) : "");
        SpannableStringBuilder ssb = new SpannableStringBuilder("待支付¥" + amountStr);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_normal)), ssb.length() - amountStr.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toPayView.setText(ssb);

        // Selecting the first channel up front means one channel is already selected before pay is
        // tapped.
        onPayTypeClick(typeAlipay);

        if(!fromAppoint){
            EventTracker.onEvent(JKApplication.instance(), "670_order_attach", "单独购买-" + payInfo.getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payManager.release();
    }


    @OnClick(R.id.apply_pay_help)
    void onHelp() {
        WebActivity.enter(this, "http://shortlink.example/url/pKX2Wc", 4);
    }

    @OnClick(R.id.apply_pay_go)
    public void onPayGoClick() {
        LogUtils2.debug("Prepare pay, Order Id: " + orderId);
        requestPayOrder();
    }

    /**
     * Each channel's selected state is true only for the clicked view, so the three behave as a
     * single-choice group. requestPayOrder reads these states.
     */
    @OnClick({R.id.apply_class_pay_alipay, R.id.apply_class_pay_wechat, R.id.apply_class_pay_baidu})
    public void onPayTypeClick(View v) {
        typeAlipay.setSelected(v == typeAlipay);
        typeWechat.setSelected(v == typeWechat);
        typeBaidu.setSelected(v == typeBaidu);
    }

    /**
     * Runs only after the server has returned a serial number. The price comes from
     * payInfo.getPrice(), not the total money shown in the header. The order also carries the user
     * token and the device UUID.
     */
    void startPay(String sn, final PayChannel payChannel) {
        PayOrder payOrder = new PayOrder();
        payOrder.setPrice(payInfo.getPrice() + "");
        payOrder.setSerialNumber(sn);
        payOrder.setToken(AppPrefs.getUserPrefs().getToken());
        payOrder.setDeviceId(DeviceIdUtils2.getInstance(JKApplication.instance()).getDeviceUuid().toString());
        payOrder.setShowLoading(true);
        payOrder.setShowResult(true);

        payOrder.setUseCoupon(true);

        payManager.pay(this, payChannel, payOrder, new PayCallback() {
            @Override
            public void onChannelSelected(PayChannel payChannel) {

            }

            @Override
            public void onStart() {

            }

            // The order-status and pay-success broadcasts let other screens refresh. If there is
            // an add-service URL, its web page opens before this screen finishes.
            @Override
            public void onComplete() {
                LogUtils2.debug("Pay onComplete...");

                JKApplication.instance().refreshMyStatus();

                localBroadcastManager.sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_APPLY_ORDER_STATUS_CHANGED"));

                localBroadcastManager.sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_COMMON_PAY_SUCCESS"));

                if (!TextUtils.isEmpty(payInfo.getAddServiceUrl())) {
                    WebActivity.enter(CommonPayActivity.this, payInfo.getAddServiceUrl());
                }
                finish();
            }

            // On an error the screen only shows a toast and stays open, so the user can tap pay
            // again.
            @Override
            public void onError(int errCode, String message) {
                LogUtils2.error("Pay onError...");
                ToastUtils2.show("支付失败：" + errCode + "," + message);
            }

            @Override
            public void onCancel() {
                LogUtils2.debug("Pay onCancel...");
            }
        });
    }

    void requestPayOrder() {

        // id_number stays empty when no check is needed, and that empty string is still sent to
        // the server.
        String id_number = "";
        if (!fromAppoint && payInfo.getNeedIdNum() == 1) {
            id_number = applyClassIdentifyEt.getText().toString().trim();
            // Empty or invalid input stops here, before the loading dialog is shown, so there is
            // no dialog to dismiss.
            if (TextUtils.isEmpty(id_number)||!IdCardUtil.isValid(id_number)) {
                ToastUtils2.show("请正确填写身份证号！");
                return;
            }
        }


        showLoadingDialog();
        // pay type codes sent to the server: 1 Alipay, 2 WeChat, 4 Baidu
        int payType = 1;

        // ALIPAY is the default. BAIDU is tested before WECHAT, although onPayTypeClick keeps only
        // one of them selected.
        PayChannel payChannel = PayChannel.ALIPAY;
        if (typeBaidu.isSelected()) {
            payType = 4;
            payChannel = PayChannel.BAIDU;
        } else if (typeWechat.isSelected()) {
            payType = 2;
            payChannel = PayChannel.WECHAT;
        }
        Call<PayOrderResponse> call = ApiClient.getApi().createPayOrder(orderId, id_number, payType);
        // A final copy, because the anonymous callback below needs it.
        final PayChannel finalPayChannel = payChannel;

        call.enqueue(new Callback<PayOrderResponse>() {
            @Override
            public void onFailure(Call<PayOrderResponse> call, Throwable t) {
                ToastUtils2.show(getString(R.string.network_error));
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call<PayOrderResponse> call, Response<PayOrderResponse> response) {
                // If the screen is already finishing, the response is dropped and startPay never
                // runs.
                if (isFinishing()) return;

                // A body that carries data starts the payment; otherwise the server's message is
                // shown in a toast.
                if (response != null && response.body().getData() != null) {
                    PayOrderResponse.PayOrderData data = response.body().getData();

                    startPay(data.getSerialNumber(), finalPayChannel);
                } else {
                    ToastUtils2.show(response.body().getMsg());
                }

                // The dialog is dismissed in both branches, right after startPay has handed the
                // order to PayManager.
                dismissLoadingDialog();
            }
        });
    }
}
