/*
 * Shows the details of one class. The screen has a header with name, price and school, three tabs
 * for fees, training services and the enrolment notice, an optional field row, and an optional
 * card built from getBd(). onCreate reads the id from the intent, treating it as an order's class
 * id when EXTRA_FROM_ORDER is set. It then sends one CoachApi request with a ClassInfoCallback and
 * selects the fee tab. showClassInfo writes a ClassInfo into the views and stores it in classInfo,
 * which the click handlers, the share menu and submitOrder read. The enrol button opens
 * ApplyFormActivity, or, for a remote-config A/B group, places the order at once through
 * submitOrder.
 */
package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.CoachApi;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.apply.ClassInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.logic.ApplyFieldItemView;

import com.android.volley.extend.CachePolicy;
import com.umeng.onlineconfig.OnlineConfigAgent;

/**
 * getRequestTag and showLoadingDialog, used below, come from BaseActivity or its ancestors.
 */
public class ClassInfoActivity extends BaseActivity {
    /**
     * This extra carries either a class id or an order's class id. onCreate decides which by
     * reading EXTRA_FROM_ORDER.
     */
    static final String EXTRA_CLASS_ID = "extra_class_id";
    static final String EXTRA_FROM_ORDER = "extra_from_order";
    /**
     * It is private, so within this class only startFromSchool sets it. startFromOrder leaves
     * fromSchool false.
     */
    private static final String EXTRA_FROM_SCHOOL = "extra_from_school";

    @Bind(R.id.apply_class_header_name)
    TextView name;
    @Bind(R.id.apply_class_header_school_name)
    TextView schoolNameHeader;
    @Bind(R.id.apply_class_header_price)
    TextView price;
    @Bind(R.id.apply_class_header_tag)
    TextView tag;

    @Bind(R.id.apply_class_school_name)
    TextView schoolName;

    /**
     * Shows only the first of the class's fields. Clicking it opens the field list for the class's
     * school.
     */
    @Bind(R.id.apply_class_field)
    ApplyFieldItemView fieldView;

    /**
     * These are the three tab headers. onTitleClick leaves at most one of them selected.
     */
    @Bind(R.id.apply_class_title_fee)
    View fee;
    @Bind(R.id.apply_class_title_service)
    View service;
    @Bind(R.id.apply_class_title_intro)
    View intro;
    @Bind(R.id.apply_class_intro_text)
    TextView introText;

    @Bind(R.id.apply_class_service_container)
    View serviceContainer;
    @Bind(R.id.apply_class_fee_container)
    View feeContainer;

    @Bind(R.id.apply_class_tips)
    TextView classTips;

    @Bind(R.id.apply_class_fee_total_title)
    TextView feeTotalTitle;
    @Bind(R.id.apply_class_fee_total)
    TextView feeTotal;
    @Bind(R.id.apply_class_fee_tag)
    TextView feeTag;
    @Bind(R.id.apply_class_fee_contains)
    TextView feeContains;

    @Bind(R.id.apply_class_fee_extra_container)
    View feeExtraContainer;
    @Bind(R.id.apply_class_fee_other_subject1)
    TextView feedOtherSubject1;
    @Bind(R.id.apply_class_fee_other_subject2)
    TextView feedOtherSubject2;
    @Bind(R.id.apply_class_fee_other_subject3)
    TextView feedOtherSubject3;
    @Bind(R.id.apply_class_fee_other_subject4)
    TextView feedOtherSubject4;
    @Bind(R.id.apply_class_fee_mock_subject2)
    TextView feedMockSubject2;
    @Bind(R.id.apply_class_fee_mock_subject3)
    TextView feedMockSubject3;
    @Bind(R.id.apply_class_fee_certificate)
    TextView feedCertificate;
    @Bind(R.id.apply_class_fee_other_title)
    View feeOtherTitle;
    @Bind(R.id.apply_class_fee_mock_title)
    View feeMockTitle;
    @Bind(R.id.apply_class_fee_certificate_title)
    View feeCertificateTitle;

    @Bind(R.id.apply_class_service_car_title)
    View serviceCarTitle;
    @Bind(R.id.apply_class_service_onboard_title)
    View serviceOnboardTitle;
    @Bind(R.id.apply_class_service_time_title)
    View serviceTimeTitle;
    @Bind(R.id.apply_class_service_pickup_title)
    View servicePickupTitle;
    @Bind(R.id.apply_class_service_trainnig_title)
    View tranningTitle;
    @Bind(R.id.apply_class_service_certificate_title)
    View servcieCertificateTitle;
    @Bind(R.id.apply_class_service_special_title)
    View serviceSpecialTitle;

    @Bind(R.id.apply_class_service_car)
    TextView serviceCar;
    @Bind(R.id.apply_class_service_onboard)
    TextView serviceOnboard;
    @Bind(R.id.apply_class_service_time_subject2)
    TextView serviceTimeSubject2;
    @Bind(R.id.apply_class_service_time_subject3)
    TextView serviceTimeSubject3;
    @Bind(R.id.apply_class_service_pickup)
    TextView servicePickup;
    @Bind(R.id.apply_class_service_trainnig_subject2)
    TextView serviceTrainningSubject2;
    @Bind(R.id.apply_class_service_trainnig_subject3)
    TextView serviceTrainningSubject3;
    @Bind(R.id.apply_class_service_certificate_time)
    TextView serviceCertificateTime;
    @Bind(R.id.apply_class_service_special)
    TextView serviceSpecial;

    @Bind(R.id.apply_class_action_container)
    View actionContainer;

    @Bind(R.id.apply_class_school_container)
    View schoolContainer;

    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;

    @Bind(R.id.content_view)
    View contentView;

    @Bind(R.id.bd_avatar)
    ImageView bdAvatar;
    @Bind(R.id.bd_name)
    TextView bdName;
    @Bind(R.id.bd_info)
    TextView bdInfo;
    @Bind(R.id.bd_tel)
    View bdTel;
    @Bind(R.id.bd_container)
    View bdContainer;

    /**
     * Both are filled from the same extra. One holds the id and the other stays null, depending on
     * fromOrder.
     */
    String classId;
    String orderClassId;
    /**
     * Stays null until showClassInfo runs, and is overwritten even with null. Click handlers check
     * it for null before use.
     */
    ClassInfo classInfo;
    boolean fromSchool;
    boolean fromOrder;
    /**
     * Created on the first share tap and reused for later ones.
     */
    ShareHelper2 shareHelper;

    /**
     * When fromSchool is true, showClassInfo hides schoolContainer.
     */
    public static void startFromSchool(Context context, String id, boolean fromSchool) {
        Intent intent = new Intent(context, ClassInfoActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, id);
        intent.putExtra(EXTRA_FROM_SCHOOL, fromSchool);
        context.startActivity(intent);
    }

    /**
     * Marks the id as an order's class id. The data then comes from getClassInfoByOrder, and
     * showClassInfo hides actionContainer.
     */
    public static void startFromOrder(Context context, String id) {
        Intent intent = new Intent(context, ClassInfoActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, id);
        intent.putExtra(EXTRA_FROM_ORDER, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_classinfo);
        // Binding must follow setContentView so the finder can locate every required id. It fills
        // the @Bind fields and attaches the @OnClick handlers.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.class_detail);

        // City info may be absent or may have a null name. Both cases fall back to "", so the
        // event label becomes "-班型" rather than containing "null".
        CityInfo info = JKApplication.getInstance().getCityInfo();
        String cityName = "";
        if (info != null) {
            cityName = info.getCityName();
        }
        if (cityName == null) cityName = "";
        EventTracker.track(JKApplication.getInstance(), "600_bm_class", cityName+"-班型");

        fromSchool = getIntent().getBooleanExtra(EXTRA_FROM_SCHOOL, false);
        fromOrder = getIntent().getBooleanExtra(EXTRA_FROM_ORDER, false);

        // The same extra is read into one of two fields, and that field later selects the request
        // type.
        if (fromOrder) {
            orderClassId = getIntent().getStringExtra(EXTRA_CLASS_ID);
        } else {
            classId = getIntent().getStringExtra(EXTRA_CLASS_ID);
        }

        // With no id of either kind there is nothing to load, so the screen closes before any
        // request is sent.
        if (TextUtils.isEmpty(classId) && TextUtils.isEmpty(orderClassId)) {
            finish();
            return;
        }

        requestClassInfo();
        // Selecting the fee tab here sets the initial tab state before data arrives. It also
        // records a 费用明细 click event on every open.
        onTitleClick(fee);
    }

    /**
     * Uses NETWORK_ELSE_CACHE and a tag built from getRequestTag. fromOrder picks the request, so
     * exactly one of orderClassId or classId is sent.
     */
    void requestClassInfo() {
        ClassInfoCallback callback = new ClassInfoCallback(this);
        CoachApi.addRequest(fromOrder
                ? CoachApi.getClassInfoByOrder(orderClassId, CachePolicy.NETWORK_ELSE_CACHE, callback)
                : CoachApi.getClassInfo(classId, CachePolicy.NETWORK_ELSE_CACHE, callback), getRequestTag()+"get school");
    }

    /**
     * Returns early once the activity is finishing, so a late response does not write into a
     * closing screen. The two container visibilities are set before the null check, so a null
     * result still applies them.
     */
    void showClassInfo(ClassInfo classInfo) {
        if (isFinishing()) {
            return;
        }
        this.classInfo = classInfo;
        actionContainer.setVisibility(fromOrder ? View.GONE : View.VISIBLE);
        schoolContainer.setVisibility(fromSchool ? View.GONE : View.VISIBLE);
        // With null data, every other view keeps its layout contents.
        if (this.classInfo == null) {
            return;
        }
        name.setText(this.classInfo.getName());
        // getPayAll above zero shows the full price; otherwise the first-payment price is shown.
        if (this.classInfo.getPayAll() > 0) {
            price.setText(this.classInfo.getPriceSpannableShort());
        } else {
            price.setText(this.classInfo.getFirstPayPriceSpannableShort());
        }
        // Without a school, both school name views keep their layout text. The header line joins
        // getCertType and the school name with a space.
        if (this.classInfo.getSchool() != null) {
            schoolNameHeader.setText(this.classInfo.getCertType()+" " + this.classInfo.getSchool().getName());
            schoolName.setText(this.classInfo.getSchool().getName());
        }

        // Only the first field is displayed. A null or empty list hides the row.
        if (this.classInfo.getFields() != null && this.classInfo.getFields().size() > 0) {
            fieldView.bindField(this.classInfo.getFields().get(0));
        } else {
            fieldView.setVisibility(View.GONE);
        }

        introText.setText(StringUtils.formatText(this.classInfo.getEntrollNotice()));

        // Visibility is set in both branches, so classTips is visible exactly when the text is
        // non-empty.
        if (!TextUtils.isEmpty(this.classInfo.getClassTips())) {
            classTips.setText(this.classInfo.getClassTips());
            classTips.setVisibility(View.VISIBLE);
        } else {
            classTips.setVisibility(View.GONE);
        }

        // fee
        feeTotalTitle.setText(this.classInfo.getFeeType() > 0 ? "报名费" : "总学费");
        // getPrice is cast to int, which drops any fraction: 3999.9 becomes "3999元".
        feeTotal.setText(((int)this.classInfo.getPrice())+"元");
        if (!TextUtils.isEmpty(this.classInfo.getFeeTips())) {
            feeTag.setText(this.classInfo.getFeeTips());
            feeTag.setVisibility(View.VISIBLE);
        } else {
            feeTag.setVisibility(View.GONE);
        }
        feeContains.setText(this.classInfo.getIncludeFees());

        // A null getExtraFees hides the whole extra block and skips every extra-fee row.
        if (this.classInfo.getExtraFees() == null) {
            feeExtraContainer.setVisibility(View.GONE);
        } else {
            ClassInfo.ExtraFees extraFees = this.classInfo.getExtraFees();
            // When getMakeupFee is null, these rows and feeOtherTitle keep their layout
            // visibility. That visibility still counts in the container check further down.
            if (extraFees.getMakeupFee() != null) {
                int otherCount = 0;

                String subjectOne = extraFees.getMakeupFee().getCourse1();
                // A digits-only value is formatted as a per-attempt price, for example "200"
                // becomes "科一：200元/次". A value of "0" becomes "" so the row is hidden. Non-digit
                // text is kept and handled below.
                if (!TextUtils.isEmpty(subjectOne) && TextUtils.isDigitsOnly(subjectOne)) {
                    if (!"0".equals(subjectOne)) {
                        subjectOne = String.format("科一：%s元/次", subjectOne);
                    } else {
                        subjectOne = "";
                    }
                }
                // Any non-empty text counts as a shown row. Text lacking the 科一 label gets it
                // prefixed, so "按次收费" becomes "科一：按次收费".
                if (!TextUtils.isEmpty(subjectOne)) {
                    otherCount++;
                    if (!subjectOne.contains("科一")) {
                        subjectOne = "科一：" + subjectOne;
                    }
                    feedOtherSubject1.setText(subjectOne);
                } else {
                    feedOtherSubject1.setVisibility(View.GONE);
                }

                // Courses two to four repeat the same rules, each with its own label.
                String subjectTwo = extraFees.getMakeupFee().getCourse2();
                if (!TextUtils.isEmpty(subjectTwo) && TextUtils.isDigitsOnly(subjectTwo)) {
                    if (!"0".equals(subjectTwo)) {
                        subjectTwo = String.format("科二：%s元/次", subjectTwo);
                    } else {
                        subjectTwo = "";
                    }
                }
                if (!TextUtils.isEmpty(subjectTwo)) {
                    otherCount++;
                    if (!subjectTwo.contains("科二")) {
                        subjectTwo = "科二：" + subjectTwo;
                    }
                    feedOtherSubject2.setText(subjectTwo);
                } else {
                    feedOtherSubject2.setVisibility(View.GONE);
                }

                String subjectThree = extraFees.getMakeupFee().getCourse3();
                if (!TextUtils.isEmpty(subjectThree) && TextUtils.isDigitsOnly(subjectThree)) {
                    if (!"0".equals(subjectThree)) {
                        subjectThree = String.format("科三：%s元/次", subjectThree);
                    } else {
                        subjectThree = "";
                    }
                }
                if (!TextUtils.isEmpty(subjectThree)) {
                    otherCount++;
                    if (!subjectThree.contains("科三")) {
                        subjectThree = "科三：" + subjectThree;
                    }
                    feedOtherSubject3.setText(subjectThree);
                } else {
                    feedOtherSubject3.setVisibility(View.GONE);
                }

                String subjectFour = extraFees.getMakeupFee().getCourse4();
                if (!TextUtils.isEmpty(subjectFour) && TextUtils.isDigitsOnly(subjectFour)) {
                    if (!"0".equals(subjectFour)) {
                        subjectFour = String.format("科四：%s元/次", subjectFour);
                    } else {
                        subjectFour = "";
                    }
                }
                if (!TextUtils.isEmpty(subjectFour)) {
                    otherCount++;
                    if (!subjectFour.contains("科四")) {
                        subjectFour = "科四：" + subjectFour;
                    }
                    feedOtherSubject4.setText(subjectFour);
                } else {
                    feedOtherSubject4.setVisibility(View.GONE);
                }

                // The group title is hidden only when none of the four rows has text.
                if (otherCount == 0) {
                    feeOtherTitle.setVisibility(View.GONE);
                }
            }

            if (extraFees.getSimulationFee() != null) {
                int mockCount = 0;
                // Simulation values do not drop "0": a digits-only "0" becomes "科二：0元/次" and is
                // shown.
                String subjectTwo = extraFees.getSimulationFee().getCourse2();
                if (!TextUtils.isEmpty(subjectTwo) && TextUtils.isDigitsOnly(subjectTwo)) {
                    subjectTwo = String.format("科二：%s元/次", subjectTwo);
                }
                if (!TextUtils.isEmpty(subjectTwo)) {
                    mockCount++;
                    if (!subjectTwo.contains("科二")) {
                        subjectTwo = "科二：" + subjectTwo;
                    }
                    feedMockSubject2.setText(subjectTwo);
                } else {
                    feedMockSubject2.setVisibility(View.GONE);
                }

                String subjectThree = extraFees.getSimulationFee().getCourse3();
                if (!TextUtils.isEmpty(subjectThree) && TextUtils.isDigitsOnly(subjectThree)) {
                    subjectThree = String.format("科三：%s元/次", subjectThree);
                }
                if (!TextUtils.isEmpty(subjectThree)) {
                    mockCount++;
                    if (!subjectThree.contains("科三")) {
                        subjectThree = "科三：" + subjectThree;
                    }
                    feedMockSubject3.setText(subjectThree);
                } else {
                    feedMockSubject3.setVisibility(View.GONE);
                }

                // mockCount works like otherCount, hiding the simulation title when both rows are
                // empty.
                if (mockCount == 0) {
                    feeMockTitle.setVisibility(View.GONE);
                }
            }

            String certFee = extraFees.getCertFee();

            // A digits-only certificate fee gets 元 appended, for example "300" becomes "300元". Any
            // other text is shown as given.
            if (!TextUtils.isEmpty(certFee) && TextUtils.isDigitsOnly(certFee)) {
                certFee = certFee + "元";
            }
            if (!TextUtils.isEmpty(certFee)) {
                feedCertificate.setText(certFee);
            } else {
                feedCertificate.setVisibility(View.GONE);
                feeCertificateTitle.setVisibility(View.GONE);
            }

            // The extra block stays visible if any of the three titles is still visible. This
            // method only ever hides these rows and titles, so a title the layout leaves visible
            // also keeps the block shown.
            if (feeCertificateTitle.getVisibility() == View.GONE && feeOtherTitle.getVisibility() == View.GONE && feeMockTitle.getVisibility() == View.GONE) {
                feeExtraContainer.setVisibility(View.GONE);
            } else {
                feeExtraContainer.setVisibility(View.VISIBLE);
            }
        }

        // service
        if (!TextUtils.isEmpty(this.classInfo.getCarBrand())) {
            serviceCar.setText(this.classInfo.getCarBrand());
        } else {
            serviceCarTitle.setVisibility(View.GONE);
            serviceCar.setVisibility(View.GONE);
        }

        // getOnboard above zero is shown in days, for example 7 gives "最快7天上车". Zero or less hides
        // both the title and the value.
        if (this.classInfo.getOnboard() > 0) {
            serviceOnboard.setText(String.format("最快%s天上车", this.classInfo.getOnboard()));
        } else {
            serviceOnboardTitle.setVisibility(View.GONE);
            serviceOnboard.setVisibility(View.GONE);
        }

        // Each course line that is empty or "0" is hidden on its own. The title is set VISIBLE
        // when at least one line has hours, and GONE otherwise.
        int serviceTimeCount = 0;
        if (!TextUtils.isEmpty(this.classInfo.getCourse2Hours()) && !"0".equals(this.classInfo.getCourse2Hours())) {
            serviceTimeSubject2.setText(String.format("科二：%s课时", this.classInfo.getCourse2Hours()));
            serviceTimeCount++;
        } else {
            serviceTimeSubject2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.classInfo.getCourse3Hours()) && !"0".equals(this.classInfo.getCourse3Hours())) {
            serviceTimeSubject3.setText(String.format("科三：%s课时", this.classInfo.getCourse3Hours()));
            serviceTimeCount++;
        } else {
            serviceTimeSubject3.setVisibility(View.GONE);
        }
        if (serviceTimeCount > 0) {
            serviceTimeTitle.setVisibility(View.VISIBLE);
        } else {
            serviceTimeTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.classInfo.getPickupType())) {
            servicePickup.setText(this.classInfo.getPickupType());
        } else {
            servicePickup.setVisibility(View.GONE);
            servicePickupTitle.setVisibility(View.GONE);
        }

        // The values are formatted per car, for example 4 gives "科二：4人/车". The title follows the
        // same two-row count as the hours group.
        int tranningCount = 0;
        if (this.classInfo.getTrainnigType() > 0) {
            serviceTrainningSubject2.setText(String.format("科二：%s人/车", this.classInfo.getTrainnigType()));
            tranningCount++;
        } else {
            serviceTrainningSubject2.setVisibility(View.GONE);
        }
        if (this.classInfo.getTrainningTypeCourse3() > 0) {
            serviceTrainningSubject3.setText(String.format("科三：%s人/车", this.classInfo.getTrainningTypeCourse3()));
            tranningCount++;
        } else {
            serviceTrainningSubject3.setVisibility(View.GONE);
        }
        if (tranningCount > 0) {
            tranningTitle.setVisibility(View.VISIBLE);
        } else {
            tranningTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.classInfo.getGraduationTime())) {
            serviceCertificateTime.setText(this.classInfo.getGraduationTime());
        } else {
            serviceCertificateTime.setVisibility(View.GONE);
            servcieCertificateTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.classInfo.getFeature())) {
            serviceSpecial.setText(StringUtils.formatText(this.classInfo.getFeature()));
        } else {
            serviceSpecial.setVisibility(View.GONE);
            serviceSpecialTitle.setVisibility(View.GONE);
        }

        // The card is filled and shown only when getBd is present. The avatar falls back to
        // avatar_pic2, and the phone click listener is attached only in this branch.
        if (this.classInfo.getBd() != null) {
            ImageLoader2.displayImage(ImageUrlBuilder.build(4, this.classInfo.getBd().getAvatar()), bdAvatar, true, true, R.drawable.avatar_pic2, null);
            bdName.setText(this.classInfo.getBd().getName());
            // getEnroll is inserted with %s, so its value is printed in its string form whatever
            // its type.
            bdInfo.setText(String.format("已成功帮助%s名学员拿到驾照", this.classInfo.getBd().getEnroll()));
            bdTel.setOnClickListener(new BdTelClickListener(this));
            bdContainer.setVisibility(View.VISIBLE);
        } else {
            bdContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Tabs are matched by identity: the tapped header becomes the only selected one, and only its
     * panel stays visible. Any other view deselects all three headers and hides every panel
     * without tracking an event.
     */
    @OnClick({R.id.apply_class_title_fee, R.id.apply_class_title_service, R.id.apply_class_title_intro})
    public void onTitleClick(View v) {
        fee.setSelected(v == fee);
        service.setSelected(v == service);
        intro.setSelected(v == intro);

        feeContainer.setVisibility(v == fee ? View.VISIBLE : View.GONE);
        serviceContainer.setVisibility(v == service ? View.VISIBLE : View.GONE);
        introText.setVisibility(v == intro ? View.VISIBLE : View.GONE);

        if (v == fee) {
            EventTracker.track(JKApplication.getInstance(), "600_bm_class_clicks", "费用明细");
        } else if (v == service) {
            EventTracker.track(JKApplication.getInstance(), "600_bm_class_clicks", "培训服务");
        } else if (v == intro) {
            EventTracker.track(JKApplication.getInstance(), "600_bm_class_clicks", "报名须知");
        }
    }

    /**
     * Opens the school detail only once data with a school has loaded. The click event is recorded
     * either way.
     */
    @OnClick(R.id.apply_class_school)
    public void onSchoolClick() {
        if (classInfo != null && classInfo.getSchool() != null) {
            SchoolDetailActivity.enter(this, classInfo.getSchool().getId(), null, null);
        }
        EventTracker.track(JKApplication.getInstance(), "600_bm_class_clicks", "驾校");
    }

    @OnClick(R.id.apply_class_online)
    public void onOnlineServiceClick() {
        // The support page address comes from the online_service_url string resource.
        WebActivity.enter(this, getString(R.string.online_service_url));
        EventTracker.track(JKApplication.getInstance(), "600_bm_consult_clicks", "班型详情-在线客服");
    }

    @OnClick(R.id.apply_class_call)
    public void onCallClick() {
        // Calls getTel on the loaded class. Without data, only the event is recorded.
        if (classInfo != null) {
            PhoneUtils.call(this, classInfo.getTel());
        }
        EventTracker.track(JKApplication.getInstance(), "600_bm_consult_clicks", "班型详情-电话咨询");
    }

    @OnClick(R.id.apply_class_action)
    public void onActionClick() {
        // Both events fire before any check, so they count taps even before data loads. The second
        // event is split by login state.
        EventTracker.track(JKApplication.getInstance(), "600_bm_class_clicks", "我想报名");
        EventTracker.track(JKApplication.getInstance(), "600_bm_class_apply_clicks", AppPrefs.getUserPrefs().isLogin() ? "已登录" : "未登录");
        if (classInfo != null) {
            // The automatic path needs the remote config apply_abtest_enable to be exactly "1" and
            // a logged-in user. Otherwise the form opens.
            if ("1".equals(OnlineConfigAgent.getInstance().getConfigParams(this, "apply_abtest_enable")) && AppPrefs.getUserPrefs().isLogin()) {
                UserInfo user = AppPrefs.getUserPrefs().getUserInfo();
                String name = user.getName();
                // The real name is preferred, and the nick is used when the name is empty.
                if (TextUtils.isEmpty(name)) {
                    name = user.getNick();
                }
                String phone = user.getPhone();
                // A/B test: only users with an even phone number get the order placed automatically
                boolean oushu = false;
                // A phone that is null, contains non-digits, or is too long for a long makes
                // parseLong throw. That leaves oushu false and sends the user to the manual form.
                // For example, "1234" is even and qualifies, while "1235" does not.
                try {
                    oushu = (Long.parseLong(phone) % 2 == 0);
                } catch (Exception ignored) {}
                // All three conditions must hold for the automatic order. The method returns right
                // after submitting, so the form is not opened as well.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(name) && oushu) {
                    submitOrder(name, phone);
                    EventTracker.track(JKApplication.getInstance(), "600_bm_class_create_order", "已登录自动下单");
                    return;
                } else {
                    EventTracker.track(JKApplication.getInstance(), "600_bm_class_create_order", "已登录手动下单");
                }
            }
            // Reached when the A/B path is off or the user does not qualify. It passes the loaded
            // class to the form.
            ApplyFormActivity.start(this, classInfo);
        }
    }

    @OnClick(R.id.apply_class_field)
    void onFieldClick() {
        if (classInfo != null) {
            // Passes the school id, or null when the class has no school.
            FieldListActivity.enter(this, classInfo.getSchool() == null ? null : classInfo.getSchool().getId());
        }
        EventTracker.track(JKApplication.getInstance(), "600_bm_class_clicks", "训练场");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the framework teardown, through
        // ClassInfoActivity$$ViewBinder.unbind.
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_share) {
            // Before data loads, the share tap is consumed with no action, so the default handling
            // does not run.
            if (classInfo == null) return true;
            if (shareHelper == null) {
                shareHelper = new ShareHelper2(this);
            }

            // The share content is built from classInfo by ShareUtils.fromClassInfo, and every
            // other argument is passed as null.
            shareHelper.share(null, null, null, null, ShareUtils.fromClassInfo(classInfo), null, null);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires classInfo to be non-null; onActionClick calls this only inside its null check. The
     * loading dialog is shown before the request is queued with a SubmitOrderCallback for this
     * activity.
     */
    void submitOrder(String name, String phone) {
        showLoadingDialog();
        CoachApi.addRequest(CoachApi.createOrder(classInfo.getId(), name, phone, 1, new SubmitOrderCallback(this)),
                getRequestTag() + "submit order");
    }
}
