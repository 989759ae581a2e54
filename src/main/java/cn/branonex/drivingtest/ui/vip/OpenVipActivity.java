/*
 * Runs the VIP purchase screen for one course. onCreate reads the launch extras, logs entry
 * analytics, binds views and calls loadVipCourseInfo, whose reply fills vipCourseInfo and drives
 * refreshPriceViews. Two discount choices, the server discount (activeSelected) and a code entered
 * in PopupAdDialog (otherCouponSelected), are flipped by toggleActiveCoupon and read again by
 * submitOrder. submitOrder sends the order request and hands the returned serial number to
 * startPay. A completed payment marks VIP as paid, and goToCourseAfterPay refreshes VIP status
 * before leaving. A launch with a phone and isActive can offer an account switch, which logs out
 * through onPositiveButtonClicked and logout.
 */
package cn.branonex.drivingtest.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.api.ApiSessionManager;
import cn.branonex.drivingtest.api.service.AccountService;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.manager.MessageCenterManager;
import cn.branonex.drivingtest.manager.UserManager;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.vip.JsonVipCourseInfo;
import cn.branonex.drivingtest.model.vip.JsonVipOrder;
import cn.branonex.drivingtest.model.vip.VipCourseCourseInfo;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.VipBindActivity;
import cn.branonex.drivingtest.ui.WebFragment;
import cn.branonex.drivingtest.utils.DeviceIdUtils2;
import cn.branonex.drivingtest.utils.StatisticsUtils;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.utils.push.core.PushSwitch;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;
import cn.branonex.drivingtest.widget.dialog.PopupAdDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.model.PayOrder;
import com.dratetia.clpay.sdk.PayManager;
import com.dratetia.support.cldata.CLData;

import java.text.DecimalFormat;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * VIP purchase screen. It shows the price, lets the user apply either the server-supplied discount
 * or an entered coupon code, creates an order and pays through PayManager with Alipay or WeChat.
 * The extras set by the start methods drive both behaviour and analytics labels.
 */
public class OpenVipActivity extends BaseActivity implements ISimpleDialogListener {

    /**
     * Intent key for the course. onCreate reads it into courseType. submitOrder, getAnsweredCount
     * and goToCourseAfterPay read it from the intent again, and getAnsweredCount uses the same key
     * as a literal string.
     */
    private static final String EXTRA_COURSE_TYPE = "courseType";

    //课目一
    private static final int COURSE_TYPE_SUBJECT_1 = 1;
    /**
     * Only COURSE_TYPE_SUBJECT_1 is ever compared against. Any other course value is treated as
     * Subject 4 throughout this class.
     */
    private static final int COURSE_TYPE_SUBJECT_2 = 2;
    /**
     * Used when the fromType extra is absent, so such launches fall into the fromType 1 analytics
     * branch.
     */
    private static final int DEFAULT_FROM_TYPE = 1;

    private static final String EXTRA_FROM_TYPE = "fromType";
    /**
     * Key for the free-text source label. getSourceName falls back to 默认 when this extra is
     * missing or empty.
     */
    private static final String EXTRA_SOURCE = "scource";

    /**
     * Key for openType. Only the values 0 to 4 have analytics branches.
     */
    private static final String EXTRA_OPEN_TYPE = "openType";

    /**
     * Key for the phone number. It is passed to the pricing request and used to prefill login.
     */
    private static final String EXTRA_PHONE = "phone";

    /**
     * Key for isActive, which gates the login and account-switch checks before an order is placed.
     */
    private static final String EXTRA_IS_ACTIVE = "isActive";

    /**
     * Sets only the course, so fromType, source and openType take their defaults and phone stays
     * null.
     */
    public static void startCourse(Activity activity, int course) {
        Intent intent = new Intent(activity, OpenVipActivity.class);
        intent.putExtra(EXTRA_COURSE_TYPE, course);
        activity.startActivity(intent);
    }

    /**
     * With isActive true, the pay buttons require a login and an account phone equal to this phone
     * before any order is sent.
     */
    public static void startWithPhone(Activity activity, int course, String phone, boolean isActive) {
        Intent intent = new Intent(activity, OpenVipActivity.class);
        intent.putExtra(EXTRA_COURSE_TYPE, course);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_IS_ACTIVE, isActive);
        activity.startActivity(intent);
    }

    /**
     * open type 0 VIP介绍页；1，体验1；2，体验2；3，体验完成；4，同类考点题
     */
    public static void startFromSource(Activity activity, int course, int fromType, String scource, int openType) {
        // No phone is set on this path, so loadVipCourseInfo passes a null phone.
        Intent intent = new Intent(activity, OpenVipActivity.class);
        intent.putExtra(EXTRA_COURSE_TYPE, course);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(EXTRA_SOURCE, scource);
        intent.putExtra(EXTRA_OPEN_TYPE, openType);
        activity.startActivity(intent);
    }

    /**
     * Launch scene code. Values 1 to 8 choose the entry and click analytics events. Values 9 to 13
     * are only told apart in the payment-success events.
     */
    int fromType;
    /**
     * Null unless the screen was started through startWithPhone.
     */
    String phone;
    @Bind(R.id.ll_wechat_pay)
    LinearLayout llWechatPay;
    @Bind(R.id.ll_alipay)
    LinearLayout llAlipay;
    private int courseType;    //课目类型
    /**
     * Analytics label prefix. onCreate sets it to 科一 for course 1 and to 科四 for any other value.
     */
    private String courseName = "科一";
    @Bind(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @Bind(R.id.tv_discount_title)
    TextView tvDiscountTitle;
    @Bind(R.id.tv_time_discount)
    TextView tvDiscount;
    @Bind(R.id.activeLayout)
    RelativeLayout activeLayout;
    @Bind(R.id.tvActiceTitle)
    TextView tvActiceTitle;
    @Bind(R.id.ivActiceCheck)
    ImageView ivActiceCheck;
    @Bind(R.id.tv_active_price)
    TextView tvActiceprice;
    @Bind(R.id.conponLayout)
    RelativeLayout conponLayout;
    @Bind(R.id.ivConponCheck)
    ImageView ivConponCheck;
    @Bind(R.id.tvUseOtherCoupn)
    TextView tvUseOtherCoupn;
    @Bind(R.id.tv_conpon_price)
    TextView tvConponPrice;
    @Bind(R.id.conponNameLayout)
    RelativeLayout conponNameLayout;
    @Bind(R.id.tv_conpon_name)
    TextView tvConponName;
    @Bind(R.id.tv_update)
    TextView tvUpdate;
    @Bind(R.id.tv_total_pay)
    TextView tvTotalPayment;
    @Bind(R.id.tvOriginalCount)
    TextView tvOriginalCount;  //原题
    @Bind(R.id.tvNowQuestionCount)
    TextView tvNowQuestionCount;  //现题

    /**
     * Holds the last successful pricing reply and is null until one arrives. refreshPriceViews and
     * startPay do nothing while it is null.
     */
    private VipCourseCourseInfo vipCourseInfo;

    /**
     * One pay helper serves the activity's whole lifetime. onCreate may switch it to test mode,
     * and onDestroy releases it.
     */
    private PayManager payHelper = new PayManager();
    /**
     * Replaced in onCreate by the value from getSourceName.
     */
    String sourceName = "默认";
    private int openType;  // 0,VIP介绍页 1,体验1；2，体验2；3，体验完成 4:同类考点题

    /**
     * Created on the first showCouponDialog call and reused afterwards. Its confirm listener reads
     * useCouponAfterSure at the moment of confirmation.
     */
    PopupAdDialog popupDialog;//优惠码

    /**
     * Code name from the dialog, sent with the order. submitOrder overwrites it with an empty
     * string whenever the server discount is selected.
     */
    private String couponName;
    private float couponAmount;//优惠码的真实优惠的钱
    private boolean couponSelected;//是否添加了优惠码

    /**
     * True only when the screen was started by startWithPhone with isActive set.
     */
    boolean isActive = false;

    /**
     * Set by each showCouponDialog call. When it is true, confirming the dialog also calls
     * toggleActiveCoupon(false), which selects the entered code.
     */
    boolean useCouponAfterSure = false;

    /**
     * Starts true, so the server discount is chosen by default. Each branch of toggleActiveCoupon
     * clears one of the two flags, so this flag and otherCouponSelected are never both true.
     */
    private boolean activeSelected = true;
    private boolean otherCouponSelected = false;

    /**
     * Server discount id and type. refreshPriceViews copies them from coupon_info and submitOrder
     * sends them, unless the entered code is chosen.
     */
    String couponId;
    String couponType;
    /**
     * Server discount amount parsed from coupon_money. It stays 0 until a parse succeeds and keeps
     * its last value when a later parse fails.
     */
    float couponMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openvip);
        // Every launch extra is read before the analytics calls, so courseName and sourceName are
        // already set when the labels are built.
        isActive = getIntent().getBooleanExtra(EXTRA_IS_ACTIVE, false);
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        courseType = getIntent().getIntExtra(EXTRA_COURSE_TYPE, COURSE_TYPE_SUBJECT_1);
        fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, DEFAULT_FROM_TYPE);
        sourceName = getSourceName();
        if (courseType == COURSE_TYPE_SUBJECT_1) {
            courseName = "科一";
        } else {
            courseName = "科四";
        }

        openType = getIntent().getIntExtra(EXTRA_OPEN_TYPE, 0);

        StatisticsUtils.onEvent(JKApplication.getInstance(), "674_vip_pay", courseName + "VIP购买页面");

        // Only openType 0 to 4 log an entry event. Any other value logs nothing here.
        if (openType == 0) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_payment", courseName + "-VIP介绍页");
        } else if (openType == 1) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_payment", courseName + "-体验1");
        } else if (openType == 2) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_payment", courseName + "-体验2");
        } else if (openType == 3) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_payment", courseName + "-体验完成");
        } else if (openType == 4) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_payment", courseName + "-同类考点题");
        }

        // fromType 6 and 7 share one event. Values outside 1 to 8 log no scene event on entry.
        if (fromType == 1) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_practice", "顺序练习Vip弹窗-" + courseName + "VIP购买页面");
        } else if (fromType == 2) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_comment_vip", "二楼评论-" + courseName + "VIP购买页面");
        } else if (fromType == 3) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam", "模考交卷页面-" + courseName + "VIP购买页面");
        } else if (fromType == 4) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam_home", "模考VIP首页-" + courseName + "VIP购买页面");
        } else if (fromType == 5) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam_home", "考前冲刺VIP首页-" + courseName + "VIP购买页面");
        } else if (fromType == 6 || fromType == 7) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "678_earn_wrong_fav", "错题收藏-" + courseName + "VIP购买页面");
        } else if (fromType == 8) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "678_earn_scene_push", "推送-" + courseName + "VIP购买页面");
        }
        // Binding happens after setContentView and before the first bound field is used below. The
        // lines above this touch no bound view.
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        // getSupportActionBar returns the toolbar installed on the line just before, so the up
        // arrow appears on that toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("开通VIP课程");

        // A debug preference points the pay helper at its test server with debug output. The
        // default of false leaves its normal settings.
        if (AppPrefs.getCommonPrefs().getBoolean("pref_use_test_server", false)) {
            payHelper.setTestServer(true);
            payHelper.setDebug(true);
        }

        // The original count comes from the local question database for the user's region. The
        // current count comes from UserManager's VIP question count.
        tvOriginalCount.setText(getQuestionCount() + "题");
        tvNowQuestionCount.setText(UserManager.getInstance().getVipQuestionCount() + "题");

        // Listeners are attached before pricing loads. A tap before the reply still sends an order
        // request, but startPay then skips payment because vipCourseInfo is null.
        bindClickListeners();
        loadVipCourseInfo();
    }

    /**
     * Returns this course's question total for the stored region and license type. It returns 0
     * when the lookup fails or yields an empty map.
     */
    private int getQuestionCount() {
        String cityId = AppPrefs.getCommonPrefs().getString("prefs_city_id", "");
        String province = AppPrefs.getCommonPrefs().getString("prefs_province_id_new", "");
        int type = AppPrefs.getCommonPrefs().getLicenseType();
        // A non-empty province id wins over the city id. For example, city "A" with province ""
        // queries "A", while province "B" queries "B".
        String cityOrProvinceId = cityId;
        if (StringUtils.isNotEmpty(province)) {
            cityOrProvinceId = province;
        }

        Map<Integer, Integer> map = null;
        // A database exception is printed and treated like an empty result, so the method returns
        // 0.
        try {
            map = JKApplication.getInstance().getDbAccessor().getQuestionCountBySubject(cityOrProvinceId, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map != null && map.size() > 0) {
            // courseType 1 reads Subject_1's database key. Any other value reads Subject_4's key.
            if (courseType == 1) {
                return map.get(Integer.valueOf(SubjectType.Subject_1.databaseValue()));
            } else {
                return map.get(Integer.valueOf(SubjectType.Subject_4.databaseValue()));
            }
        }
        return 0;
    }

    /**
     * Both pay buttons follow the same sequence: log analytics, run the isActive checks, then call
     * submitOrder with 2 for WeChat or 1 for Alipay. The two discount rows and the update label
     * only change the discount selection.
     */
    private void bindClickListeners() {
        llWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device-VIP event fires only for users who are not logged in.
                if (!LoginUtils.isLogin()) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "692_device_vip", "微信支付");
                }
                StatisticsUtils.onEvent(JKApplication.getInstance(), "674_vip_pay", courseName + "VIP购买-微信支付");
                if (fromType == 1) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_practice", "顺序练习Vip弹窗-" + courseName + "VIP购买-微信支付");
                } else if (fromType == 2) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_comment_vip", "二楼评论-" + courseName + "VIP购买-微信支付");
                } else if (fromType == 3) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam", "模考交卷页面-" + courseName + "VIP购买-微信支付");
                } else if (fromType == 4) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam_home", "模考VIP首页-" + courseName + "VIP购买-微信支付");
                } else if (fromType == 5) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam_home", "考前冲刺VIP首页-" + courseName + "VIP购买-微信支付");
                } else if (fromType == 6 || fromType == 7) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "678_earn_wrong_fav", "错题收藏-" + courseName + "VIP购买-微信支付");
                } else if (fromType == 8) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "678_earn_scene_push", "推送-" + courseName + "VIP购买-微信支付");
                }
                if(openType==0){
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay", courseName + "-微信支付-VIP介绍页");
                }else if(openType==1){
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay", courseName + "-微信支付-体验1");
                }else if(openType==2){
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay", courseName + "-微信支付-体验2");
                }else if(openType==3){
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay", courseName + "-微信支付-体验完成");
                }else if(openType==4){
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay", courseName + "-微信支付-同类考点题");
                }

                StatisticsUtils.onEvent(JKApplication.getInstance(), "678_vip_buy", sourceName + "-" + courseName + "-微信支付");
                StatisticsUtils.onEvent(JKApplication.getInstance(), "678_vip_pay", sourceName + "-" + courseName + "-微信支付");

                // For isActive launches, a user who is not logged in is sent to login with the
                // phone prefilled, and no order is made. A logged-in user whose phone differs sees
                // the switch dialog instead of an order.
                if (isActive) {
                    if (!LoginUtils.isLogin()) {
                        LoginUtils.enterLogin(OpenVipActivity.this, phone);
                        return;
                    }
                    if (showSwitchAccountDialog()) return;
                }
                // 2 is the code that submitOrder maps to PayChannel.WECHAT.
                submitOrder(2);
            }
        });
        llAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LoginUtils.isLogin()) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "692_device_vip", "支付宝支付");
                }
                StatisticsUtils.onEvent(JKApplication.getInstance(), "674_vip_pay", courseName + "VIP购买-支付宝支付");
                if (fromType == 1) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_practice", "顺序练习Vip弹窗-" + courseName + "VIP购买-支付宝支付");
                } else if (fromType == 2) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_comment_vip", "二楼评论-" + courseName + "VIP购买-支付宝支付");
                } else if (fromType == 3) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam", "模考交卷页面-" + courseName + "VIP购买-支付宝支付");
                } else if (fromType == 4) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam_home", "模考VIP首页-" + courseName + "VIP购买-支付宝支付");
                } else if (fromType == 5) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam_home", "考前冲刺VIP首页-" + courseName + "VIP购买-支付宝支付");
                } else if (fromType == 6 || fromType == 7) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "678_earn_wrong_fav", "错题收藏-" + courseName + "VIP购买-支付宝支付");
                } else if (fromType == 8) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "678_earn_scene_push", "推送-" + courseName + "VIP购买-支付宝支付");
                }
                if(openType==0){
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay", courseName + "-支付宝支付-VIP介绍页");
                }else if(openType==1){
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay", courseName + "-支付宝支付-体验1");
                }else if(openType==2){
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay", courseName + "-支付宝支付-体验2");
                }else if(openType==3){
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay", courseName + "-支付宝支付-体验完成");
                }else if(openType==4){
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay", courseName + "-支付宝支付-同类考点题");
                }

                StatisticsUtils.onEvent(JKApplication.getInstance(), "678_vip_buy", sourceName + "-" + courseName + "-支付宝支付");
                StatisticsUtils.onEvent(JKApplication.getInstance(), "678_vip_pay", sourceName + "-" + courseName + "-支付宝支付");

                if (isActive) {
                    if (!LoginUtils.isLogin()) {
                        LoginUtils.enterLogin(OpenVipActivity.this, phone);
                        return;
                    }
                    if (showSwitchAccountDialog()) return;
                }
                // 1 is the Alipay code. Any value other than 2 maps to PayChannel.ALIPAY.
                submitOrder(1);
            }
        });

        // Flips the server discount on or off and always clears the entered-code choice.
        activeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleActiveCoupon(true);
            }
        });

        conponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a confirmed code, the row opens the dialog and asks it to select the
                // code on confirm. With a confirmed code, the row just flips the code selection.
                if (!couponSelected) {
                    showCouponDialog(true);
                } else {
                    toggleActiveCoupon(false);
                }
            }
        });

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false means a new code only updates the amounts and labels. Which
                // discount is selected stays the same.
                showCouponDialog(false);
            }
        });
    }

    private void showCouponDialog(boolean sureAfterHide) {
        // Kept in a field because the listener is built only once and must see the choice made by
        // the latest call.
        useCouponAfterSure = sureAfterHide;
        if (popupDialog == null) {
            popupDialog = PopupAdDialog.newInstance();
            popupDialog.setCancelable(true);
            popupDialog.setOnSureClickListener(new PopupAdDialog.PopupAdListener() {
                @Override
                public void onSure(String conponName, float realPrice) {
                    // Confirming stores the code and its real discount. refreshPriceViews then
                    // redraws the code row, but only once pricing has loaded.
                    couponName = conponName;
                    couponAmount = realPrice;
                    couponSelected = true;
                    refreshPriceViews();

                    // On a first entry from the coupon row, otherCouponSelected is false, so this
                    // toggle turns it on and turns the server discount off.
                    if (useCouponAfterSure) {
                        toggleActiveCoupon(false);
                    }
                }
            });
        }
        // Showing is skipped while the dialog is already added, so repeated taps do not add it
        // twice. It is also skipped while the activity is finishing.
        if (!popupDialog.isAdded() && !isFinishing()) {
            popupDialog.show(getSupportFragmentManager(), "popupad dialog");
            showKeyBoard();
        }
    }

    /**
     * Fetches pricing for phone. A reply without data, or a network error, shows a toast and
     * leaves vipCourseInfo as it was.
     */
    private void loadVipCourseInfo() {
        showLoadingDialog();
        Request req = RequestManager.getVipCourseCourseInfo(phone, new ResponseListener<JsonVipCourseInfo>() {

            @Override
            public void onResponse(JsonVipCourseInfo response) {
                // The loading dialog is dismissed on both the reply path and the error path.
                dismissLoadingDialog();
                if (response != null && response.getData() != null) {
                    vipCourseInfo = response.getData();
                    refreshPriceViews();
                } else {
                    Toast.makeText(OpenVipActivity.this, "获取vip信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(OpenVipActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
        RequestManager.addToRequestQueue(req, getReqPrefix() + "get vipCourseCourseInfo");
    }

    /**
     * Returns true only after showing the switch dialog, which makes the caller stop before
     * ordering. All five checks must pass: isActive, logged in, a non-empty launch phone, a
     * non-empty stored phone, and the two phones differing.
     */
    private boolean showSwitchAccountDialog() {
        if (isActive && LoginUtils.isLogin() && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(AppPrefs.getUserPrefs().getPhone()) && !AppPrefs.getUserPrefs().getPhone().equals(phone)) {
            try {
                // Request code 1 is the value onPositiveButtonClicked checks before starting the
                // logout.
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setMessage("是否切换手机号\n已购买VIP的手机号与登录手机号不一致，是否切换到VIP账号？")
                        .setPositiveButtonText("立即切换")
                        .setNegativeButtonText("下次再说")
                        .setRequestCode(1)
                        .show();
                return true;
            } catch (Exception ignored) {
                // If building or showing the dialog throws, false is returned and the caller goes
                // on to submit the order.
                ignored.printStackTrace();
            }
        }
        return false;
    }

    // payType：1 支付宝，2 微信
    private void submitOrder(final int payType) {
        // The loading dialog stays up until the order reply or error arrives.
        showLoadingDialog();

        // With the entered code chosen, the server discount id and type are blanked so that only
        // couponName is sent. These assignments change the fields themselves.
        if (otherCouponSelected) {
            couponType = "";
            couponId = "";
        }
        // With the server discount chosen, couponName is blanked so that only the id and type are
        // sent, and the stored code name stays empty afterwards. With neither discount chosen, all
        // three values go out as they stand.
        if (activeSelected) {
            couponName = "";
        }
        // The course is read from the intent again here, with a default of 0 rather than
        // courseType's default of 1.
        Request req = RequestManager.vipCourseConfirmBuy(payType, getIntent().getIntExtra(EXTRA_COURSE_TYPE, 0), couponName, couponType, couponId, new ResponseListener<JsonVipOrder>() {
            @Override
            public void onResponse(JsonVipOrder response) {
                dismissLoadingDialog();
                if (response != null && response.getData() != null) {
                    // Any payType other than 2 pays through Alipay.
                    PayChannel payTypeSDK = PayChannel.ALIPAY;
                    if (payType == 2) {
                        payTypeSDK = PayChannel.WECHAT;
                    }
                    startPay(response.getData().getSerial_number(), payTypeSDK);
                } else {
                    // Falls back to a generic failure text unless the reply carries its own
                    // message.
                    String msg = "下单失败";
                    if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                        msg = response.getMessage();
                    }
                    Toast.makeText(OpenVipActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(OpenVipActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
        RequestManager.addToRequestQueue(req, getReqPrefix() + "get vipCourseConfirmBuy");
    }

    /**
     * 开始支付
     */
    void startPay(String orderNum, final PayChannel payType) {
        // Payment starts only when pricing has loaded. Otherwise nothing happens and no message is
        // shown.
        if (vipCourseInfo != null) {
            PayOrder payRequest = new PayOrder();
            // The price sent is the loaded price string as the server returned it, not the
            // coupon-adjusted total on screen. The order itself is identified by orderNum.
            payRequest.setPrice("" + vipCourseInfo.getPrice());
            payRequest.setOrderNum(orderNum);
            payRequest.setUserId(AppPrefs.getUserPrefs().getUid());
            payRequest.setDeviceId(DeviceIdUtils2.getInstance(JKApplication.getInstance()).getDeviceUuid().toString());
            // Asks the pay helper to show its own loading and result screens.
            payRequest.setShowResult(true);
            payRequest.setShowLoading(true);

            payHelper.pay(this, payType, payRequest, new PayCallback() {

                @Override
                public void onChannelSelected(PayChannel payType) {

                }

                @Override
                public void onComplete() {
                    // payType here is startPay's final parameter captured by the callback, not the
                    // onChannelSelected argument of the same name.
                    String paytypee = "支付宝";
                    if (payType == PayChannel.WECHAT) {
                        paytypee = "微信";
                    }
                    if (!LoginUtils.isLogin()) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "692_device_vip", paytypee + "支付成功");
                    }
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "674_vip_pay", courseName + "-" + paytypee + "VIP购买成功");
                    if (fromType == 1) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_practice", "顺序练习Vip弹窗-" + courseName + "-" + paytypee + "VIP购买成功");
                    } else if (fromType == 2) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_comment_vip", "二楼评论-" + courseName + "-" + paytypee + "VIP购买成功");
                    } else if (fromType == 3) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam", "模考交卷页面-" + courseName + "-" + paytypee + "VIP购买成功");
                    } else if (fromType == 4) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam_home", "模考VIP首页-" + courseName + "-" + paytypee + "VIP购买成功");
                    } else if (fromType == 5) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "674_earn_scene_exam_home", "考前冲刺VIP首页-" + courseName + "-" + paytypee + "VIP购买成功");
                    } else if (fromType == 6 || fromType == 7) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "678_earn_wrong_fav", "错题收藏-" + courseName + "-" + paytypee + "VIP购买成功");
                    } else if (fromType == 8) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "678_earn_scene_push", "推送-" + courseName + "-" + paytypee + "VIP购买成功");
                    } else if (fromType == 9 || fromType == 10 || fromType == 11 || fromType == 12 || fromType == 13) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "704_vip_ab_click", sourceName + "-" + paytypee + "支付成功");
                    }
                    if(openType==0){
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay_success", courseName + "-" + paytypee + "VIP购买成功" + "-" + "VIP介绍页");
                    }else if(openType==1){
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay_success", courseName + "-" + paytypee + "VIP购买成功" + "-" + "体验1");
                    }else if(openType==2){
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay_success", courseName + "-" + paytypee + "VIP购买成功" + "-" + "体验2");
                    }else if(openType==3){
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay_success", courseName + "-" + paytypee + "VIP购买成功" + "-" + "体验完成");
                    }else if(openType==4){
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "680_vip_experience_pay_success", courseName + "-" + paytypee + "VIP购买成功" + "-" + "同类考点题");
                    }
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "678_vip_buy_success", sourceName + "-" + courseName + "-" + paytypee + "VIP购买成功");
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "678_vip_pay_success", sourceName + "-" + courseName + "-" + paytypee + "VIP购买成功");

                    StatisticsUtils.onEvent(JKApplication.getInstance(), "676_vip_pay_practice", "所处科目" + courseName);
                    // Each flag key ends with courseType; for course 1 this one reads
                    // KEY_ISDONEEXAM1. Any non-empty stored value counts as done.
                    if (!TextUtils.isEmpty(AppPrefs.getCommonPrefs().getString("KEY_ISDONEORDERPRACTICE" + courseType, ""))) {
                        // 做过顺序练习
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "676_vip_pay_practice", courseName + "顺序练习");
                    }
                    if (!TextUtils.isEmpty(AppPrefs.getCommonPrefs().getString("KEY_ISDONEEXAM" + courseType, ""))) {
                        // 做过模考
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "676_vip_pay_practice", courseName + "模考");
                    }
                    if (!TextUtils.isEmpty(AppPrefs.getCommonPrefs().getString("KEY_ISOTHERPRACTICE" + courseType, ""))) {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "676_vip_pay_practice", courseName + "任意练习");
                    }
                    if (courseType == COURSE_TYPE_SUBJECT_1) {
                        // The answered-count bucket comes from getAnsweredCount, which reads the
                        // course from the intent.
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "676_vip_pay_practice_count1", "答题数" + StringUtils.formatCountRange(getAnsweredCount()));
                    } else {
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "676_vip_pay_practice_count4", "答题数" + StringUtils.formatCountRange(getAnsweredCount()));
                    }
                    StatisticsUtils.onEvent(JKApplication.getInstance(),"704_vip_ab_test","支付成功" + UserManager.getAbTestPlan());
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "704_vip_ab_test", paytypee + "支付成功" + UserManager.getAbTestPlan());
                    Log.d("OpenVipActivity", "Pay onComplete...");
                    // The paid flag is stored before the VIP status refresh, so it stays set even
                    // if that refresh fails.
                    AppPrefs.getVipPrefs().setVipPaid(true);
                    goToCourseAfterPay();
                }

                @Override
                public void onCancel() {
                    // Cancel only logs and pending does nothing. The screen stays open so the user
                    // can tap a pay button again.
                    Log.d("OpenVipActivity", "Pay onCancel...");
                }

                @Override
                public void onPending() {
                }

                @Override
                public void onError(int code, String message) {
                    Log.d("OpenVipActivity", "Pay onError...");
                    // Shows the pay SDK's error code and message to the user.
                    ToastUtils.show("支付失败：" + code + "," + message);
                }
            });
        }
    }

    /**
     * Adds right and wrong answers for this course in order-practice mode; for example, 120 right
     * and 30 wrong gives 150. Returns 0 when there is no intent or the database returns no map.
     */
    private int getAnsweredCount() {
        int count = 0;
        if (getIntent() != null) {
            // Uses the same key as EXTRA_COURSE_TYPE. The default of 1, like any value 1, maps to
            // Subject_1, and every other value maps to Subject_4.
            int course =  getIntent().getIntExtra("courseType",1);
            if(course == 1){
                course = SubjectType.Subject_1.databaseValue();
            } else {
                course = SubjectType.Subject_4.databaseValue();
            }
            Map<String,Integer> map = JKApplication.getInstance().getDbAccessor().getPracticeResultCount(course, PracticeMode.DTPracticeModeOrder);
            if(map != null){
                int right = map.get("right");
                int wrong = map.get("wrong");
                count = right + wrong;
            }
        }

        return count;
    }

    /**
     * Redraws every price row from vipCourseInfo and the two selection flags. It runs after each
     * pricing reply and after each confirmed code.
     */
    private void refreshPriceViews() {
        if (vipCourseInfo != null) {
            String origPriceStr = "￥" + vipCourseInfo.getOrig_price();
            SpannableStringBuilder origSpan = new SpannableStringBuilder(origPriceStr);
            // The strikethrough covers the whole string, currency sign included.
            origSpan.setSpan(new StrikethroughSpan(), 0,
                    origSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOriginalPrice.setText(origSpan);

            String discountTitle = "限时折扣";
            // An empty discount title from the server falls back to the 限时折扣 label.
            if (TextUtils.isEmpty(vipCourseInfo.getDiscount_title())) {
            } else {
                discountTitle = vipCourseInfo.getDiscount_title();
            }
            tvDiscountTitle.setText(discountTitle);

            tvDiscount.setText("￥" + vipCourseInfo.getPrice());

            if (vipCourseInfo.getCoupon_info() != null) {
                // The discount id and type are copied on every refresh, so submitOrder sends the
                // latest values.
                couponType = vipCourseInfo.getCoupon_info().coupon_type;
                couponId = vipCourseInfo.getCoupon_info().coupon_id;
                if (activeSelected) {
                    tvActiceTitle.setTextColor(getResources().getColor(R.color.font_dark));
                    ivActiceCheck.setImageResource(R.drawable.checkbox_selected);
                    tvActiceprice.setText("-" + vipCourseInfo.getCoupon_info().coupon_money);
                } else {
                    ivActiceCheck.setImageResource(R.drawable.checkbox_unselected);
                    tvActiceTitle.setTextColor(getResources().getColor(R.color.font_gray));
                    tvActiceprice.setText("");
                }
                activeLayout.setVisibility(View.VISIBLE);
                tvActiceTitle.setText(vipCourseInfo.getCoupon_info().title);
                // A coupon_money that does not parse is printed and leaves couponMoney unchanged.
                try {
                    couponMoney = Float.parseFloat(vipCourseInfo.getCoupon_info().coupon_money);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without coupon_info the row is hidden, but activeSelected keeps its value. With
                // couponMoney still 0, the total then equals the price.
                activeLayout.setVisibility(View.GONE);
            }

            if (otherCouponSelected) {
                ivConponCheck.setImageResource(R.drawable.checkbox_selected);
                tvUseOtherCoupn.setTextColor(getResources().getColor(R.color.font_dark));
            } else {
                ivConponCheck.setImageResource(R.drawable.checkbox_unselected);
                tvUseOtherCoupn.setTextColor(getResources().getColor(R.color.font_gray));
            }

            if (couponSelected) {
                conponNameLayout.setVisibility(View.VISIBLE);
                tvConponName.setText(couponName);
                tvConponPrice.setText("-￥" + StringUtils.formatDecimal(couponAmount + ""));
            } else {
                conponNameLayout.setVisibility(View.GONE);
                tvConponPrice.setText("");
            }

            // Subtracts only the chosen discount; for example, price "39.9" with coupon_money "10"
            // gives 29.9. With neither discount chosen, the price is shown unchanged.
            float totalPayment = Float.parseFloat(vipCourseInfo.getPrice());
            if (activeSelected) {
                totalPayment = Float.parseFloat(vipCourseInfo.getPrice()) - couponMoney;
            } else if (otherCouponSelected) {
                totalPayment = Float.parseFloat(vipCourseInfo.getPrice()) - couponAmount;
            }
            // Formats to one decimal before StringUtils.formatDecimal runs, so a float result such
            // as 29.900002 prints as "29.9".
            DecimalFormat formater = new DecimalFormat("0.0");
            String total = formater.format(totalPayment);
            tvTotalPayment.setText("￥" + StringUtils.formatDecimal(total + ""));

            // The tips fragment is replaced rather than added, so repeated refreshes keep a single
            // web view. commitAllowingStateLoss lets a late reply commit after the activity state
            // has been saved.
            WebFragment f = WebFragment.newInstanceFromTextWrap(vipCourseInfo.getTips_text(), true);
            getSupportFragmentManager().beginTransaction().replace(R.id.apply_web_container, f, "vp_detail_web").commitAllowingStateLoss();

        }
    }

    /**
     * With isActiveCoupon true, it flips the server discount and clears the code choice. With
     * false, it clears the server discount and flips the code choice. Views are updated here
     * directly, not through refreshPriceViews.
     */
    private void toggleActiveCoupon(boolean isActiveCoupon) {
        // Stays 0 when vipCourseInfo is null, so the total then reads as zero.
        float totalPayment = 0;
        if (isActiveCoupon) {
            otherCouponSelected = false;
            if (activeSelected) {
                activeSelected = false;
                tvActiceTitle.setTextColor(getResources().getColor(R.color.font_gray));
                ivActiceCheck.setImageResource(R.drawable.checkbox_unselected);
                if (vipCourseInfo != null) {
                    // Deselecting shows the plain price; for example, "39.9" shows as 39.9.
                    totalPayment = Float.parseFloat(vipCourseInfo.getPrice());
                }
                tvActiceprice.setText("");
            } else {
                activeSelected = true;
                ivActiceCheck.setImageResource(R.drawable.checkbox_selected);
                tvActiceTitle.setTextColor(getResources().getColor(R.color.font_dark));
                if (vipCourseInfo != null) {
                    totalPayment = Float.parseFloat(vipCourseInfo.getPrice()) - couponMoney;
                }
                // The discount label is only filled when coupon_info exists. Otherwise the row
                // keeps its current text.
                if (vipCourseInfo != null && vipCourseInfo.getCoupon_info() != null) {
                    tvActiceprice.setText("-" + vipCourseInfo.getCoupon_info().coupon_money);
                }
            }

            tvUseOtherCoupn.setTextColor(getResources().getColor(R.color.font_gray));
            ivConponCheck.setImageResource(R.drawable.checkbox_unselected);
            // Turning to or away from the server discount always leaves the code row unchecked
            // with no amount.
            tvConponPrice.setText("");
        } else {
            ivActiceCheck.setImageResource(R.drawable.checkbox_unselected);
            tvActiceTitle.setTextColor(getResources().getColor(R.color.font_gray));
            activeSelected = false;
            tvActiceprice.setText("");

            if (otherCouponSelected) {
                otherCouponSelected = false;
                tvUseOtherCoupn.setTextColor(getResources().getColor(R.color.font_gray));
                ivConponCheck.setImageResource(R.drawable.checkbox_unselected);
                if (vipCourseInfo != null) {
                    totalPayment = Float.parseFloat(vipCourseInfo.getPrice());
                }
                tvConponPrice.setText("");
            } else {
                otherCouponSelected = true;
                tvUseOtherCoupn.setTextColor(getResources().getColor(R.color.font_dark));
                ivConponCheck.setImageResource(R.drawable.checkbox_selected);
                if (vipCourseInfo != null) {
                    // For example, a price of 50 with a code worth 12.5 gives 37.5.
                    totalPayment = Float.parseFloat(vipCourseInfo.getPrice()) - couponAmount;
                }
                tvConponPrice.setText("-￥" + StringUtils.formatDecimal(couponAmount + ""));
            }
        }
        DecimalFormat formater = new DecimalFormat("0.0");
        String total = formater.format(totalPayment);
        tvTotalPayment.setText("￥" + StringUtils.formatDecimal(total + ""));
    }

    /**
     * Refreshes VIP status through the route that matches the login state, then leaves for the
     * matching screen. The loading dialog shown first is dismissed in every callback.
     */
    private void goToCourseAfterPay() {
        showLoadingDialog();
        if (LoginUtils.isLogin()) {
            UserManager.getInstance().refreshUserVipInfo(new UserManager.VipStatusListener() {

                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    Intent intent = new Intent(OpenVipActivity.this, VipCourseActivity.class);
                    intent.putExtra(EXTRA_COURSE_TYPE, getIntent().getIntExtra(EXTRA_COURSE_TYPE, 0));
                    // CLEAR_TOP removes activities above an existing course screen in the task.
                    // This screen is not finished on this path.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Push settings are refreshed on both success and failure, on both paths.
                    PushSwitch.refresh();
                }

                @Override
                public void onFailure() {
                    dismissLoadingDialog();
                    Toast.makeText(OpenVipActivity.this, "获得vip信息失败", Toast.LENGTH_SHORT).show();
                    PushSwitch.refresh();
                }
            });
        } else {
            // Without a login, device VIP status is refreshed, the bind screen opens with its flag
            // set to true, and this screen finishes.
            UserManager.getInstance().refreshDeviceVipInfo(new UserManager.VipStatusListener() {

                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    VipBindActivity.start(OpenVipActivity.this, getIntent().getIntExtra(EXTRA_COURSE_TYPE, 0), true);
                    PushSwitch.refresh();
                    finish();
                }

                @Override
                public void onFailure() {
                    dismissLoadingDialog();
                    Toast.makeText(OpenVipActivity.this, "获得vip信息失败", Toast.LENGTH_SHORT).show();
                    PushSwitch.refresh();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the dialog reference so the destroyed activity does not keep it.
        if (popupDialog != null) {
            popupDialog = null;
        }
        super.onDestroy();
        // Views are unbound after super.onDestroy, and the pay helper is released last.
        ButterKnife.unbind(this);
        payHelper.release();
    }

    /**
     * Returns the source extra, or 默认 when the intent is absent or the extra is missing or empty.
     */
    private String getSourceName() {
        String sourceName = "默认";
        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_SOURCE))) {
                sourceName = getIntent().getStringExtra(EXTRA_SOURCE);
            }
        }

        return sourceName;
    }

    /**
     * Public wrappers around the base class's loading dialog methods.
     */
    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onNeutralButtonClicked(int i) {

    }

    /**
     * Choosing not to switch leaves the account unchanged. The order was already skipped when the
     * dialog was shown.
     */
    @Override
    public void onNegativeButtonClicked(int i) {

    }

    @Override
    public void onPositiveButtonClicked(int i) {
        // Code 1 is the account-switch dialog. Confirming it logs out on the server and locally,
        // then opens login with the launch phone.
        if (i == 1) {
            tipDialog.showLoading("退出登录中...");
            // The server logout is queued but its reply is not awaited. logout() and the login
            // screen run right after the enqueue, and only the failure callback dismisses the
            // loading state.
            CLData.create(AccountService.class).logout().
                    enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {

                            if (tipDialog != null) {
                                tipDialog.dismissLoading();
                            }
                        }
                    });

            logout();
            LoginUtils.enterLogin(this, phone);
        }
    }

    /**
     * Clears messages, user preferences, the coach token and binding flag, the user preference
     * holder, the VIP stage data and the API session, then reports the result.
     */
    private void logout() {
        MessageCenterManager.getInstance().clear();

        AppPrefs.getUserPrefs().clear();
        AppPrefs.getUserPrefs().putString("sc_coach_token", "");
        AppPrefs.getUserPrefs().putBoolean("is_bind_sc_coach", false);
        getUserPref().onLogout();
        VipSubjectStageAgent.clear();
        ApiSessionManager.clear();

        // The dismiss listener is set before showResult, so closing the result message finishes
        // this screen.
        tipDialog.setDismissListener(new LoadingDialog2.DismissListener() {
            @Override
            public void handDismiss() {
                finish();
            }
        });
        tipDialog.showResult("成功退出登录", true);
        // Tells other listeners through a local broadcast that logout has succeeded.
        sendLocalBroadcast(new Intent("receiver_logout_success"));
    }

    /**
     * Adds the login-success action to the filter handed in, so doReceive sees that broadcast.
     */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("receiver_login_success");
        return true;
    }

    /**
     * A login broadcast reloads pricing, so the price views are rebuilt from a fresh server reply
     * after sign-in. The base class still handles the intent afterwards.
     */
    @Override
    protected void doReceive(Intent intent) {
        if (intent != null) {
            if ("receiver_login_success".equals(intent.getAction())) {
                loadVipCourseInfo();
            }
        }
        super.doReceive(intent);
    }
}
