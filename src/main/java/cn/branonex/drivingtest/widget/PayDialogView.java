/*
 * Shows a payment panel for a course. It lists the course's products and, for car type 1, an extra
 * theory VIP bundle. The user can apply either a coupon or a discount code, and the panel then
 * creates an order and starts payment. setCourseInfo binds the data. Picking a product or the
 * bundle sets totalPrice and productId, and the coupon and code toggles set couponSelectionMode
 * and currentDiscount, which the shown total subtracts. A pay button runs createOrder, which posts
 * a Retrofit request and passes the returned serial number to startPay. After a successful
 * payment, PayStatusPoller runs are posted on the view's handler until PayStatusCallback sees VIP
 * status. setCourseTye must run before setCourseInfo and before paying, because both read
 * courseType.
 */
package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.VipProductAdapter;
import cn.branonex.drivingtest.adapter.PayAllVipAdapter;
import cn.branonex.drivingtest.adapter.apply.BannerPagerAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.AppConfig2;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.CheckCouponCode;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.forum.TopicBanner;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.vip.JsonVipOrder;
import cn.branonex.drivingtest.model.vip.LinkOperateInfo;
import cn.branonex.drivingtest.model.vip.ProductListModel;
import cn.branonex.drivingtest.model.vip.RecommendVipkcInfo;
import cn.branonex.drivingtest.model.vip.RefereeModel;
import cn.branonex.drivingtest.model.vip.VipCourseCourseInfo;
import cn.branonex.drivingtest.model.vip.VipOrder;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.vip.MyRefereeActivity;
import cn.branonex.drivingtest.utils.BannerLoopHelper;
import cn.branonex.drivingtest.utils.DeviceIdUtils2;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.SourceUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.model.PayOrder;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayManager;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import org.jetbrains.annotations.NotNull;

import retrofit2.Callback;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialogView extends LinearLayout implements VipProductAdapter.OnProductSelectListener {
    
    /**
     * Payment types are sent as payment_type. The two selection modes, with PAYMENT_NONE reused as
     * "neither", are the values of couponSelectionMode.
     */
    private static final int PAYMENT_TYPE_ALIPAY = 1;
    private static final int PAYMENT_TYPE_WECHAT = 2;
    private static final int PAYMENT_NONE = 0;
    private static final int COUPON_SELECTED = 1;
    private static final int DISCOUNT_CODE_SELECTED = 2;
    
    /**
     * The "#.00" pattern always gives two decimals: 30 becomes "30.00", 12.5 becomes "12.50", and
     * 0.5 becomes ".50" because '#' drops a leading zero.
     */
    private DecimalFormat priceFormat;
    
    // UI组件
    private MainViewPager bannerPager;
    private InfiniteIconPageIndicator bannerIndicator;
    /**
     * Filled by applyCoupon from the course's coupon info. createOrder sends them only while the
     * coupon is selected.
     */
    String couponType;
    String couponId;
    /**
     * Its text is "科一科四理论VIP" when the bundle recommendation is shown, and "课程选择" otherwise.
     */
    private TextView productTitle;
    private FlipperView tipFlipper;
    private View allVipLayout;
    private View allVipRecommendTag;
    private AppCompatTextView allVipTimeText;
    private AppCompatTextView allVipRmbText;
    private TextView allVipActivityTitle;
    /**
     * Rotates the course's top play messages. It is hidden when the course has none.
     */
    private FlipperView classTipFlipper;
    /**
     * Tapping this row selects the bundle. Its background and allVipSelect mark whether the bundle
     * is the current selection.
     */
    private View vipLayoutClick;
    private View allVipSelect;
    private RecyclerView allVipRecycler;

    /**
     * Shows the payable total, which is totalPrice minus currentDiscount, or a plain price in the
     * bundle and upgrade cases.
     */
    private TextView discountPriceText;
    private TextView originalPriceText;
    private TextView timeDiscountText;
    /**
     * Wraps the coupon and discount code rows. hidePreferentialIfEmpty and
     * updatePreferentialVisibility hide it.
     */
    private View classPreferentialLayout;
    private LinearLayout payCoachListEnter;
    private TextView payCoachName;
    private RecyclerView groupProductList;

    // 优惠券相关UI
    private ImageView couponCheckImage;
    private TextView couponMoneyText;
    private TextView couponTitleText;
    private View couponLayout;
    
    // 优惠码相关UI
    private ImageView discountCodeCheckImage;
    private TextView discountCodeMoneyText;
    /**
     * Tapping this row toggles discount code mode. It is shown only when the course enables code
     * input, and it is disabled for trial-price products.
     */
    private View useCouponLayout;
    private LinearLayout discountCodeLayout;
    private EditText discountCodeEdit;
    private TextView discountCodeSureButton;
    
    // 支付相关
    private LinearLayout wechatPayLayout;
    private LinearLayout alipayLayout;
    
    // 数据相关
    private int couponSelectionMode = PAYMENT_NONE;
    private VipProductAdapter productAdapter;
    /**
     * Each pay button overwrites this before its login check. createOrder and its response handler
     * then map it to a pay channel.
     */
    private int paymentType = PAYMENT_TYPE_WECHAT;
    /**
     * Switched to debug and test environment in initView when the test server preference is on.
     */
    private PayManager payManager = new PayManager();
    
    // 回调
    public interface PaySuccessListener {
        /**
         * Called by PayStatusCallback once VIP status is confirmed, with goVipFlag as the
         * argument.
         */
        void onPaySuccess(boolean shouldGoVip);
    }
    
    PaySuccessListener paySuccessListener;
    
    // 状态变量
    private float currentDiscount = 0;
    /**
     * Parsed from the course coupon info. It keeps its previous value if the string does not
     * parse.
     */
    private float couponMoney = 0;
    /**
     * Amount the server granted for the last checked code. It stays set after the mode is turned
     * off, so re-enabling code mode restores it without a new request.
     */
    private float discountCodeMoney = 0;
    /**
     * The last code the server accepted, or "" after a rejection. The confirm button skips a
     * request when the typed code equals it.
     */
    private String couponCode;
    private boolean redirectBeforeFinish;
    /**
     * Undiscounted price of the current selection, parsed from the product, bundle or course price
     * string. A failed parse keeps the old value.
     */
    private float totalPrice = 0;
    private float baseDiscount = 0;
    private String phone;
    private boolean payNeedLogin;
    private String source;
    VipCourseCourseInfo courseInfo;
    int courseType;
    /**
     * The selected product's id, sent as product_id only when not empty.
     */
    String productId = "";
    /**
     * Sent as coach_id. It is set by the course's recommended coach, a bound coach, a single
     * cooperating coach, or setReferee.
     */
    private String coachId = "";
    private String subjectName;
    private RecommendVipkcInfo recommendVipkcInfo;
    /**
     * preferentialChecked and the two flags after it hold a one-time snapshot of the coach entry
     * and preferential layout visibility. The snapshot is taken the first time a selection is made
     * while bundle discounts are off, and it is used to restore both views when a normal product
     * is picked again.
     */
    private boolean preferentialChecked = false;
    private boolean coachVisibleBefore = false;
    private boolean preferentialVisibleBefore = false;
    /**
     * Set by updatePreferentialVisibility. PayStatusCallback reads it to choose the success page
     * URL.
     */
    boolean isAllVipSelected = false;
    /**
     * Compared against 1 and 2. With 2, banners are hidden and the coach entry also needs the
     * course's open_quanke_vip_recommend_coach flag.
     */
    int vipkcType = 1;
    private PayAllVipAdapter payAllVipAdapter=null;
    /**
     * True while the bundle block is shown. onProductSelect then resets the bundle row's selected
     * look.
     */
    private boolean hasAllVipRecommend=false;

        /**
         * Every constructor ends in initView, so all view fields are looked up before any setter
         * can run.
         */
        public PayDialogView(Context context) {
        super(context);
        initView(context);
    }

    public PayDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PayDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);

    }

    /**
     * 格式化全科一科四理论VIP的展示数据
     */
    private void showAllVipRecommend(RecommendVipkcInfo recommend_vipkc_info) {
        // The bundle block is shown only when recommendation info exists and the car type is 1.
        // Otherwise it is hidden, the title falls back, and hasAllVipRecommend is cleared so
        // product picks do not touch the bundle row.
        if (recommend_vipkc_info != null && AppPrefs.common().getCarType()==1) {
            this.recommendVipkcInfo = recommend_vipkc_info;
            productTitle.setText("科一科四理论VIP");
            allVipLayout.setVisibility(VISIBLE);
            hasAllVipRecommend=true;
            if (recommend_vipkc_info.getMsg_list() != null) {
                // The adapter is built once and later calls only swap its data. This way the click
                // listeners are attached a single time. Both a row tap and a child tap select the
                // bundle.
                if(payAllVipAdapter == null){
                    allVipRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                    payAllVipAdapter = new PayAllVipAdapter(recommend_vipkc_info.getMsg_list());
                    payAllVipAdapter.setOnItemClickListener((adapter, view, i) -> onProductItemClick(adapter,view,i));
                    payAllVipAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            selectAllVip();
                        }
                    });
                    allVipRecycler.setAdapter(payAllVipAdapter);
                }else {
                    payAllVipAdapter.setNewData(recommend_vipkc_info.getMsg_list());
                }
            }

            if (recommend_vipkc_info.getProduct_price_info() != null) {
                allVipRmbText.setText(String.format("¥%s", recommend_vipkc_info.getProduct_price_info().getPrice()));

                if (!TextUtils.isEmpty(recommend_vipkc_info.getProduct_price_info().getActivity_title())) {
                    allVipActivityTitle.setVisibility(VISIBLE);
                    allVipActivityTitle.setText(recommend_vipkc_info.getProduct_price_info().getActivity_title());
                } else {
                    allVipActivityTitle.setVisibility(GONE);
                }

                allVipTimeText.setText(recommend_vipkc_info.getProduct_price_info().getDescribe_title());
                // The tag shows only for "1", compared ignoring case. Any other value, including
                // null, hides it.
                allVipRecommendTag.setVisibility("1".equalsIgnoreCase(recommend_vipkc_info.getProduct_price_info().getShow_recommend_tag()) ? VISIBLE : GONE);

            }
            if (recommend_vipkc_info.getTop_title() != null) {
                // Each top title becomes a flipper item with an empty icon and link. The binder
                // displays only its title.
                List<FlipperItem> infoList = new ArrayList<>();
                for (String s : recommend_vipkc_info.getTop_title()) {
                    FlipperItem item = new FlipperItem(s);
                    item.setIcon("");
                    item.setContent(s);
                    item.setLink("");
                    infoList.add(item);
                }
                tipFlipper.setData(infoList, new FlipperViewBinder<FlipperItem>() {
                    @Override
                    public void bind(@NotNull View view, int i, @NotNull FlipperItem model) {
                        TextView text_tip = view.findViewById(R.id.text_tip);
                        text_tip.setText(model.getTitle());
                    }
                });
            } else {
                tipFlipper.setVisibility(GONE);
            }
        } else {
            hasAllVipRecommend=false;
            productTitle.setText("课程选择");
            allVipLayout.setVisibility(GONE);
        }
    }
    
    /**
     * Decides whether the coach picker entry shows, using the linked coach count. With more than
     * one linked coach, or exactly one plus at least one cooperating coach, it shows. For
     * vipkcType 2 it shows only if the course flag is "1". With one linked coach and no
     * cooperating coach it hides. A count of 0 or less is left to handleSingleCoach. For example,
     * counts 1 and 0 give GONE, and counts 1 and 3 with vipkcType 1 give VISIBLE.
     */
    private void updateCoachVisibility(RefereeModel refereeModel, LinkOperateInfo operateInfo) {
        if(refereeModel.coach_count>1) {
            if (vipkcType==2) {
                if (this.courseInfo != null && "1".equals(this.courseInfo.open_quanke_vip_recommend_coach)) {
                    payCoachListEnter.setVisibility(VISIBLE);
                } else {
                    payCoachListEnter.setVisibility(GONE);
                }
            } else {
                payCoachListEnter.setVisibility(VISIBLE);
            }
        }else if(refereeModel.coach_count==1) {
            if (operateInfo!=null && operateInfo.coach_count>0) {
                if (vipkcType==2) {
                    if (this.courseInfo != null && "1".equals(this.courseInfo.open_quanke_vip_recommend_coach)) {
                        payCoachListEnter.setVisibility(VISIBLE);
                    } else {
                        payCoachListEnter.setVisibility(GONE);
                    }
                } else {
                    payCoachListEnter.setVisibility(VISIBLE);
                }
            } else {
                payCoachListEnter.setVisibility(GONE);
            }
        }else {
            handleSingleCoach(operateInfo);
        }
    }
    
    /**
     * Works from the cooperating coach info alone. A null info changes nothing. More than one
     * coach applies the same vipkcType 2 rule as updateCoachVisibility. Exactly one coach picks
     * that coach's id without touching visibility.
     */
    private void handleSingleCoach(LinkOperateInfo operateInfo) {
        if (operateInfo != null) {
            if (operateInfo.coach_count > 1) {
                if (vipkcType==2) {
                    if (this.courseInfo != null && "1".equals(this.courseInfo.open_quanke_vip_recommend_coach)) {
                        payCoachListEnter.setVisibility(VISIBLE);
                    } else {
                        payCoachListEnter.setVisibility(GONE);
                    }
                } else {
                    payCoachListEnter.setVisibility(VISIBLE);
                }
            } else if (operateInfo.coach_count == 1) {
                coachId = operateInfo.one_coach_id;
            }
        }
    }
    
    /**
     * Records whether the bundle, or a product of type 3, is selected. For such a choice with the
     * online config value not "1", the preferential layout hides. The coach entry then returns to
     * its snapshot when the course flag is "1" and a snapshot exists, and hides otherwise. With
     * the config at "1", a bundle choice changes nothing. Picking a normal product restores both
     * views from the snapshot if one was taken.
     */
    private void updatePreferentialVisibility(boolean isAllVip) {
        isAllVipSelected = isAllVip;
        if (isAllVip) {
            String supportPreferential = ConfigManager.getInstance().getValue("all_vip_support_preferential");
            if (TextUtils.isEmpty(supportPreferential) || !"1".equals(supportPreferential)) {
                classPreferentialLayout.setVisibility(GONE);
                if (this.courseInfo != null && "1".equals(this.courseInfo.open_quanke_vip_recommend_coach)) {
                    if(preferentialChecked){
                        payCoachListEnter.setVisibility(coachVisibleBefore ? VISIBLE : GONE);
                    }
                } else {
                    payCoachListEnter.setVisibility(GONE);
                }
            }
        } else if (preferentialChecked) {
            classPreferentialLayout.setVisibility(preferentialVisibleBefore ? VISIBLE : GONE);
            payCoachListEnter.setVisibility(coachVisibleBefore ? VISIBLE : GONE);
        }
    }

    /**
     * Asks the server to validate a discount code, with a loading dialog that both callbacks
     * dismiss. Retrofit on Android delivers these callbacks on the main thread, so they can touch
     * views directly.
     */
    private void checkCouponCode(final String s) {
        if(getContext() != null && getContext() instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) getContext()).showLoadingDialog();
        }
        retrofit2.Call<ApiResponse<CheckCouponCode>> checkCoupon=ApiClient.getApi().checkCouponCode(s);
        checkCoupon.enqueue(new Callback<ApiResponse<CheckCouponCode>>() {
            @Override
            public void onFailure(retrofit2.Call<ApiResponse<CheckCouponCode>> call, Throwable throwable) {
                if(getContext() != null && getContext() instanceof BaseActionBarActivity) {
                    ((BaseActionBarActivity) getContext()).dismissLoadingDialog();
                }
                ToastUtils2.show("网络异常");
            }

            @Override
            public void onResponse(retrofit2.Call<ApiResponse<CheckCouponCode>> call, Response<ApiResponse<CheckCouponCode>> response) {
                if(getContext() != null && getContext() instanceof BaseActionBarActivity) {
                    ((BaseActionBarActivity) getContext()).dismissLoadingDialog();
                }
                if (response.body() != null) {
                    // Code 1 with data accepts the code. For example, with totalPrice 99 and
                    // coupon_money 10, the toast and money text show "10" and the total reads
                    // "¥89.00".
                    if (response.body().getCode() == 1) {
                        if (response.body().getData() != null) {
                            CheckCouponCode checkCouponCode = response.body().getData();
                            discountCodeMoney = checkCouponCode.coupon_money;
                            ToastUtils2.show("恭喜立减" + trimPriceSuffix(priceFormat.format(discountCodeMoney)) + "元");
                            currentDiscount = discountCodeMoney;

                            if (discountCodeMoneyText != null) {
                                discountCodeMoneyText.setText("-" + trimPriceSuffix(priceFormat.format(discountCodeMoney)) + "元");
                                discountCodeMoneyText.setVisibility(VISIBLE);
                            }
                            if (discountPriceText != null) {
                                discountPriceText.setText("合计：¥" + priceFormat.format(totalPrice - discountCodeMoney));
                            }
                            if (discountCodeEdit != null) {
                                // The field is rewritten with the trimmed code that was checked.
                                discountCodeEdit.setText(s);
                            }

                            couponCode = s;
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.body().getMessage())) {
                            if(getContext() != null){
                                ToastUtils2.show(response.body().getMessage());
                            }
                        }
                        currentDiscount = 0;
                        if (discountPriceText != null) {
                            // The total falls back to totalPrice with no discount. Any exception
                            // is swallowed, and the old text stays.
                            try {
                                discountPriceText.setText("合计：¥" + priceFormat.format(totalPrice));
                            } catch (Exception e) {
                            }
                        }
                        if (discountCodeEdit != null) {
                            discountCodeEdit.setText("");
                        }
                        couponCode = "";
                    }
                } else {
                    // With no body, the same reset runs with a generic message.
                    ToastUtils2.show("使用优惠码失败");
                    currentDiscount = 0;
                    if (discountPriceText != null) {
                        try {
                            discountPriceText.setText("合计：¥" + priceFormat.format(totalPrice));
                        } catch (Exception e) {
                        }
                    }
                    if (discountCodeEdit != null) {
                        discountCodeEdit.setText("");
                    }
                    couponCode = "";
                }
            }
        });
    }

    /**
     * Redraws the coupon and code rows for the current selection and sets currentDiscount. It does
     * not write the total itself.
     */
    private void refreshCouponUi(){

        ProductListModel checkItem = productAdapter.getSelectedItem();
        // 当选中体验课，或选中全科推荐且其产品为体验课时
        if (checkItem != null && checkItem.getVipkc_product_type() == 2 || (productAdapter.getSelectedPosition() == -1 && recommendVipkcInfo!=null && recommendVipkcInfo.getProduct_price_info()!=null && "2".equals(recommendVipkcInfo.getProduct_price_info().getVipkc_product_type()))) {
            couponCheckImage.setImageResource(R.drawable.checkbox_normal2);
            couponMoneyText.setText("体验价不支持抵用券");
            couponMoneyText.setTextColor(Color.parseColor("#80000000"));
            couponMoneyText.setTextSize(12);
            couponMoneyText.setVisibility(View.VISIBLE);
            discountCodeCheckImage.setImageResource(R.drawable.checkbox_normal2);
            discountCodeMoneyText.setText("体验价不支持优惠码");
            discountCodeMoneyText.setTextColor(Color.parseColor("#80000000"));
            discountCodeMoneyText.setTextSize(12);
            discountCodeMoneyText.setVisibility(View.VISIBLE);
            discountCodeLayout.setVisibility(View.GONE);
            // The mode itself is kept, so picking a normal product later restores the user's
            // coupon or code choice in the else branch.
            currentDiscount = 0;

            couponLayout.setEnabled(false);
            useCouponLayout.setEnabled(false);
        } else  {
            couponMoneyText.setTextColor(Color.parseColor("#F15858"));
            couponMoneyText.setTextSize(17);
            discountCodeMoneyText.setTextColor(Color.parseColor("#F15858"));
            discountCodeMoneyText.setTextSize(15);

            couponLayout.setEnabled(true);
            useCouponLayout.setEnabled(true);

            if (couponSelectionMode == COUPON_SELECTED) {
                couponCheckImage.setImageResource(R.drawable.checkbox_selected2);
                discountCodeCheckImage.setImageResource(R.drawable.checkbox_normal2);
                couponMoneyText.setVisibility(View.VISIBLE);
                discountCodeMoneyText.setVisibility(View.GONE);
                discountCodeLayout.setVisibility(View.GONE);
                // Re-applies the coupon amount. For example, couponMoney 5 becomes "-5元" and a
                // discount of 5.
                currentDiscount = couponMoney;
                couponMoneyText.setText("-" + trimPriceSuffix(priceFormat.format(couponMoney)) + "元");
            } else if (couponSelectionMode == DISCOUNT_CODE_SELECTED) {
                couponCheckImage.setImageResource(R.drawable.checkbox_normal2);
                discountCodeCheckImage.setImageResource(R.drawable.checkbox_selected2);
                couponMoneyText.setVisibility(View.GONE);
                discountCodeLayout.setVisibility(View.VISIBLE);
                // Code mode with no accepted code discounts nothing.
                currentDiscount = TextUtils.isEmpty(couponCode) ? 0 : discountCodeMoney;
                if (!TextUtils.isEmpty(couponCode)) {
                    discountCodeMoneyText.setVisibility(View.VISIBLE);
                } else {
                    discountCodeMoneyText.setVisibility(View.GONE);
                }
                discountCodeMoneyText.setText("-" + trimPriceSuffix(priceFormat.format(discountCodeMoney)) + "元");
            } else {
                couponMoneyText.setVisibility(View.GONE);
                discountCodeMoneyText.setVisibility(View.GONE);
            }
        }
    }

    private void hideKeyboard(Context context){
        // Without the edit view or a context there is no window token to use, so nothing is done.
        if(discountCodeEdit != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(discountCodeEdit.getWindowToken(), 0);
        }
    }

    /**
     * Inflates the layout into this view, looks up every child, and wires all click handlers.
     * Every other method depends on the fields set here.
     */
    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_paydialogview, this);
        priceFormat = new DecimalFormat("#.00");

        // The test server preference points PayManager at its debug and test environment.
        if (AppPrefs.common().getBoolean("pref_use_test_server", false)) {
            payManager.setDebug(true);
            payManager.setTestEnv(true);
        }
        
        // 初始化各个UI组件
        allVipTimeText = findViewById(R.id.all_vip_time);
        allVipRmbText = findViewById(R.id.all_vip_rmb);
        allVipActivityTitle = findViewById(R.id.all_vip_activity_title);
        tipFlipper = findViewById(R.id.all_vip_tip_flipper);
        allVipLayout = findViewById(R.id.all_vip_layout);
        allVipRecommendTag = findViewById(R.id.all_vip_is_recommend);
        allVipRecycler = findViewById(R.id.all_vip_recycler);
        // The list does not take focus and does not join a parent's nested scrolling.
        allVipRecycler.setFocusable(false);
        allVipRecycler.setNestedScrollingEnabled(false);
        groupProductList = findViewById(R.id.group_product_list);
        vipLayoutClick = findViewById(R.id.vip_layout_click);
        allVipSelect = findViewById(R.id.all_vip_select);
        vipLayoutClick.setOnClickListener(v -> onVipLayoutClick(v));
        discountPriceText = findViewById(R.id.tv_discount_price);
        originalPriceText = findViewById(R.id.tv_original_price);
        // setFlags replaces all paint flags, so anti-aliasing is OR'd back in beside
        // strike-through.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        timeDiscountText = findViewById(R.id.tv_time_discount);
        classPreferentialLayout = findViewById(R.id.class_preferential_layout);
        payCoachListEnter = findViewById(R.id.pay_coach_list_enter);
        payCoachName = findViewById(R.id.pay_coach_name);
        productTitle = findViewById(R.id.group_product_title);
        classTipFlipper = findViewById(R.id.class_choose_tip_flipper);
        couponLayout = findViewById(R.id.vip_coupon_layout);
        couponCheckImage = findViewById(R.id.iv_vip_coupon_check);
        couponMoneyText = findViewById(R.id.tv_vip_coupon_money);
        couponTitleText = findViewById(R.id.tv_vip_coupon_text);
        useCouponLayout = findViewById(R.id.use_coupon_layout);
        discountCodeCheckImage = findViewById(R.id.ivCouponCheck);
        discountCodeMoneyText = findViewById(R.id.tvCouponMoney);
        discountCodeLayout = findViewById(R.id.ll_discount_code_edit_and_sure);
        discountCodeEdit = findViewById(R.id.edit_discount);
        discountCodeSureButton = findViewById(R.id.text_use_discount_code_sure);
        bannerPager = findViewById(R.id.viewPager);
        bannerIndicator = findViewById(R.id.pageIndicatorView);
        wechatPayLayout = findViewById(R.id.ll_wechat_pay);
        alipayLayout = findViewById(R.id.ll_alipay);
        // A horizontal product strip. The adapter reports picks to onProductSelect through the
        // listener set here.
        groupProductList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        productAdapter = new VipProductAdapter(context);
        productAdapter.setOnProductSelectListener(this);
        groupProductList.setAdapter(productAdapter);

        payCoachListEnter.setOnClickListener(v -> onCoachClick(context, v));

        // 优惠券点击事件
        couponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCoupon();
                // Both toggles also close the keyboard the code field may have opened.
                hideKeyboard(context);
            }
        });
        
        // 优惠码点击事件
        useCouponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDiscountCode();
                hideKeyboard(context);
            }
        });
        
        // 优惠码确认按钮
        discountCodeSureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, and blank input only shows a toast. Login is required
                // when payNeedLogin is set. Re-submitting the already accepted code sends no
                // request.
                String discountText = discountCodeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(discountText)) {
                    if (!LoginUtils.isLogin() && payNeedLogin) {
                        LoginUtils.enterLogin(getContext(), phone);
                        return;
                    }
                    if(!TextUtils.isEmpty(couponCode) && couponCode.equals(discountText)) {
                        return;
                    }
                    checkCouponCode(discountText);
                } else {
                    if(getContext() != null) {
                        ToastUtils2.show("请输入优惠码");
                    }
                }
            }
        });
        
        // 微信支付点击事件
        wechatPayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is reported and the payment type is set before the login check,
                // so a click that sends the user to log in still counts.
                reportPayClick();
                paymentType = PAYMENT_TYPE_WECHAT;
                if (!LoginUtils.isLogin()) {
                    ToastUtils2.show("请先登录");
                    LoginUtils.enterLogin(getContext(), phone);
                    return;
                }
                createOrder();
            }
        });
        
        // 支付宝点击事件
        alipayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPayClick();
                paymentType = PAYMENT_TYPE_ALIPAY;
                if (!LoginUtils.isLogin()) {
                    ToastUtils2.show("请先登录");
                    LoginUtils.enterLogin(getContext(), phone);
                    return;
                }
                createOrder();
            }
        });
    }

    /**
     * A row tap in the bundle list selects the bundle, whatever row was tapped.
     */
    private void onProductItemClick(BaseQuickAdapter adapter, View view, int i) {
        selectAllVip();
    }

    private void onVipLayoutClick(View v) {
        selectAllVip();
    }

    /**
     * Opens the referee picker with the current coach id, course type, phone and source.
     */
    private void onCoachClick(Context context, View v) {
        context.startActivity(MyRefereeActivity.getIntent(context, coachId, courseType, phone, source));
    }
    
    /**
     * Takes the visibility snapshot at most once, and only while the online config does not enable
     * discounts for the bundle. Callers run it before updatePreferentialVisibility so it captures
     * the views before they are hidden.
     */
    private void recordPreferentialState() {
        String supportPreferential = ConfigManager.getInstance().getValue("all_vip_support_preferential");

        if ((TextUtils.isEmpty(supportPreferential) || !"1".equals(supportPreferential)) && !preferentialChecked) {
            preferentialChecked = true;
            coachVisibleBefore = payCoachListEnter.getVisibility() == VISIBLE;
            preferentialVisibleBefore = classPreferentialLayout.getVisibility() == VISIBLE;
        }
    }

    /**
     * Position -1 clears the product selection. refreshCouponUi relies on that value to detect a
     * bundle choice.
     */
    private void selectAllVip() {
        productAdapter.setSelectedPosition(-1);
        vipLayoutClick.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.orange_btn_radius_with_frame_select_bg));
        allVipSelect.setVisibility(VISIBLE);
        updateAllVipPrice();
        recordPreferentialState();
        updatePreferentialVisibility(true);
    }

    /**
     * 创建订单支付
     */
    private void createOrder() {
        if(getContext() != null && getContext() instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) getContext()).showLoadingDialog();
        }
        String currentCouponType = "";
        String currentCouponId = "";

        // Type and id stay "" unless the coupon is the active choice.
        if (couponSelectionMode == COUPON_SELECTED) {
            currentCouponType = couponType;
            currentCouponId = couponId;
        }
        // The applied discount code is sent only in DISCOUNT_CODE_SELECTED mode. Coupon type and id
        // are sent only in COUPON_SELECTED mode.
        String currentCouponCode = couponSelectionMode == DISCOUNT_CODE_SELECTED ? couponCode : "";

        // An upgrade order is made only when the course is an upgrade course and the upgrade
        // option is checked.
        boolean isUpgradeClick = VipSubjectStageAgent.getInstance().isUpgradeCourse(courseType) && VipSubjectStageAgent.getInstance().isUpgradeChecked();

        // The upgrade request carries no product, coupon, code or coach. It sends only payment
        // type, car type, course, city and package name, and it adds each city field only when
        // that field is not empty.
        if (isUpgradeClick) {
            retrofit2.Call<JsonVipOrder> call;
            
            // 构建基础服务参数
            HashMap<String, Object> serviceParams = new HashMap<>();
            serviceParams.put("payment_type", paymentType);
            serviceParams.put("car_type", AppPrefs.common().getCarType());
            serviceParams.put("course", courseType);
            CityInfo cityInfo = JKApplication.instance().getCityInfo();
            if (cityInfo != null) {
                if (!TextUtils.isEmpty(cityInfo.getCityId()))
                    serviceParams.put("city_id", cityInfo.getCityId());
                if (!TextUtils.isEmpty(cityInfo.getCityName())) {
                    serviceParams.put("city_name", cityInfo.getCityName());
                }
                if (!TextUtils.isEmpty(cityInfo.getCityCode())) {
                    serviceParams.put("city_code", cityInfo.getCityCode());
                }
            }
            String pkgName = JKApplication.instance().getPackageName();
            // The package name is sent only when the app runs under a package other than the main
            // one.
            if (!AppConfig2.MAIN_PACKAGE_NAME.equals(pkgName)) {
                serviceParams.put("packagename", pkgName);
            }
            
            call = ApiClient.getApi().createUpgradeOrder(serviceParams);
            
            call.enqueue(new Callback<JsonVipOrder>() {
                @Override
                public void onFailure(retrofit2.Call<JsonVipOrder> call, Throwable throwable) {
                    if(getContext() != null && getContext() instanceof BaseActionBarActivity) {
                        ((BaseActionBarActivity) getContext()).dismissLoadingDialog();
                    }
                    ToastUtils2.show("网络异常");
                }

                @Override
                public void onResponse(retrofit2.Call<JsonVipOrder> call, Response<JsonVipOrder> response) {
                    if(getContext() != null && getContext() instanceof BaseActionBarActivity) {
                        ((BaseActionBarActivity) getContext()).dismissLoadingDialog();
                    }
                    // A body with data yields the order serial number. WECHAT is chosen when
                    // paymentType is 2, and ALIPAY otherwise.
                    if (response.body() != null && response.body().getData() != null) {
                        PayChannel channel = PayChannel.ALIPAY;
                        if (paymentType == PAYMENT_TYPE_WECHAT) {
                            channel = PayChannel.WECHAT;
                        }
                        startPay(response.body().getData().getSerial_number(), channel);
                    } else {
                        String errorMsg = "下单失败";
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                            errorMsg = response.body().getMessage();
                        }
                        ToastUtils2.show(errorMsg);
                    }
                }
            });
        } else {
            retrofit2.Call<ApiResponse<VipOrder>> call;

            ProductListModel checktItem = productAdapter.getSelectedItem();
            // A trial-price product never carries a coupon or code, whatever the mode.
            if (checktItem != null && checktItem.getVipkc_product_type() == 2) {
                currentCouponCode = "";
                currentCouponType = "";
                currentCouponId = "";
            }

            // 构建服务参数
            HashMap<String, Object> serviceParams = new HashMap<>();
            serviceParams.put("payment_type", paymentType);
            serviceParams.put("car_type", AppPrefs.common().getCarType());
            serviceParams.put("course", courseType);
            // Only non-empty ids and codes are added, so an unselected coupon or a missing coach
            // leaves its key out entirely.
            if (!TextUtils.isEmpty(productId))
                serviceParams.put("product_id", productId);
            if (!TextUtils.isEmpty(currentCouponCode))
                serviceParams.put("coupon_code", currentCouponCode);
            if (!TextUtils.isEmpty(currentCouponType))
                serviceParams.put("coupon_type", currentCouponType);
            if (!TextUtils.isEmpty(currentCouponId))
                serviceParams.put("coupon_id", currentCouponId);
            if (!TextUtils.isEmpty(coachId)) {
                serviceParams.put("coach_id", coachId);
            }
            // The scene key is derived from the source and is also logged as a debug event.
            String key = SourceUtils.getSceneKey(source);
            if (!TextUtils.isEmpty(key)) {
                serviceParams.put("scene_key", key);
                DebugEventRecorder.INSTANCE.add(new DebugEvent("后台接口key", key, System.currentTimeMillis()));
            }

            String pkgName = JKApplication.instance().getPackageName();
            if (!AppConfig2.MAIN_PACKAGE_NAME.equals(pkgName)) {
                serviceParams.put("packagename", pkgName);
            }
            CityInfo cityInfo = JKApplication.instance().getCityInfo();
            if (cityInfo != null) {
                // Unlike the upgrade request, all three city keys are always present here when
                // city info exists, with "" for an empty field.
                serviceParams.put("city_id", TextUtils.isEmpty(cityInfo.getCityId()) ? "" : cityInfo.getCityId());
                serviceParams.put("city_name", TextUtils.isEmpty(cityInfo.getCityName()) ? "" : cityInfo.getCityName());
                serviceParams.put("city_code", TextUtils.isEmpty(cityInfo.getCityCode()) ? "" : cityInfo.getCityCode());
            }

            call = ApiClient.getApi().createVipOrder(serviceParams);

            call.enqueue(new Callback<ApiResponse<VipOrder>>() {
                @Override
                public void onFailure(retrofit2.Call<ApiResponse<VipOrder>> call, Throwable throwable) {
                    if(getContext() != null && getContext() instanceof BaseActionBarActivity) {
                        ((BaseActionBarActivity) getContext()).dismissLoadingDialog();
                    }
                    ToastUtils2.show("网络异常");
                }

                @Override
                public void onResponse(retrofit2.Call<ApiResponse<VipOrder>> call, Response<ApiResponse<VipOrder>> response) {
                    if(getContext() != null && getContext() instanceof BaseActionBarActivity) {
                        ((BaseActionBarActivity) getContext()).dismissLoadingDialog();
                    }
                    // Same result handling as the upgrade branch. A missing body or data shows the
                    // server message or a default failure text.
                    if (response.body() != null && response.body().getData() != null) {
                        PayChannel channel = PayChannel.ALIPAY;
                        if (paymentType == PAYMENT_TYPE_WECHAT) {
                            channel = PayChannel.WECHAT;
                        }
                        startPay(response.body().getData().getSerial_number(), channel);
                    } else {
                        String errorMsg = "下单失败";
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                            errorMsg = response.body().getMessage();
                        }
                        ToastUtils2.show(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Turns code mode on or off and always rewrites the total. For example, with totalPrice 99 and
     * an accepted code worth 10, on shows "¥89.00" and off shows "¥99.00". Turning on unchecks the
     * coupon. Turning off keeps couponCode and discountCodeMoney.
     */
    private void toggleDiscountCode(){
        if (couponSelectionMode == DISCOUNT_CODE_SELECTED) {
            couponSelectionMode = PAYMENT_NONE;
            discountCodeCheckImage.setImageResource(R.drawable.checkbox_normal2);
            discountCodeMoneyText.setVisibility(View.GONE);
            currentDiscount = 0;
            discountCodeLayout.setVisibility(View.GONE);
        } else {
            couponSelectionMode = DISCOUNT_CODE_SELECTED;
            couponCheckImage.setImageResource(R.drawable.checkbox_normal2);
            discountCodeCheckImage.setImageResource(R.drawable.checkbox_selected2);
            couponMoneyText.setVisibility(View.GONE);
            discountCodeLayout.setVisibility(View.VISIBLE);
            // Until a code is accepted, code mode discounts nothing and hides the money text.
            currentDiscount = TextUtils.isEmpty(couponCode) ? 0 : discountCodeMoney;
            if (!TextUtils.isEmpty(couponCode)) {
                discountCodeMoneyText.setVisibility(View.VISIBLE);
            } else {
                discountCodeMoneyText.setVisibility(View.GONE);
            }
            discountCodeMoneyText.setText("-" + trimPriceSuffix(priceFormat.format(discountCodeMoney)) + "元");
        }
        discountPriceText.setText("合计：¥" + priceFormat.format(totalPrice - currentDiscount));
    }

    /**
     * Turns the coupon on or off and rewrites the total. For example, totalPrice 30 and
     * couponMoney 5 show "¥25.00" when on and "¥30.00" when off. Turning it on switches code mode
     * off and hides the code input.
     */
    private void toggleCoupon() {
        if (couponSelectionMode == COUPON_SELECTED) {
            couponSelectionMode = PAYMENT_NONE;
            couponCheckImage.setImageResource(R.drawable.checkbox_normal2);
            couponMoneyText.setVisibility(View.GONE);
            currentDiscount = 0;
        } else {
            couponSelectionMode = COUPON_SELECTED;
            couponCheckImage.setImageResource(R.drawable.checkbox_selected2);
            discountCodeCheckImage.setImageResource(R.drawable.checkbox_normal2);
            couponMoneyText.setVisibility(View.VISIBLE);
            discountCodeMoneyText.setVisibility(View.GONE);
            discountCodeLayout.setVisibility(View.GONE);
            currentDiscount = couponMoney;
            couponMoneyText.setText("-" + trimPriceSuffix(priceFormat.format(couponMoney)) + "元");
        }
        discountPriceText.setText("合计：¥" + priceFormat.format(totalPrice - currentDiscount));
    }


    /**
     * Counts answered questions in order practice for the current subject. Course 1 maps to
     * Subject_1 and any other value to Subject_4. The count is the right answers plus the wrong
     * answers, or 0 when no result map is returned.
     */
    private int getCurrentCount() {
        int dbValue = courseType == 1 ? SubjectType.Subject_1.databaseValue() : SubjectType.Subject_4.databaseValue();
        Map<String, Integer> map = JKApplication.instance().getDbAccessor().getPracticeResultCount(dbValue, PracticeMode.DTPracticeModeOrder);

        if (map == null) {
            return 0;
        }
        return map.get("right") + map.get("wrong");
    }

    /**
     * Hides the wrapper when both the coupon row and the code row are GONE. It never shows the
     * wrapper again.
     */
    private void hidePreferentialIfEmpty() {
        if(couponLayout != null) {
            if (couponLayout.getVisibility() == GONE && useCouponLayout.getVisibility() == GONE) {
                classPreferentialLayout.setVisibility(GONE);
            }
        }
    }
    
    /**
     * 更新全科VIP价格
     */
    private void updateAllVipPrice() {
        // Runs only when recommendation price info exists. It shows the struck-through original
        // price, the discount title (or "限时折扣" when empty), and the plain bundle price with no
        // discount. It then switches totalPrice and productId to the bundle.
        if (discountPriceText != null) {
            if (recommendVipkcInfo != null && recommendVipkcInfo.getProduct_price_info() != null) {
                String oldPrice ="原价¥" + recommendVipkcInfo.getProduct_price_info().getOrig_price();
                SpannableStringBuilder ssb = new SpannableStringBuilder(oldPrice);
                ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (originalPriceText != null) {
                    originalPriceText.setText(ssb);
                }
                String timeTitle = TextUtils.isEmpty(recommendVipkcInfo.getProduct_price_info().getDiscount_title()) ? "限时折扣" : recommendVipkcInfo.getProduct_price_info().getDiscount_title();
                if (timeDiscountText != null) {
                    timeDiscountText.setText(timeTitle + ",");
                }

                if (discountPriceText != null) {
                    float price = Float.parseFloat(recommendVipkcInfo.getProduct_price_info().getPrice());
                    discountPriceText.setText("合计：¥" + priceFormat.format(price));
                }
                try {
                    totalPrice = Float.parseFloat(recommendVipkcInfo.getProduct_price_info().getPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                productId = recommendVipkcInfo.getProduct_price_info().getProduct_id();
            }
        }
        hidePreferentialIfEmpty();
    }
    
    /**
     * Callback from the product adapter. It marks the pick, reprices, clears the bundle's selected
     * look if the bundle is shown, and then updates preferential visibility, treating product type
     * 3 like the bundle.
     */
    @Override
    public void onProductSelect(int position, ProductListModel itemData) {
        productAdapter.setSelectedPosition(position);
        updateProductPrice(position, itemData);
        if (hasAllVipRecommend) {
            vipLayoutClick.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.orange_btn_radius_with_frame_bg));
            allVipSelect.setVisibility(GONE);
        }
        recordPreferentialState();
        updatePreferentialVisibility(itemData.getVipkc_product_type() == 3);
    }
    
    /**
     * 更新产品价格
     */
    private void updateProductPrice(int position, ProductListModel itemData) {
        // Reprices for one product. refreshCouponUi runs before the total is computed, so
        // currentDiscount already fits the new product. For example, price "99" with a coupon of 5
        // shows "¥94.00", and a trial product shows "¥99.00". totalPrice stores the undiscounted
        // price.
        String oldPrice = "原价¥" + itemData.getOrig_price();
        SpannableStringBuilder ssb = new SpannableStringBuilder(oldPrice);
        ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (originalPriceText != null) {
            originalPriceText.setText(ssb);
        }
        String timeTitle = TextUtils.isEmpty(courseInfo.getProduct_list().get(position).getDiscount_title()) ? "限时折扣" : itemData.getDiscount_title();
        if (timeDiscountText != null) {
            timeDiscountText.setText(timeTitle + ",");
        }
        
        if (discountPriceText != null) {
            refreshCouponUi();
            float price = Float.parseFloat(itemData.getPrice()) - currentDiscount;
            discountPriceText.setText("合计：¥" + priceFormat.format(price));
        }
        try {
            totalPrice = Float.parseFloat(itemData.getPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        productId = itemData.getProduct_id();
        hidePreferentialIfEmpty();
    }

    /**
     * Drops a trailing ".00": "30.00" becomes "30", while "30.50" is unchanged. The contains check
     * guarantees at least three characters, so the substring cannot go out of range. With
     * priceFormat output, ".00" can only appear at the end.
     */
    public String trimPriceSuffix(String price) {
        if (!TextUtils.isEmpty(price)) {
            if (price.contains(".00")) {
                String pps = price.substring(price.length() - 3, price.length());
                if (!TextUtils.isEmpty(pps)) {
                    if (".00".equals(pps)) {
                        price = price.replace(".00", "");
                    }
                }
            }
        }
        return price;
    }

    /**
     * 支付订单轮询查询定时任务
     *
     * @param delay 延迟时长
     */
    public void scheduleVipQuery(long delay, final int num) {
        // Posts one poll with this view as the token, so cancelPolling can remove it. getHandler
        // is null while the view is not attached to a window, and then nothing is posted and
        // polling ends.
        Handler handler = getHandler();
        if (handler != null) {
            handler.postAtTime(new PayStatusPoller(this, num), this, SystemClock.uptimeMillis() + delay);
        }
    }

    /**
     * 支付成功后开启轮询接口
     */
    public void startPollingVipInfo() {
        // Shows a loading dialog, posts a toast at 1.5 s, and schedules the first poll (attempt 1)
        // at 2 s. Both posts use this view as their token.
        if(getContext() != null && getContext() instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) getContext()).showLoadingDialog();
        }
        if (getHandler() != null){
            getHandler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.show("支付完成，订单查询中，请勿关闭....");
                }
            }, this, SystemClock.uptimeMillis() + 1500);
        }
        scheduleVipQuery(2000, 1);
    }

    // 停止轮询
    public void cancelPolling() {
        // PayStatusCallback calls this once VIP status is confirmed.
        Handler handler = getHandler();
        if (handler != null) {
            // This clears the posts made by this view on the window's handler: the delayed toast
            // and any queued poll.
            handler.removeCallbacksAndMessages(this);
        }
    }

    /**
     * 开启支付
     *
     * @param channel 支付的方式
     */
    void startPay(String serialNumber, final PayChannel channel) {
        // Without course info nothing is paid. The order price comes from courseInfo.getPrice(),
        // and the serial number comes from the created order.
        if (courseInfo == null) {
            return;
        }
        
        PayOrder payOrder = new PayOrder();
        payOrder.setPrice(courseInfo.getPrice() + "");
        payOrder.setSerialNumber(serialNumber);
        payOrder.setUserId(AppPrefs.user().getUserId());
        payOrder.setDeviceId(DeviceIdUtils2.getInstance(JKApplication.instance()).getDeviceUuid().toString());
        payOrder.setShowLoading(true);
        payOrder.setShowResultToast(true);
        payOrder.setQueryResult(true);
        // The view's context must be an Activity, since it is cast for PayManager.
        payManager.pay((Activity) getContext(), channel, payOrder, new PayCallback() {
            @Override
            public void onSuccess() {
                // 支付成功
                String pn = channel == PayChannel.WECHAT ? "微信" : "支付宝";
                
                // Saves a paid flag and a pay time under keys suffixed with the user id.
                AppPrefs.common().putBoolean("788_pay_" + AppPrefs.user().getUserId(), true);
                AppPrefs.common().putLong("788_pay_time_" + AppPrefs.user().getUserId(), System.currentTimeMillis());

                EventTracker.onSourceEvent(JKApplication.instance(), "678_vip_pay_success", source, true);
                // The purchase category is the same one reportPayClick used: the bundle when its
                // selected mark is visible, otherwise vipkcType 2 or the theory course.
                if (allVipSelect.getVisibility()==View.VISIBLE) {
                    EventTracker.onSubjectEvent(JKApplication.instance(), "788_vip_pay_success2", SubjectType.fromValue(courseType).getUmengName(), source, "-推荐-理论");
                }else {
                    if (vipkcType==2) {
                        EventTracker.onSubjectEvent(JKApplication.instance(), "788_vip_pay_success2", SubjectType.fromValue(courseType).getUmengName(), source, "-全科");
                    }else {
                        EventTracker.onSubjectEvent(JKApplication.instance(), "788_vip_pay_success2", SubjectType.fromValue(courseType).getUmengName(), source, "-理论");
                    }
                }
                EventTracker.onEvent(JKApplication.instance(), "674_vip_pay", subjectName + "-" + pn + "VIP购买成功");

                // VIP购买后做题数据
                EventTracker.onEvent(JKApplication.instance(), "676_vip_pay_practice", "所处科目" + subjectName);

                // Each practice kind the user has done, recorded as a non-empty preference for
                // this course, adds its own event.
                if (!TextUtils.isEmpty(AppPrefs.common().getString("KEY_ISDONEORDERPRACTICE" + courseType, ""))) {
                    EventTracker.onEvent(JKApplication.instance(), "676_vip_pay_practice", subjectName + "顺序练习");
                }
                if (!TextUtils.isEmpty(AppPrefs.common().getString("KEY_ISDONEEXAM" + courseType, ""))) {
                    EventTracker.onEvent(JKApplication.instance(), "676_vip_pay_practice", subjectName + "模考");
                }
                if (!TextUtils.isEmpty(AppPrefs.common().getString("KEY_ISOTHERPRACTICE" + courseType, ""))) {
                    EventTracker.onEvent(JKApplication.instance(), "676_vip_pay_practice", subjectName + "任意练习");
                }

                if (courseType == 1) {
                    // Course 1 and any other course report the answered question count range under
                    // separate event ids.
                    EventTracker.onEvent(JKApplication.instance(), "676_vip_pay_practice_count1", "答题数" + StringUtils.formatCountRange(getCurrentCount()));
                } else {
                    EventTracker.onEvent(JKApplication.instance(), "676_vip_pay_practice_count4", "答题数" + StringUtils.formatCountRange(getCurrentCount()));
                }
                //延迟两秒获取vip信息
                startPollingVipInfo();
            }

            @Override
            public void onChannelSelected(PayChannel payChannel) {
            }

            @Override
            public void onCancel() {
                // Cancel and error only show a message. No order state is changed here.
                LogUtils2.debug("Pay onCancel...");
                ToastUtils2.show("已取消支付");
            }

            @Override
            public void onError(int i, String s) {
                LogUtils2.debug("Pay onError...");
                ToastUtils2.show("支付失败：" + i + "," + s);
            }

            @Override
            public void onStart() {
            }
        });
    }
    
    /**
     * 设置banner
     */
    public void setBanners(List<TopicBanner> banners) {
        // The pager shows only with a non-empty banner list and when vipkcType is not 2, so
        // setCourseInfo should run first. The adapter, indicator and loop helper are set up even
        // when the pager is hidden.
        if (banners != null && !banners.isEmpty() && vipkcType != 2) {
            bannerPager.setVisibility(View.VISIBLE);
        } else {
            bannerPager.setVisibility(View.GONE);
        }

        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getContext(), banners, 2);
        bannerPager.setAdapter(bannerPagerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        // With fewer than two pages the indicator hides.
        bannerIndicator.setVisibility(bannerPagerAdapter.getCount() < 2 ? GONE : VISIBLE);
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new BannerLoopHelper(new Handler()).start(bannerPager, bannerPagerAdapter, banners, null);
    }
    
    /**
     * 设置课程信息 - 这是主要的数据绑定方法
     */
    public void setCourseInfo(VipCourseCourseInfo info, int vipkc_type) {
        // The main binding step. It stores the course and vipkcType first, because the coach
        // rules, banners and the success handling read them later. A null info only stores the
        // fields.
        this.courseInfo = info;
        this.vipkcType = vipkc_type;

        if (info != null) {
            if (info.top_play_msgs != null) {
                List<FlipperTip> tipList = new ArrayList<>();
                for (String s : info.top_play_msgs) {
                    tipList.add(new FlipperTip(s, ""));
                }
                classTipFlipper.setFlipperData(tipList);
            } else {
                classTipFlipper.setVisibility(GONE);
            }
            
            showAllVipRecommend(info.recommend_vipkc_info);
            
            RefereeModel refereeModel = info.getLink_coach_info();
            LinkOperateInfo linkOperateInfo = info.getLink_cooperater_info();
            
            // A recommended coach decides the name and coachId, while the linked and cooperating
            // coach counts still decide whether the picker entry shows. Without one, a bound
            // coach's name and id are used when present.
            if (info.recommend_coach != null) {
                coachId = info.recommend_coach.cid;
                payCoachName.setVisibility(VISIBLE);
                payCoachName.setText(info.recommend_coach.name);
                if (refereeModel != null) {
                    updateCoachVisibility(refereeModel, linkOperateInfo);
                } else {
                    handleSingleCoach(linkOperateInfo);
                }
            } else if (refereeModel != null) {
                if (refereeModel.binded_coach != null) {
                    payCoachName.setVisibility(VISIBLE);
                    payCoachName.setText(refereeModel.binded_coach.name);
                    coachId = refereeModel.binded_coach.cid;
                }
                updateCoachVisibility(refereeModel, linkOperateInfo);
            } else {
                handleSingleCoach(linkOperateInfo);
            }
            
            // The code input row shows only when showCouponCodeInput is 1.
            useCouponLayout.setVisibility(info.showCouponCodeInput == 1 ? VISIBLE : GONE);
            
            // 设置产品列表
            if (info.getProduct_list() != null && info.getProduct_list().size() > 0) {
                // Default pick: the first trial product (type 2) wins at once. Otherwise the last
                // product with is_recommend 1 wins, and otherwise index 0. For example, [normal,
                // recommended, trial] picks 2, and [recommended, normal, recommended] also picks
                // 2.
                int selectPos = 0;
                for (int i = 0; i < info.getProduct_list().size(); i++) {
                    if (info.getProduct_list().get(i).getVipkc_product_type() == 2) {
                        selectPos = i;
                        break;
                    }
                    if (info.getProduct_list().get(i).getIs_recommend() == 1) {
                        selectPos = i;
                    }
                }
                productAdapter.setData(info.getProduct_list(), selectPos);
                
                // 应用优惠券并更新价格
                applyCoupon();
                updateProductPrice(selectPos, info.getProduct_list().get(selectPos));
            } else {
                // 没有产品列表时的逻辑
                String oldPrice = "原价¥" + info.getOrig_price();
                SpannableStringBuilder ssb = new SpannableStringBuilder(oldPrice);
                ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                if (originalPriceText != null) {
                    originalPriceText.setText(ssb);
                }
                
                String timeTitle = TextUtils.isEmpty(info.getDiscount_title()) ? "限时折扣" : info.getDiscount_title();
                if (timeDiscountText != null) {
                    timeDiscountText.setText(timeTitle + ",");
                }
                
                try {
                    totalPrice = Float.parseFloat(info.getPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                if (discountPriceText != null) {
                    discountPriceText.setText("合计：¥" + priceFormat.format(totalPrice - currentDiscount));
                }
                
                // applyCoupon ends in toggleCoupon, which rewrites the total with the coupon
                // subtracted.
                applyCoupon();
                
                // 升级判断逻辑
                if (VipSubjectStageAgent.getInstance().isUpgradeCourse(courseType)) {
                    // With the upgrade checked, the upgrade price and title replace the normal
                    // ones. The regular price becomes the struck original price, and the coupon,
                    // code and preferential rows hide.
                    if (VipSubjectStageAgent.getInstance().isUpgradeChecked()) {
                        if (discountPriceText != null) {
                            discountPriceText.setText("合计：¥" + info.getUpgrade_price());
                        }
                        if (originalPriceText != null) {
                            String oldPriceUpgrade = "原价¥" + info.getPrice();
                            SpannableStringBuilder ssbUpgrade = new SpannableStringBuilder(oldPriceUpgrade);
                            ssbUpgrade.setSpan(new StrikethroughSpan(), 0, ssbUpgrade.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            originalPriceText.setText(ssbUpgrade);
                        }
                        
                        // 隐藏不支持的功能
                        if (couponLayout != null) couponLayout.setVisibility(GONE);
                        if (useCouponLayout != null) useCouponLayout.setVisibility(GONE);
                        if (classPreferentialLayout != null) classPreferentialLayout.setVisibility(GONE);
                        
                        String upgradeTitle = info.getUpgrade_title();
                        if (timeDiscountText != null) {
                            timeDiscountText.setText(upgradeTitle + ",");
                        }
                    } else {
                        // When a coupon exists, the coupon-discounted total from applyCoupon is
                        // left in place. Only a course without a coupon shows the plain price
                        // here.
                        if (discountPriceText != null && info.getCoupon_info() == null) {
                            discountPriceText.setText("合计：¥" + info.getPrice());
                        }
                        if (originalPriceText != null) {
                            originalPriceText.setText(ssb);
                        }
                    }
                }
            }
            hidePreferentialIfEmpty();
        }
    }
    
    /**
     * 应用优惠券
     */
    public void applyCoupon() {
        // courseInfo must already be set. A missing coupon hides only the coupon row. The coupon
        // is selected through toggleCoupon, which flips the mode: from PAYMENT_NONE or code mode
        // it selects the coupon.
        if (courseInfo.getCoupon_info() != null) {
            couponType = courseInfo.getCoupon_info().coupon_type;
            couponId = courseInfo.getCoupon_info().coupon_id;
            try {
                couponMoney = Float.parseFloat(courseInfo.getCoupon_info().coupon_money);
            } catch (Exception e) {
                e.printStackTrace();
            }
            couponLayout.setVisibility(VISIBLE);
            classPreferentialLayout.setVisibility(VISIBLE);
            couponTitleText.setText(courseInfo.getCoupon_info().title);
            
            toggleCoupon();
        } else {
            couponLayout.setVisibility(GONE);
        }
    }
    
    /**
     * 设置推荐人
     */
    public void setReferee(String name, String id) {
        // An empty id shows the placeholder in a lighter-alpha color, and any id shows the given
        // name in the darker color.
        coachId = id;
        payCoachName.setText(TextUtils.isEmpty(id) ? "选择推荐人" : name);
        payCoachName.setTextColor(Color.parseColor(TextUtils.isEmpty(coachId) ? "#8C414141" : "#D9414141"));
        payCoachName.setVisibility(VISIBLE);
    }

    /**
     * Reports a pay click with the same three-way category that startPay uses for a completed
     * purchase.
     */
    public void reportPayClick() {
        EventTracker.onSourceEvent(JKApplication.instance(), "678_vip_pay", source, true);

        if (allVipSelect.getVisibility()==View.VISIBLE) {
            EventTracker.onSubjectEvent(JKApplication.instance(), "788_vip_pay2", SubjectType.fromValue(courseType).getUmengName(), source, "-推荐-理论");
        }else {
            if (vipkcType==2) {
                EventTracker.onSubjectEvent(JKApplication.instance(), "788_vip_pay2", SubjectType.fromValue(courseType).getUmengName(), source, "-全科");
            }else {
                EventTracker.onSubjectEvent(JKApplication.instance(), "788_vip_pay2", SubjectType.fromValue(courseType).getUmengName(), source, "-理论");
            }
        }
    }
    
    // ========== Setter方法 ==========
    
    public void setCourseTye(int type) {
        // Course 1 is named "科一" and any other value "科四". These names appear in the purchase
        // events.
        this.courseType = type;
        subjectName = courseType == 1 ? "科一" : "科四";
    }
    
    public void setSource(String source) {
        this.source = source;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOnPaySuccessListener(PaySuccessListener paySuccessListener) {
        this.paySuccessListener = paySuccessListener;
    }
    
    public void setIsPayNeedLogin(boolean payNeedLogin) {
        this.payNeedLogin = payNeedLogin;
    }
    
    public void setIsRedirectBeforeFinish(boolean redirectBeforeFinish) {
        this.redirectBeforeFinish = redirectBeforeFinish;
    }
    
    /**
     * Read by PayStatusCallback. It decides whether the VIP course page opens after payment, and
     * it is passed on to the listener.
     */
    boolean goVipFlag = true;

    public void setGoVipFlag(boolean goVipFlag) {
        this.goVipFlag = goVipFlag;
    }

}
