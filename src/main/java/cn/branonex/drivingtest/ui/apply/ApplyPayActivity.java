/*
 * Checkout screen for a driving-class order. It loads the order, lets the user choose a payment
 * channel, a coupon and optional service packages, shows the amount due and hands the payment to
 * PayManager. enter puts the Order into DataCache and onCreate reads it back. loadOrder then
 * fetches it again from ApiClient, and the response drives initViews and the service list. The
 * amount due lives in needPayAmount: refreshPriceDisplay rebuilds the base price and coupon
 * discount, and updateNeedReallyPay adds the selected packages incrementally using lastPaidAmount.
 * Coupon and service choices made on other screens arrive through doReceive. submitPayment creates
 * a server pay order, and startPayment pays it, broadcasts the outcome locally and closes the
 * screen.
 */
package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.FixedSwipeRefreshLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.apply.PayVPListAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.AppConfig2;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.apply.Coupon;
import cn.branonex.drivingtest.model.apply.Order;
import cn.branonex.drivingtest.model.appointment.ValuePackage;
import cn.branonex.drivingtest.model.wrap.CouponListWrap;
import cn.branonex.drivingtest.model.wrap.OrderWrap;
import cn.branonex.drivingtest.model.wrap.PayOrderWrap;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.valuePackage.ValuePackageDetailActivity;
import cn.branonex.drivingtest.utils.DataCache;
import cn.branonex.drivingtest.utils.DeviceIdUtils2;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.IdCardUtil;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.LaunchHelper;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.TagViewUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.BreakLineViewGroup;
import cn.branonex.drivingtest.widget.SlideSwitch;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.listview.CustomMeasureHeightListView;

import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.model.PayOrder;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ApplyPayActivity extends BaseActionBarActivity implements
        AdapterView.OnItemClickListener, PayVPListAdapter.OnValuePackageSelectedListener {
    /**
     * Key under which enter stores the Order in DataCache, not an Intent extra name. onDestroy
     * removes the entry again.
     */
    static final String EXTRA_ORDER_KEY = "extra_order";
    @Bind(R.id.content_view)
    View contentView;
    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;
    @Bind(R.id.refresh_layout)
    FixedSwipeRefreshLayout refreshLayout;
    @Bind(R.id.apply_class_pay_alipay)
    View typeAlipay;
    @Bind(R.id.apply_class_pay_wechat)
    View typeWechat;
    @Bind(R.id.apply_class_pay_baidu)
    View typeBaidu;
    @Bind(R.id.apply_class_pay_fenqi)
    View typeFenqi;
    @Bind(R.id.apply_class_pay_fenqi_divider)
    View typeFenqiDivider;
    @Bind(R.id.apply_class_pay_desc)
    TextView payDesc;
    @Bind(R.id.apply_class_pay_price)
    TextView payAmount;
    @Bind(R.id.tv_nopass_but_baopei_warn)
    TextView tvNoPassButBaopeiWarn;
    @Bind(R.id.apply_class_pay_go)
    TextView payGo;
    @Bind(R.id.apply_class_pay_coupon)
    TextView couponView;
    @Bind(R.id.apply_class_pay_coupon_container)
    View couponContainer;
    @Bind(R.id.apply_class_pay_coupon_root)
    View couponRoot;
    @Bind(R.id.apply_class_pay_fenqi_tags)
    BreakLineViewGroup tags;

    @Bind(R.id.apply_payback_hint) TextView applyPaybackHint ;
    @Bind(R.id.services_root_view) LinearLayout servicesRootView ;

    @Bind(R.id.iv_icon)
    ImageView headerIvIcon;
    @Bind(R.id.tv_name)
    TextView headerTvName;
    @Bind(R.id.tv_price)
    TextView headerTvPrice;
    @Bind(R.id.tv_originalprice)
    TextView headerTvOriginalprice;
    @Bind(R.id.tagAddName)
    TextView tagAddName;
    @Bind(R.id.order_info_container) RelativeLayout orderInfoContainer;
    @Bind(R.id.tv_downcount) TextView tvDownCount ;
    @Bind(R.id.iv_car_festival)
    ImageView ivCarFestival;
    @Bind(R.id.apply_yuyue_desc)
    TextView applyYuyueDesc;
    @Bind(R.id.mViewSwitch)
    SlideSwitch mViewSwitch;
    @Bind(R.id.apply_yuyue_container) LinearLayout applyYuyueContainer ;
    @Bind(R.id.apply_name_phone) TextView applyNamePhone ;
    @Bind(R.id.apply_class_identify_et) EditText applyClassIdentifyEt ;
    @Bind(R.id.apply_class_pay_identify_container) LinearLayout applyClassPayIdentifyContainer ;
    @Bind(R.id.pay_serves_list) CustomMeasureHeightListView serverList ;
    @Bind(R.id.apply_services_name) TextView applyServicesName ;
    /**
     * Created in onCreate before loadOrder runs, because the order response, the price updates and
     * submitPayment all read its selected ids and total price.
     */
    private PayVPListAdapter payAdapter;
    private PayManager payManager = new PayManager();

    /**
     * Shows at most one decimal and drops a zero fraction. For example, 2900.0 is shown as "2900"
     * and 199.5 stays "199.5".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.#");
    private Order order;
    private String orderId;
    private Coupon coupon;
    /**
     * Amount to be charged, covering the base price, the coupon discount and the selected service
     * packages. startPayment sends it as the PayOrder amount.
     */
    double needPayAmount;
    private boolean couponApplied;
    /**
     * Service package total that is already included in needPayAmount, so that updateNeedReallyPay
     * adds only the change. refreshPriceDisplay resets it to 0 whenever it rebuilds the base
     * amount.
     */
    private float lastPaidAmount;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Sent as is_pay_all. It is -1 until the user moves mViewSwitch, then becomes 0 after open and
     * 1 after close.
     */
    int isPayAll=-1;
    /**
     * Built in onCreate before loadOrder, because refreshCountDown calls start on it as soon as a
     * festival order with a future closing time is shown.
     */
    PayCountDownHelper countDownHelper = null;

    /**
     * Makes the tapped row the only selected payment type. The installment row can be selected
     * only when the order allows installments; tapping it otherwise leaves every row unselected,
     * and submitPayment then falls back to payment type 1. The button label switches between
     * installment and confirm wording. The price is recomputed because an installment payment uses
     * the full total as its base.
     */
    @OnClick({R.id.apply_class_pay_alipay,R.id.apply_class_pay_wechat,R.id.apply_class_pay_baidu,R.id.apply_class_pay_fenqi})
    public void onPayTypeClick(View sender) {
        typeAlipay.setSelected(sender == typeAlipay);
        typeWechat.setSelected(sender == typeWechat);
        typeBaidu.setSelected(sender == typeBaidu);
        if (sender == typeFenqi && order != null && order.getOnInstallment() > 0) {
            typeFenqi.setSelected(true);
            payGo.setText("分期支付");
        } else {
            typeFenqi.setSelected(false);
            payGo.setText("确认支付");
        }
        refreshPriceDisplay();
    }

    /**
     * Opens the coupon list with the current coupon. The chosen coupon comes back through the
     * ACTION_APPLY_COUPON_SELECTED broadcast that doReceive handles.
     */
    @OnClick(R.id.apply_class_pay_coupon_container)
    void onCouponClick() {
        if (order != null) {
            CouponListActivity.enter(this, order.getId(), coupon);
        }
    }

    /**
     * 显示支付金额
     */
    void showPrice(double price) {
        headerTvOriginalprice.setText("");
        // Three layouts: balance owed, deposit only, or full price. In the first two, the text is
        // a three-character label, then the yen sign at index 3, then the amount. From index 3
        // onward the text is bold and blue, with the yen sign drawn at 10dp and the digits from
        // index 4 at 18dp.
        if (order.getNeedBalance() > 0){//必须先尾款
            String priceStr = "尾款：\u00a5" + StringUtils.formatPrice((float) price);
            Spannable priceText = new SpannableString(priceStr);
            priceText.setSpan(new StyleSpan(Typeface.BOLD), 3, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_normal)), 3, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setSpan(new AbsoluteSizeSpan(10, true), 3, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            priceText.setSpan(new AbsoluteSizeSpan(18, true), 4, priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            headerTvPrice.setText(priceText);
        }else if (order.getCanSwitch() < 1 && order.getPayAll() < 1 ){  //预付则显示预付
            String priceStr = "预付 \u00a5" + StringUtils.formatPrice((float) price);
            Spannable priceText = new SpannableString(priceStr);
            priceText.setSpan(new StyleSpan(Typeface.BOLD), 3, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_normal)), 3, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setSpan(new AbsoluteSizeSpan(10, true), 3, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            priceText.setSpan(new AbsoluteSizeSpan(18, true), 4, priceStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            headerTvPrice.setText(priceText);
            headerTvOriginalprice.setText("先抢名额");
        }else{  //全款显示原价
            // Full price shows the original price next to it, left blank when getOrigPrice is 0.
            headerTvOriginalprice.setText(order.getOrigPrice() != 0 ? StringUtils.formatOriginalPrice(order.getOrigPrice()) : "");

            // The int cast truncates, so 3999.9 is shown as ¥3999. Here the yen sign at index 0 is
            // 10dp, the digits are 18dp and only the digits are bold.
            SpannableStringBuilder tvSsb = new SpannableStringBuilder("\u00a5" + (int) price);
            tvSsb.setSpan(new StyleSpan(Typeface.BOLD), 1, tvSsb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_blue));
            tvSsb.setSpan(colorSpan, 0, tvSsb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan sizeSpan_10 = new AbsoluteSizeSpan(10, true);
            tvSsb.setSpan(sizeSpan_10, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan sizeSpan_18 = new AbsoluteSizeSpan(18, true);
            tvSsb.setSpan(sizeSpan_18, 1, tvSsb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            headerTvPrice.setText(tvSsb);
        }
    }

    /**
     * Rebuilds needPayAmount from scratch in three steps: base price, then coupon, then service
     * packages through updateNeedReallyPay. The base is the remaining balance when one is owed,
     * the full total for installments, the first payment when the switch is visible and open, and
     * getClassDisplayPayMoney otherwise. Resetting lastPaidAmount to 0 first makes
     * updateNeedReallyPay add the whole package total again rather than just a difference.
     */
    void refreshPriceDisplay() {
        lastPaidAmount = 0;
        if (order.getNeedBalance() > 0)
            needPayAmount = order.getTotalFee()-order.getFirstPayFee();
        else if (typeFenqi.isSelected())    // 分期移动金额为总金额
            needPayAmount = order.getTotalFee();
        else if (mViewSwitch.getVisibility() == View.VISIBLE  &&  mViewSwitch.isOpen())
            needPayAmount =order.getFirstPayFee();
        else
            needPayAmount = getClassDisplayPayMoney();

        // A maximum coupon value of 0 disables the coupon row and leaves the amount undiscounted.
        if(order.getMaxCouponMoney()==0){
            couponView.setText("该班型不能使用现金券");
            couponView.setTextColor(getResources().getColor(R.color.font_gray));
            couponContainer.setEnabled(false);
        }else{
            if (coupon != null) {
                // A type 2 coupon only shows its title and takes nothing off the amount.
                if(coupon.getType()==2){
                    payDesc.setVisibility(View.GONE);
                    couponView.setText(coupon.getTitle());
                }else{
                    double couponMoney = coupon.getMoney();
                    double maxCoupon=order.getMaxCouponMoney();
                    if (couponMoney > maxCoupon) {
                        //使用最大的可优惠金额
                        couponMoney = maxCoupon;
                    }
                    //优惠券可用
                    needPayAmount -= couponMoney;
                    // The discount is capped at getMaxCouponMoney, and the amount never falls
                    // below 1. For example, base 3000 with a 200 coupon and a cap of 100 gives
                    // 2900, while base 50 with the same coupon gives max(1, -50) = 1.
                    needPayAmount = Math.max(1, needPayAmount);
                    if (couponMoney > 0) {
                        //设置优惠券
                        String money = priceFormat.format(couponMoney);
                        // Index 3 is the last character of the four-character label, so that
                        // character and the amount after it are coloured blue.
                        Spannable couponText = new SpannableString("现金券减" + money);
                        couponText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_normal)), 3, couponText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        payDesc.setText(couponText);
                        payDesc.setVisibility(View.VISIBLE);
                        couponView.setTextColor(getResources().getColor(R.color.app_red));
                        couponView.setText("立减" + money + "元");
                    } else {
                        payDesc.setVisibility(View.GONE);
                    }
                }
            } else {
                //优惠券不存在
                payDesc.setVisibility(View.GONE);
                couponView.setText("暂无可用优惠券");
                couponView.setTextColor(getResources().getColor(R.color.font_gray));
            }

        }
        updateNeedReallyPay();
    }

    /**
     * Fetches the order by orderId even though onCreate already holds a cached copy. The fetched
     * order replaces the field and drives all view setup. Does nothing when orderId is empty.
     */
    private void loadOrder() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        ApiClient.getInstance().getOrder(orderId).enqueue(new Callback<OrderWrap>() {
            @Override
            public void onFailure(Call<OrderWrap> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                // If no order has been loaded yet, the failure shows an error page; otherwise only
                // a toast appears and the current content stays on screen.
                if (order == null) {
                    tipsView.showError("获取订单失败");
                } else {
                    ToastUtils2.show(getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(Call<OrderWrap> call, Response<OrderWrap> response) {
                refreshLayout.setRefreshing(false);
                // Skips all view work once the activity is closing.
                if (isFinishing()){
                    return;
                }
                tipsView.hide();
                if (response.body() != null && response.body().getData() != null) {
                    order = response.body().getData();
                    contentView.setVisibility(View.VISIBLE);
                    orderInfoContainer.setVisibility(View.VISIBLE);
                    initViews();
                    if (order.getServices() != null && order.getServices().size() > 0) {
                        // 如果有服务包显示服务
                        if (order.getInsuranceStatus() != 0) {
                            servicesRootView.setVisibility(View.VISIBLE);
                            applyServicesName.setText(order.getServices().get(0).getName());
                            applyPaybackHint.setText(order.getInsuranceStatus() ==1 ?order.getTel()+" 已购买过该服务" :order.getTel()+ " 已开通该服务");
                            serverList.setVisibility(View.GONE);
                        } else {
                            // Otherwise, packages already marked checked are removed from the list
                            // returned by order.getServices() before the list goes to the adapter.
                            // When any remain, the package with the id of getServices().get(0) is
                            // preselected.
                            List<ValuePackage> serverListData = order.getServices();
                            Iterator<ValuePackage> iterator = serverListData.iterator();
                            while (iterator.hasNext()) {
                                ValuePackage valuePackage = iterator.next();
                                if (valuePackage.isChecked()) {
                                    iterator.remove();
                                }
                            }
                            serverList.setVisibility(View.VISIBLE);
                            payAdapter.setContents(serverListData);
                            serverList.setAdapter(payAdapter);
                            refreshLayout.setVisibility(View.VISIBLE);
                            if (serverListData.size() > 0) {
                                serverList.setVisibility(View.VISIBLE);
                                ValuePackage vpkg = order.getServices().get(0);
                                payAdapter.selectById(vpkg.getId());
                            } else {
                                serverList.setVisibility(View.GONE);
                            }

                            // Adds the preselected packages to needPayAmount, since initViews
                            // priced the order before the adapter had any contents.
                            updateNeedReallyPay();
                        }
                    } else {
                        serverList.setVisibility(View.GONE);
                    }
                    // Runs after the package selection so the ID field's visibility reflects
                    // whether any package is selected.
                    setIdentifyVisible();
                } else {
                    refreshLayout.setRefreshing(false);
                    //显示错误信息
                    tipsView.showError(response.body() != null ? response.body().getMessage() : "获取订单失败");
                }
            }
        });
    }

    /**
     * Shows the warning text only when the package listener reports a checked state.
     */
    private void setWarningVisible(boolean isSet){
        if(isSet){
            tvNoPassButBaopeiWarn.setVisibility(View.VISIBLE);
        }else{
            tvNoPassButBaopeiWarn.setVisibility(View.GONE);
        }
    }

    /**
     * The Order travels through DataCache rather than the Intent. onCreate reads it back under
     * EXTRA_ORDER_KEY and finishes if the entry is gone.
     */
    public static void enter(Context context, Order order) {
        Intent intent = new Intent(context, ApplyPayActivity.class);
        DataCache.getInstance().put(EXTRA_ORDER_KEY, order);
        context.startActivity(intent);
    }

    /**
     * A selected coupon replaces the current one and the price is recomputed; a missing coupon
     * extra is ignored. A service checked on the package detail screen is selected in the adapter,
     * and then the amount and the ID field are updated.
     */
    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent != null) {
            if ("cn.branonex.drivingtest.ACTION_APPLY_COUPON_SELECTED".equals(intent.getAction())) {
                Coupon coupon = intent.getParcelableExtra("coupon");
                if (coupon != null) {
                    this.coupon = coupon;
                    refreshPriceDisplay();
                }
            }
            if ("cn.branonex.drivingtest.ACTION_CHECKED_SERVICE_ACTION".equals(intent.getAction())) {
                String id = intent.getStringExtra(ValuePackageDetailActivity.EXTRA_SERVICE_ID);
                payAdapter.selectById(id);
                updateNeedReallyPay();
                setIdentifyVisible() ;
            }
        }
    }

    /**
     * Adds to the filter the two actions that doReceive handles.
     */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("cn.branonex.drivingtest.ACTION_APPLY_COUPON_SELECTED");
        filter.addAction("cn.branonex.drivingtest.ACTION_CHECKED_SERVICE_ACTION");
        return true;
    }

    /**
     * 填充数据
     */
    void fillViews() {
        if (order.getFeeType() == 1) {
            headerIvIcon.setImageResource(R.drawable.hlwjx_classtype_icon3);
        } else {
            switch (order.getClassType()) {
                case 1:
                    headerIvIcon.setImageResource(R.drawable.hlwjx_classtype_icon2);
                    break;
                case 2:
                    headerIvIcon.setImageResource(R.drawable.hlwjx_classtype_icon1);
                    break;
                case 3:
                    headerIvIcon.setImageResource(R.drawable.hlwjx_classtype_icon4);
                    break;
                default:
                    headerIvIcon.setImageResource(R.drawable.hlwjx_classtype_icon4);
                    break;
            }
        }
        headerIvIcon.setImageResource(R.drawable.school_icon_class_type);

        headerTvName.setText(StringUtils.formatClassTitle(order.getClassName(), order.getCertTypeDetail()));
        tagAddName.setText(order.getSchoolName() );

        // When a balance is owed, the coupon row is hidden. Otherwise the deposit offer is shown
        // only when getCanSwitch is 1, using getFirstPayFee formatted by priceFormat, e.g. 500.0
        // becomes 500.
        if (order.getNeedBalance() > 0){
            couponRoot.setVisibility(View.GONE);
        }else{
            if (order.getCanSwitch() == 1) {
                String amount = priceFormat.format(order.getFirstPayFee());
                applyYuyueContainer.setVisibility(View.VISIBLE);
                applyYuyueDesc.setText("预付" + amount + "元先抢名额");
            } else {
                applyYuyueContainer.setVisibility(View.GONE);
                order.getPayAll();
            }
            couponRoot.setVisibility(View.VISIBLE);
        }

        showPrice(getClassDisplayPayMoney());
        // The installment row and its divider are shown or hidden together, depending on whether
        // the order allows installments.
        if (order.getOnInstallment() > 0) {
            typeFenqi.setVisibility(View.VISIBLE);
            typeFenqiDivider.setVisibility(View.VISIBLE);
        } else {
            typeFenqi.setVisibility(View.GONE);
            typeFenqiDivider.setVisibility(View.GONE);
        }

        TagViewUtils.setTags(tags, order.getCommonTags());
        // Festival orders show the festival icon from getFestival_icon, with label_xueche passed
        // as the fallback image.
        if (order.getXueCheFestival() == 1) {
                ivCarFestival.setVisibility(View.VISIBLE);
                ImageLoader2.display(order.getFestival_icon(), ivCarFestival, true, true, R.drawable.label_xueche, null);
        } else {
                ivCarFestival.setVisibility(View.GONE);
        }
        refreshCountDown();
    }

    /**
     * Order matters here. fillViews sets visibility, onPayTypeClick(typeAlipay) selects the
     * default channel and prices once, and refreshPriceDisplay prices again. Coupons are fetched
     * only when no balance is owed, and their arrival triggers another repricing.
     */
    private void initViews() {
        fillViews();
        onPayTypeClick(typeAlipay);
        refreshPriceDisplay();
        if (order.getNeedBalance() <= 0)    // 无需补尾款时加载可用优惠券
            loadCoupon();
    }

    /**
     * Compares the close time with the clock in seconds. A close time 900 seconds ahead starts the
     * countdown at 900, while a past close time shows the cancelled text and disables the pay
     * button. The countdown line is visible only for festival orders with a positive close time.
     * onResume calls this again after onPause has paused the helper.
     */
    private void refreshCountDown() {
        if (order != null && order.getXueCheFestival() == 1 && order.getCloseTime() > 0) {
            long ctInSec = System.currentTimeMillis() / 1000;
            if (order.getCloseTime() > ctInSec) {
                countDownHelper.start((int) (order.getCloseTime() - ctInSec));
            } else {
                tvDownCount.setText("订单已取消");
                payGo.setEnabled(false);
            }
            tvDownCount.setVisibility(View.VISIBLE);
        } else {
            tvDownCount.setVisibility(View.GONE);
        }
    }

    /**
     * Skipped when the order allows no coupon. For a non-empty list, Coupon.getRecommend picks the
     * coupon and the price is recomputed. Failures and empty lists leave the current coupon as it
     * was.
     */
    private void loadCoupon() {
        if (order.getMaxCouponMoney() == 0){
            return;
        }
        ApiClient.getInstance().getCoupons(order.getId()).enqueue(new Callback<CouponListWrap>() {
            @Override
            public void onResponse(Call<CouponListWrap> call, Response<CouponListWrap> response) {
                if (response != null && response.body() != null && response.body().getData()!=null && response.body().getData().size()>0) {
                    coupon = Coupon.getRecommend(response.body().getData());
                    couponApplied = true;
                    refreshPriceDisplay();
                }
            }

            @Override
            public void onFailure(Call<CouponListWrap> call, Throwable t) {
            }
        });
    }


    /**
     * Checks the ID number only while its field is visible. It then maps the selected row to a
     * payment type code and channel: 4 with BAIDU, 2 with WECHAT, 6 with FENQILE, and 1 with
     * ALIPAY when none of those is selected. The server replies with a serial number that
     * startPayment uses, and the loading dialog is dismissed on both callback paths.
     */
    void submitPayment() {
        if (order == null)
            return;

        String idNo = "";
        if (applyClassPayIdentifyContainer.getVisibility() == View.VISIBLE) {
            idNo = applyClassIdentifyEt.getText().toString().trim();
            if (!IdCardUtil.isValid(idNo)) {
                ToastUtils2.show("请填写正确的身份证号");
                return;
            }
        }
        showLoadingDialog();
        int paymentType = 1;
        PayChannel payChannel = PayChannel.ALIPAY;
        if (typeBaidu.isSelected()) {
            paymentType = 4;
            payChannel = PayChannel.BAIDU;
        } else if (typeWechat.isSelected()) {
            paymentType = 2;
            payChannel = PayChannel.WECHAT;
        } else if (typeFenqi.isSelected()) {
            paymentType = 6;
            payChannel = PayChannel.FENQILE;
        }

        // Selected package ids are joined with commas, so ids 12 and 15 become "12,15". With no
        // selection the parameter is an empty string.
        String serviceIds = "";
        if (payAdapter.getSelectedIds().size() > 0) {
            serviceIds = TextUtils.join(",", payAdapter.getSelectedIds());
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("payment_type", paymentType);
        params.put("is_pay_all", isPayAll);
        params.put("service_ids", serviceIds);
        // id_number is sent only when the ID field was visible and held a valid number.
        if (!TextUtils.isEmpty(idNo)) {
            params.put("id_number", idNo);
        }
        params.put("order_id", order != null ? order.getId() : "");
        params.put("coupon_id", coupon != null ? coupon.getId() : "");

        String packageName = JKApplication.instance().getPackageName();
        // packagename is added only when the running package differs from AppConfig2.PACKAGE_NAME.
        if(!AppConfig2.PACKAGE_NAME.equals(packageName)){
            params.put("packagename",packageName);
        }

        // payChannel is reassigned above, so the anonymous callback cannot capture it; this
        // unchanged copy can be captured.
        PayChannel channel = payChannel;
        ApiClient.getInstance().createPayOrder(params).enqueue(new Callback<PayOrderWrap>() {
            @Override
            public void onFailure(Call<PayOrderWrap> call, Throwable t) {
                ToastUtils2.show(getString(R.string.network_error));
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call<PayOrderWrap> call, Response<PayOrderWrap> response) {
                // With no body or no data, the toast shows the server message when a body exists,
                // or the network error text otherwise.
                if (response == null || response.body() == null || response.body().getData() == null) {
                    ToastUtils2.show(response != null && response.body() != null ? response.body().getMsg() : getString(R.string.network_error));
                } else {
                    PayOrderWrap.PayOrderData data = response.body().getData();
                    startPayment(data.getSerialNumber(), channel);
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The amount is needPayAmount turned into text by string concatenation, so 2900.0 is sent as
     * "2900.0" rather than through priceFormat.
     */
    void startPayment(String serialNumber, final PayChannel channel) {
        PayOrder payOrder = new PayOrder();
        payOrder.setAmount("" + needPayAmount);
        payOrder.setOrderNo(serialNumber);
        payOrder.setUserToken(AppPrefs.getUserPref().getAcToken());
        payOrder.setDeviceId(DeviceIdUtils2.getInstance(JKApplication.instance()).getDeviceId().toString());
        payOrder.setSupportWallet(true);
        payOrder.setSupportInstallment(true);
        payOrder.setSupportAuth(true);

        payManager.pay(this, channel, payOrder, new PayCallback() {
            @Override
            public void onComplete() {
                LogUtils2.log("Pay onComplete...");
                LaunchHelper.setPaidFlag(true);
                // On success, the order detail opens before the broadcasts go out. The balance
                // flag is cleared before the order is attached, so receivers get an order that
                // shows no balance owed.
                OrderDetailActivity.enter(ApplyPayActivity.this, order.getId(), true,true);

                localBroadcastManager.sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_APPLY_ORDER_PAYED"));
                Intent intent = new Intent("cn.branonex.drivingtest.ACTION_APPLY_ORDER_STATUS_CHANGED");
                if (order.getNeedBalance() > 0){
                    order.setNeedBalance(0);
                }
                intent.putExtra("order", order);
                localBroadcastManager.sendBroadcast(intent);
                finish();
            }

            @Override
            public void onChannelSwitched(PayChannel channel) {
            }

            @Override
            public void onPending() {
            }

            @Override
            public void onCancel() {
                LogUtils2.log("Pay onCancel...");
                //分期乐取消支付时回到订单详情
                if (channel == PayChannel.FENQILE) {
                    OrderDetailActivity.enter(ApplyPayActivity.this, order.getId(), true);
                    localBroadcastManager.sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_APPLY_ORDER_PAY_FAILED"));
                    finish();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils2.log("Pay onError...");
                ToastUtils2.show("支付失败：" + errCode + "," + errMsg);
                // Failures go to order detail for FENQILE and to ApplyFailedActivity for every
                // other channel. Both paths broadcast the failure and the order, then close this
                // screen.
                if (channel == PayChannel.FENQILE) {
                    OrderDetailActivity.enter(ApplyPayActivity.this, order.getId(), true);
                } else {
                    ApplyFailedActivity.enter(ApplyPayActivity.this, order);
                }

                localBroadcastManager.sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_APPLY_ORDER_PAY_FAILED"));
                Intent intent = new Intent("cn.branonex.drivingtest.ACTION_APPLY_ORDER_STATUS_CHANGED");
                intent.putExtra("order", order);
                localBroadcastManager.sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * Uses the same three cases as showPrice: the remaining balance, the first payment when the
     * order can neither switch nor pay in full, and the total otherwise. Returns 0 while the order
     * or the bound views are missing.
     */
    public double getClassDisplayPayMoney() {
        //view还没有渲染好时这里会为空
        if (order == null || mViewSwitch == null){
            return 0;
        }
        if (order.getNeedBalance() > 0){
            return order.getTotalFee() - order.getFirstPayFee();
        }else{
            if (order.getCanSwitch() < 1 && order.getPayAll() < 1 ){
                return order.getFirstPayFee();
            }else{
                return order.getTotalFee();
            }
        }
    }

    /**
     * True only when an order exists and no balance is owed.
     */
    public boolean isFirstPay(){
        if (order == null){
            return false;
        }
        return order.getNeedBalance() <= 0;
    }

    @OnClick(R.id.apply_class_pay_go)
    public void onPayGoClick() {
        submitPayment();
    }

    /**
     * Pauses the countdown while the screen is hidden; onResume restarts it through
     * refreshCountDown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (countDownHelper != null) {
            countDownHelper.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCountDown();
    }


    /**
     * Adds only the change in the package total since the last call, then rounds to cents. For
     * example, needPayAmount 2900 with lastPaidAmount 0 and a 199 total becomes 3099; deselecting
     * later gives -199 and returns it to 2900. In the label, index 4 is the yen sign, which is
     * drawn at 12dp, and it and the amount are blue.
     */
    public void updateNeedReallyPay() {
        double money = (double) payAdapter.getTotalPrice() - lastPaidAmount;
        needPayAmount = Math.round((needPayAmount + money) * 100) / 100.0;
        lastPaidAmount = payAdapter.getTotalPrice();

        SpannableString text = new SpannableString("待支付：\u00a5" + priceFormat.format(needPayAmount));
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_normal)), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(12, true), 4, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        payAmount.setText(text);
    }

    /**
     * 选中预定项回调方法
     */
    @Override
    public void onValuePackageSelected(boolean check) {
        // A package change adjusts the amount by the difference, may show or hide the ID field,
        // and shows the warning only when check is true.
        updateNeedReallyPay();
        setIdentifyVisible();
        setWarningVisible(check);
    }

    /**
     * 根据选中的预定项和参数判断身份证号码是否显示
     */
    public void setIdentifyVisible() {
        // The hint depends on getWuhanMode. The name and phone line is refreshed on every call.
        if (order.getWuhanMode() == 1){
            applyClassIdentifyEt.setHint("车管所备案所需");
        }else{
            applyClassIdentifyEt.setHint("服务登记所需");
        }

        applyNamePhone.setText(order.getName() + " " + order.getTel());
        // When the order requires an ID, the field is always shown and prefilled with any stored
        // ID number.
        if (order.getNeedIdNum() == 1) {
            if (!TextUtils.isEmpty(order.getIdNumber())) {
                applyClassIdentifyEt.setText(order.getIdNumber());
            }
            applyClassPayIdentifyContainer.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the field appears only while at least one package is selected, and its
            // hint is then always the service registration text.
            if (payAdapter.getSelectedIds().size() > 0) {
                applyClassPayIdentifyContainer.setVisibility(View.VISIBLE);
                applyClassIdentifyEt.setHint("服务登记所需");

                if (!TextUtils.isEmpty(order.getIdNumber())) {
                    applyClassIdentifyEt.setText(order.getIdNumber());
                }
            } else {
                applyClassPayIdentifyContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击事件：服务名称
     */
    @OnClick(R.id.apply_services_name)
    public void onClick() {
        // For a nonzero insurance status, insurance type 1 or 2 opens the matching URL with the
        // user's ac_token appended as a query parameter. Every other case opens the detail page of
        // the first service package, which needs getServices to be non-empty.
        if (order == null) {
            return;
        }
        if(order.getInsuranceStatus() != 0){
            if(order.getInsuranceType()==1){
                // 加保服务跳页面
                String url =  order.getAddServiceUrl() + "?ac_token=" + getUserPref().getAcToken() ;
                WebActivity.enter(mContext, url);
                return;
            }else if(order.getInsuranceType()==2){
                // 保险信息
                String url = order.getInsuranceSaleUrl()+ "?ac_token=" + getUserPref().getAcToken();
                WebActivity.enter(mContext, url);
                return;
            }
        }
        ValuePackageDetailActivity.enter(mContext, orderId, order.getServices().get(0).getId(), 1);
    }

    /**
     * Setup order matters. Views are bound before anything touches them, and the cached order is
     * read before payAdapter and countDownHelper are created. loadOrder comes last, because its
     * response uses both of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_pay);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.confirm_to_pay);

        // Finishes right away when the cache holds no order under EXTRA_ORDER_KEY.
        order = (Order) DataCache.getInstance().get(EXTRA_ORDER_KEY);
        if (order == null) {
            finish();
            return;
        }
        orderId = order.getId();
        serverList.setOnItemClickListener(this);
        payAdapter = new PayVPListAdapter(this);
        payAdapter.setOnValuePackageSelectedListener(this);
        payAdapter.setOrderId(orderId);
        //埋点统计
        CityInfo cityInfo = JKApplication.instance().getCityInfo();

        String cityName = "";
        if (cityInfo != null) {
            cityName = cityInfo.getCityName();
        }
        // getCityName can return null, so the tracking label falls back to an empty city name.
        if (cityName == null) {
            cityName = "";
        }
        EventTracker.track(JKApplication.instance(), "600_bm_pay", cityName + "-支付");

        localBroadcastManager = LocalBroadcastManager.getInstance(JKApplication.instance());

        // Pull-to-refresh is turned off for this screen.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        // Closing the switch sets isPayAll to 1 and opening it sets 0. Both then redraw the header
        // price and rebuild the amount due, but only once an order is present.
        mViewSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void close() {
                if (order != null) {
                    isPayAll=1;
                    showPrice(getClassDisplayPayMoney());
                    refreshPriceDisplay();
                    EventTracker.track(JKApplication.instance(), "668_pay_switch", "预付-关");
                }
            }

            @Override
            public void open() {
                if (order != null) {
                    isPayAll=0;
                    showPrice(getClassDisplayPayMoney());
                    refreshPriceDisplay();
                    EventTracker.track(JKApplication.instance(), "668_pay_switch", "预付-开");
                }
            }
        });
        countDownHelper = new PayCountDownHelper(tvDownCount,payGo);
        loadOrder();

        // A stored test-server preference switches PayManager to its test server with debugging
        // on.
        if (AppPrefs.getInstance().getBoolean("pref_use_test_server", false)) {
            payManager.setUseTestServer(true);
            payManager.setDebugEnabled(true);
        }
    }

    @OnClick(R.id.apply_class_pay_help)
    void onHelp() {
        WebActivity.enter(this, "http://help.example/url/pKX2Wc", 4);
    }

    /**
     * Cancels the countdown and drops the cached order before the base class runs its teardown.
     * payManager is released after that.
     */
    @Override
    protected void onDestroy() {
        if (countDownHelper != null){
            countDownHelper.cancel();
        }
        DataCache.getInstance().remove(EXTRA_ORDER_KEY);
        super.onDestroy();
        payManager.release();
    }

    /**
     * Clicking a list row toggles that package's selection in the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ValuePackage pkg = payAdapter.getItem(position);
        payAdapter.toggleValuePackage(pkg);
    }

}
