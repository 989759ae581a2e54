/*
 * Shows the VIP payment page for one course and reacts to a completed payment. The static enter
 * methods first let VipPayEntranceManager intercept the request, then start this activity with
 * intent extras. onCreate reads those extras, corrects subjectType through applyVipType, sends
 * tracking events, configures the PayDialogView and calls loadData. loadData fetches course info
 * and then banners, one request after the other. A successful payment either closes the page
 * directly or first completes job task "20". A relaunch while this activity is on top arrives in
 * onNewIntent, which updates only the view.
 */
package cn.branonex.drivingtest.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.business.retain.PayRetainManager;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipPayEntranceManager;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.BannerListData;
import cn.branonex.drivingtest.model.JobTaskModel;
import cn.branonex.drivingtest.model.forum.TopicBanner;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.vip.VipCourseCourseInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.JobTaskManager;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.PayDialogView;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

/**
 * 付费购买Activity
 **/
public class VipPayDialogActivity extends BaseActionBarActivity {

    /**
     * Intent extra keys shared by the enter methods, onCreate and onNewIntent; VIP_TYPE carries a
     * numeric string that onCreate parses.
     */
    public static final String EXTRA_COURSE = "EXTRA_COURSE";

    public static final String EXTRA_PHONE = "EXTRA_PHONE";

    public static final String IS_GO_VIP = "is_go_vip";

    /**
     * Read from IS_GO_VIP in onCreate and defaults to true when the extra is absent, as with the
     * referee enter overload.
     */
    private boolean isGoVip;

    public static final String EXTRA_SOURCE_TYPE = "extra_source_type";

    public static final String VIP_TYPE = "vip_type";

    private int courseType;

    /**
     * Stays 1 when no VIP_TYPE extra arrives; otherwise set by applyVipType. Sent as the first
     * argument of the course-info request and picks the 全科/理论 tracking label.
     */
    private int subjectType = 1;

    @Bind(R.id.abs_toolbar)
    Toolbar absToolbar;

    /**
     * Not bound by ButterKnife; onCreate looks it up, and onDestroy and onNewIntent use it without
     * a null check.
     */
    PayDialogView payDialogView;

    /**
     * Filled only in onNewIntent, where it is passed to the view together with refereeId; onCreate
     * does not read the referee extras.
     */
    private String refereeName;

    private String refereeId;

    /**
     * Holds the data from the last course-info response that passed the code and null checks.
     */
    private VipCourseCourseInfo courseInfo;

    /** Opens the VIP purchase of the subject for a user coming from the given kind of screen. */
    public static void start(Activity activity, int courseType, String phone, int fromType) {
        // fromType is sent as its decimal string, isGoVip as false, and the next overload adds
        // vipType "1".
        enter(activity, courseType, phone, String.valueOf(fromType), false);
    }

    public static void enter(Activity activity, int courseType, String phone, String sourceType, boolean isGoVip) {
        enter(activity, courseType, phone, sourceType, isGoVip, "1");
    }

    public static void enter(Activity activity, int courseType, String phone, String sourceType, boolean isGoVip, String vipType) {
        // When the entrance manager handles the request itself, no activity is started.
        if (VipPayEntranceManager.intercept(activity, courseType, sourceType, vipType)) {
            return;
        }
        Intent intent = new Intent(activity, VipPayDialogActivity.class);
        // SINGLE_TOP with CLEAR_TOP lets an existing instance receive the intent in onNewIntent
        // instead of a second instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_COURSE, courseType);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        intent.putExtra(IS_GO_VIP, isGoVip);
        intent.putExtra(VIP_TYPE, vipType);
        activity.startActivity(intent);
    }

    /**
     * 携带推荐人信息的跳转
     */
    public static void enter(Activity activity, String id, String name, int courseType, String phone, String sourceType) {
        // This overload checks the entrance manager with an empty vipType and puts neither
        // IS_GO_VIP nor VIP_TYPE, so onCreate falls back to isGoVip true and subjectType 1.
        if (VipPayEntranceManager.intercept(activity, courseType, sourceType, "")) {
            return;
        }
        Intent intent = new Intent(activity, VipPayDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("refereeName", name);
        intent.putExtra("refereeId", id);
        intent.putExtra(EXTRA_COURSE, courseType);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The retain manager may consume the back press, for example to show something else first;
        // then the page stays open.
        if (PayRetainManager.interceptBack(courseType)) {
            return;
        }
        super.onBackPressed();
        // After the page closes, a broadcast goes out only if the user still has no VIP for this
        // course.
        if (!VipSubjectStageAgent.getInstance().hasVip(courseType)) {
            localBroadcastManager.sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_780_VIP_NO_PAY"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vippaydialog);
        ButterKnife.bind(this);

        setSupportActionBar(absToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("支付订单");

        courseType = getIntent().getIntExtra(EXTRA_COURSE, 1);
        String phone = getIntent().getStringExtra(EXTRA_PHONE);
        isGoVip = getIntent().getBooleanExtra(IS_GO_VIP, true);
        // A VIP_TYPE value that is not numeric makes Integer.parseInt throw a
        // NumberFormatException here.
        if (getIntent().getStringExtra(VIP_TYPE) != null) {
            applyVipType(Integer.parseInt(getIntent().getStringExtra(VIP_TYPE)));
        }

        // Falls back to "主入口" when the source extra is empty or missing.
        String sourceType = (StringUtils.isNotEmpty(getStringFromBundle(EXTRA_SOURCE_TYPE))) ? getStringFromBundle(EXTRA_SOURCE_TYPE) : "主入口";
        //数据埋点
        EventTracker.trackEventWithFlag(this, "678_vip_open", sourceType, true);
        //数据埋点678, 统计来源页 点击购买的科目
        if (subjectType == 2) {
            // subjectType 2 is labelled 全科 and every other value 理论; applyVipType has already run
            // at this point.
            EventTracker.trackEventParts(this, "788_vip_open2", SubjectType.fromValue(courseType).getUmengName(), sourceType, "-" + "全科");
        } else {
            EventTracker.trackEventParts(this, "788_vip_open2", SubjectType.fromValue(courseType).getUmengName(), sourceType, "-" + "理论");
        }

        // VIP state is captured before any purchase, so the success listener can tell a first
        // purchase from a renewal.
        final boolean hasVip = VipSubjectStageAgent.getInstance().hasVip(courseType);

        payDialogView = findViewById(R.id.payDialogView);
        payDialogView.setCourseTye(courseType);
        payDialogView.setSource(sourceType);
        payDialogView.setPhone(phone);
        payDialogView.setGoVipFlag(isGoVip);
        payDialogView.setIsPayNeedLogin(true);
        payDialogView.setIsRedirectBeforeFinish(true);
        payDialogView.setOnPaySuccessListener(new PayDialogView.PaySuccessListener() {
            @Override
            public void onPaySuccess(final boolean isGoVip) {
                // The tip flag is set only when the user had no VIP when the page opened.
                if (!hasVip) {
                    //购买VIP后, 标记为true
                    AppPrefs.getInstance().putBoolean("buy_vip_tips_show", true);
                }
                // This isGoVip is the callback's argument, which shadows the field of the same
                // name.
                if (isGoVip) {
                    VipPayDialogActivity.this.finish();
                } else {
                    // Task "20" with status "0" is marked "1" and completed through
                    // JobTaskManager, and the page closes from its finish callback. A missing task
                    // or any other status closes the page at once.
                    JobTaskModel.ListBean listBean = JobTaskManager.getInstance().getTask("20");
                    if (listBean != null && listBean.status.equals("0")) {
                        listBean.status = "1";
                        JobTaskManager jobTaskManager = JobTaskManager.getInstance();
                        // The callback is registered before finishTask so that it is already in
                        // place when the task completes.
                        jobTaskManager.setFinishCallback(() -> finishPage());
                        jobTaskManager.finishTask(listBean);
                    } else {
                        VipPayDialogActivity.this.finish();
                    }
                }
            }

            private void finishPage() {
                VipPayDialogActivity.this.finish();
            }
        });
        loadData();
    }

    private void loadData() {
        // Each callback dismisses this loading dialog before doing anything else.
        showLoadingDialog();
        ApiClient.getService().getVipCourseInfo(subjectType,
                SubjectType.fromValue(courseType).value()).enqueue(new Callback<ApiResponse<VipCourseCourseInfo>>() {
            @Override
            public void onFailure(Call<ApiResponse<VipCourseCourseInfo>> call, Throwable t) {
                dismissLoadingDialog();
                ToastUtils2.show("网络异常");

                // Banners load even when course info fails, so the page still gets them.
                loadBanners();
            }

            @Override
            public void onResponse(Call<ApiResponse<VipCourseCourseInfo>> call, Response<ApiResponse<VipCourseCourseInfo>> response) {
                dismissLoadingDialog();
                // The data is accepted only for code 1 with non-null data; the view stays at its
                // layout visibility until then.
                if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                    courseInfo = response.body().getData();
                    if (payDialogView != null) {
                        payDialogView.setCourseInfo(courseInfo, subjectType);
                        payDialogView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils2.show("获取vip信息失败");
                }
                // Banners are requested only after course info has answered, so the two calls
                // never overlap.
                loadBanners();
            }

        });
    }

    private void loadBanners() {
        // "vipkc_pay" selects the banner placement; failures and rejected responses leave the
        // banners unchanged and show nothing to the user.
        ApiClient.getService().jktBanners("vipkc_pay").enqueue(new Callback<ApiResponse<BannerListData>>() {
            @Override
            public void onFailure(Call<ApiResponse<BannerListData>> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ApiResponse<BannerListData>> call, Response<ApiResponse<BannerListData>> response) {
                if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                    List<TopicBanner> banners = response.body().getData().getList();
                    if (payDialogView != null) {
                        payDialogView.setBanners(banners);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view's cancelPolling is called when the page is destroyed.
        payDialogView.cancelPolling();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        refereeName = intent.getStringExtra("refereeName");
        refereeId = intent.getStringExtra("refereeId");

        // Only the view is updated; the courseType, subjectType and isGoVip fields keep their
        // values from onCreate.
        payDialogView.setCourseTye(intent.getIntExtra(EXTRA_COURSE, 1));
        payDialogView.setSource(intent.getStringExtra(EXTRA_SOURCE_TYPE));
        payDialogView.setPhone(intent.getStringExtra(EXTRA_PHONE));
        payDialogView.setReferee(refereeName, refereeId);
    }

    /**
     * 根据vipType纠正subject
     * vipType 1  /2
     * subject 1  /2
     */
    private void applyVipType(final int vipType) {
        // Worked cases: vipType 2 without full-course support (flag not 1) becomes 1 and is
        // tracked; vipType 0 takes the agent's defaultVipType and is tracked as 全科 or 理论; any
        // other value is kept unchanged.
        int fixVipType = vipType;
        if (vipType == 2 && AppPrefs.getInstance().getFullCourseSupport() != 1) {
            EventTracker.trackEventWithFlag(this, "788_vip_type_fix", "不支持全科", true);

            fixVipType = 1;
        } else if (vipType == 0) {
            fixVipType = VipSubjectStageAgent.getInstance().defaultVipType;
            EventTracker.trackEventWithFlag(this, "788_vip_type_fix", fixVipType == 2 ? "全科" : "理论", true);
        }
        subjectType = fixVipType;
    }
}
