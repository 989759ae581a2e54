/*
 * Collects a phone number, a study address and a licence type, then submits a consultation request
 * to either the school or the coach endpoint. onCreate picks a layout from an optional banner,
 * binds the views, prefills the phone of a logged-in user and fetches licence types, falling back
 * to a cached copy. The submit click validates the input, then submits at once when the phone
 * matches the logged-in user or was verified before; otherwise it opens phone verification, whose
 * success broadcast reaches doReceive, which then submits. The address comes from location
 * matching or from the address picker result, and the licence type from the server default or the
 * picker dialog.
 */
package cn.branonex.drivingtest.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.business.activity.BaseLocationActivity;
import cn.branonex.business.uitls.LocalCityAgent;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.CertTypeData;
import cn.branonex.drivingtest.model.ConsultBanner;
import cn.branonex.drivingtest.model.LeadsModel;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.apply.VerifyPhoneActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.SuperTextView;
import cn.branonex.drivingtest.widget.dialog.CertOptionItem;
import cn.branonex.drivingtest.widget.dialog.CertTypeDialog;

import com.android.volley.extend.GsonHelper;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as its own dialog listener: the request codes DIALOG_SHOW, DIALOG_WARN and DIALOG_ECZX
 * decide what the button callbacks below do.
 */
public class OneShortConsultationCoachActivity extends BaseLocationActivity implements ISimpleDialogListener {
    public static final String ADDRESS = "address";
    public static final String CITY = "city";
    public static final String COACH_MOBILE = "coach_mobile";
    /**
     * Request code of the optional warning dialog shown before submitting; both of its buttons go
     * on to submit.
     */
    public static final int DIALOG_ECZX = 3;
    public static final String DISTRICT = "district";
    public static final String EXTRA_CONSULTATION_WARN = "extra_consultation_warn";
    public static final String EXTRA_ENTER_PLACE = "enterPlace";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_IS_THJK = "is_thjk";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_TYPE = "type";
    public static final String PROVINCE = "province";
    /**
     * Detailed study address sent as the address parameter; set by match() or by the address
     * picker, and it must be non-empty to pass checkAddress.
     */
    public String address;

    @Bind({R.id.coach_study_area})
    TextView addressView;

    @Bind({R.id.apply_coach_cert_type})
    TextView applyCoachCertType;

    @Bind({R.id.checkbox_privacy})
    CheckBox checkbox_privacy;
    /**
     * Refreshed from the application's CityInfo on each submit click and left unchanged when that
     * is null; omitted from the request when empty.
     */
    public String city_Id;
    /**
     * Warning text from EXTRA_CONSULTATION_WARN; the pre-submit dialog is skipped when it is
     * empty.
     */
    public String conslutationWarn;

    @Bind({R.id.tv_xieyi})
    TextView tvDescTv;

    @Bind({R.id.apply_class_form_tel})
    EditText telView;
    private String enterPlace;
    /**
     * Space-separated region, e.g. "P C D", or "C D" when the picker returns the same province and
     * city.
     */
    private String areaInfo;
    private CertTypeData certTypeInfo;
    /**
     * Empty until a licence type is chosen, which makes checkCertType block submission; afterwards
     * it holds the numeric cert_type as a string.
     */
    private String certType = "";
    /**
     * True routes submitOrder to the school endpoint instead of the coach endpoint.
     */
    private boolean isThJk = false;
    /**
     * Non-null switches to the alternate layout and its colours, image and title.
     */
    private ConsultBanner.BannerInfo coachBanner = null;
    public static final int DIALOG_SHOW = 1;
    public static final int DIALOG_WARN = 2;
    /**
     * Trimmed phone from the last submit click; doReceive compares the broadcast result against
     * it.
     */
    public String student_tel;
    private UserInfo userInfo;
    /**
     * From EXTRA_TYPE, defaulting to 1; the value 2 selects the coach event key in getEventKey.
     */
    private int consultType;


    /**
     * Fills certTypeInfo from the server, or from the cached copy when the call fails or returns
     * no data; it does nothing once the activity is dead.
     */
    class CertTypeCallback implements Callback<ApiResponse<CertTypeData>> {
        CertTypeCallback() {
        }

        @Override
        public void onFailure(@NonNull Call<ApiResponse<CertTypeData>> call, @NonNull Throwable t) {
            if (!OneShortConsultationCoachActivity.this.isActivityDead()) {
                OneShortConsultationCoachActivity.this.loadCachedCarModel();
            }
        }

        @Override
        public void onResponse(@NonNull Call<ApiResponse<CertTypeData>> call, @NonNull Response<ApiResponse<CertTypeData>> response) {
            if (!OneShortConsultationCoachActivity.this.isActivityDead()) {
                if (response.body() == null || response.body().getData() == null) {
                    OneShortConsultationCoachActivity.this.loadCachedCarModel();
                    return;
                }
                OneShortConsultationCoachActivity.this.certTypeInfo = response.body().getData();
                // Caches the fresh list under the same key that loadCachedCarModel reads, so a
                // later failed call can still preselect a type.
                AppPrefs.getDefault().putString("key_car_model_second", GsonHelper.getGsonInstance().toJson(OneShortConsultationCoachActivity.this.certTypeInfo));
                OneShortConsultationCoachActivity.this.updateCertTypeText();
            }
        }
    }

    /**
     * Mirrors later checkbox changes into privacyAgreed, which onClick() saves to preferences
     * before submitting.
     */
    private final CompoundButton.OnCheckedChangeListener privacyCheckListener = (buttonView, isChecked) -> {
        if (buttonView == checkbox_privacy) {
            privacyAgreed = isChecked;
        }
    };

    /**
     * Starts true and only changes when the checkbox state changes.
     */
    boolean privacyAgreed = true;

    /**
     * Applies the tapped option to the label and to certType. An index past the end applies
     * nothing, but the dialog is still dismissed.
     */
    private void onCertTypeSelected(final ArrayList certOptions, final CertTypeDialog dialog, int index) {
        if (certOptions.size() > index) {
            CertOptionItem itemData = (CertOptionItem) certOptions.get(index);
            if (itemData != null && applyCoachCertType != null) {
                applyCoachCertType.setText(itemData.getText());
                certType = String.valueOf(itemData.getValue());
            }
        }
        dialog.dismiss();
    }

    /**
     * An empty stored string means nothing was cached, and the label keeps its text.
     */
    private void loadCachedCarModel() {
        String json = AppPrefs.getDefault().getString("key_car_model_second", "");
        if (!TextUtils.isEmpty(json)) {
            certTypeInfo = GsonHelper.getGsonInstance().fromJson(json, CertTypeData.class);
            updateCertTypeText();
        }
    }

    /**
     * The only entry point that passes EXTRA_INDEX; the other enter overloads leave it unset, so
     * onCreate reads -1 and uses no banner.
     */
    public static void enter(Context activity, int type, String enterPlace, int index) {
        Intent localIntent = new Intent(activity, OneShortConsultationCoachActivity.class);
        localIntent.putExtra(EXTRA_TYPE, type);
        localIntent.putExtra(EXTRA_ENTER_PLACE, enterPlace);
        localIntent.putExtra(EXTRA_INDEX, index);
        activity.startActivity(localIntent);
    }

    /**
     * A logged-in user whose phone matches submits directly; otherwise a phone already verified
     * before also submits, and any other phone opens VerifyPhoneActivity. The submit then happens
     * in doReceive after the success broadcast.
     */
    private void submitAfterLoginCheck(boolean isLogin) {
        if (isLogin) {
            submitOrder(city_Id, null, student_tel, areaInfo, address, null, consultType);
            return;
        }
        String phones = getUserPref().getString("prefs_phones_checked", "");
        // contains is a substring test on the stored text, so any stored value that includes
        // student_tel counts as verified.
        if (TextUtils.isEmpty(phones) || !phones.contains(student_tel)) {
            verifyPhone(student_tel, false);
        } else {
            submitOrder(city_Id, null, student_tel, areaInfo, address, null, consultType);
        }
    }

    /**
     * Maps the stored car type to a cert_type code: 1 maps to 1, 2 or 4 map to 32, and 8 maps to
     * 65536. Any other car type leaves targetCertType at 0, so only an entry with cert_type 0 would match.
     * The first matching entry wins. With no match, both certType and the label keep their
     * previous values.
     */
    private void updateCertTypeText() {
        int carType = getCommonPref().getCarType();
        int targetCertType = 0;
        if (certTypeInfo != null && certTypeInfo.list != null) {
            if (carType == 1) {
                targetCertType = 1;
            } else if (carType == 2 || carType == 4) {
                targetCertType = 32;
            } else if (carType == 8) {
                targetCertType = 65536;
            }
            Iterator it = certTypeInfo.list.iterator();
            while (it.hasNext()) {
                CertTypeData.CertType certInfo = (CertTypeData.CertType) it.next();
                if (targetCertType == certInfo.cert_type) {
                    this.certType = String.valueOf(certInfo.cert_type);
                    applyCoachCertType.setText(certInfo.cert_name);
                    return;
                }
            }
        }
    }

    /**
     * Validators show a toast and return false on failure; onClick() calls them in order and stops
     * at the first failure.
     */
    boolean checkCertType(String certType) {
        if (!TextUtils.isEmpty(certType)) {
            return true;
        }
        ToastUtils2.show("请选择驾照类型");
        return false;
    }

    /**
     * Only the length is checked: a 10- or 12-character input fails, and any 11 characters pass.
     */
    boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入手机号码");
            return false;
        } else if (phone.length() == 11) {
            return true;
        } else {
            ToastUtils2.show("手机号码格式不对");
            return false;
        }
    }

    /**
     * Handles the two actions added in registerReceiver. After a login, it submits only if the
     * logged-in phone equals student_tel; after verification, only if the stored verified phones
     * contain student_tel.
     */
    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent != null) {
            boolean phoneConfirmed = false;
            String phone = student_tel;
            if ("receiver_login_success".equals(intent.getAction())) {
                userInfo = getUserPref().getUserInfo();
                phoneConfirmed = phone.equals(userInfo != null ? userInfo.getPhone() : null);
            } else if ("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS".equals(intent.getAction())) {
                String phones = getUserPref().getString("prefs_phones_checked", "");
                if (!TextUtils.isEmpty(phones) && !TextUtils.isEmpty(phone) && phones.contains(phone)) {
                    phoneConfirmed = true;
                }
            }
            if (phoneConfirmed) {
                submitOrder(city_Id, null, student_tel, areaInfo, address, null, consultType);
            }
        }
    }

    /**
     * Builds the picker from the fetched list, or from three fixed options when no list has
     * loaded. Any exception while building or showing the dialog is printed and swallowed, and no
     * dialog appears.
     */
    public void doShowDialog(final Context context) {
        try {
            final ArrayList certOptions = new ArrayList();
            if (this.certTypeInfo != null) {
                // A loaded but empty list yields a dialog with no options.
                if (this.certTypeInfo.list != null && this.certTypeInfo.list.size() > 0) {
                    for (CertTypeData.CertType cert : this.certTypeInfo.list) {
                        CertOptionItem option = new CertOptionItem();
                        option.setTextColor(R.color.common_blue);
                        option.setText(cert.cert_name);
                        option.setValue(cert.cert_type);
                        certOptions.add(option);
                    }
                }
            } else {
                // These fallback options get text and colour but no setValue call.
                CertOptionItem smallCar = new CertOptionItem();
                smallCar.setTextColor(R.color.common_blue);
                smallCar.setText("小车（C1手动/C2自动挡位）");
                CertOptionItem bigCar = new CertOptionItem();
                bigCar.setTextColor(R.color.common_blue);
                bigCar.setText("大车（B1中型客车/B2大型货车）");
                CertOptionItem otherCar = new CertOptionItem();
                otherCar.setTextColor(R.color.common_blue);
                otherCar.setText("其他");
                certOptions.add(smallCar);
                certOptions.add(bigCar);
                certOptions.add(otherCar);
            }
            final CertTypeDialog certDialog = new CertTypeDialog(context, "请选择驾照类型", R.color.common_desc, certOptions);
            // Passes the same option list to onCertTypeSelected, so the tapped index indexes the
            // list the dialog shows.
            certDialog.setOnItemClickListener((int index) -> {
                onCertTypeSelected(certOptions, certDialog, index);
            });
            certDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the consent text with two tappable policy links and prefills the phone from userInfo,
     * which onCreate must set before this runs.
     */
    void fillViews() {
        SpannableStringBuilder agreementText = new SpannableStringBuilder("我同意将以上信息提交给第三方(驾校或教练)，并同意");
        SpannableString spanStr = new SpannableString("《示例平台隐私政策》、《用户学车服务协议》");
        // Range 0 to 10 covers exactly the first bracketed title, which is 10 characters long, 《
        // through 》.
        spanStr.setSpan(new ClickableSpan() {

            public void onClick(View view) {
                WebActivity.enter(OneShortConsultationCoachActivity.this, "https://short.example/url/TcLFRmNL");
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        }, 0, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Starts at 11, past the separator at index 10, which stays plain, and runs to the end
        // over the second title.
        spanStr.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                WebActivity.enter(OneShortConsultationCoachActivity.this, "https://short.example/url/ppkFPt9p");
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        }, 11, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.append(spanStr);
        // A transparent highlight means no coloured background flashes on a link when it is
        // tapped.
        tvDescTv.setHighlightColor(Color.TRANSPARENT);
        tvDescTv.setText(agreementText);
        // Without LinkMovementMethod the TextView does not dispatch taps to the ClickableSpans.
        tvDescTv.setMovementMethod(LinkMovementMethod.getInstance());
        if (userInfo != null) {
            telView.setText(userInfo.getPhone());
        }
    }

    //获取事件key：
    public String getEventKey() {

        // consultType 2 gives the coach key; every other value, including the default 1, gives the
        // school key.
        if (consultType == 2) {
            return "664_find_super_coach";
        }
        else {
            return "685_find_enroll_school";
        }
    }

    /**
     * Only address is checked; area is accepted but not used.
     */
    boolean checkAddress(String address, String area) {
        if (!TextUtils.isEmpty(address)) {
            return true;
        }
        ToastUtils2.show("请选择详细学车地址");
        return false;
    }

    /**
     * Takes the address only after location has finished; areaInfo joins the inherited province,
     * city and district fields with spaces.
     */
    public void match() {
        if (this.isLocationFinish) {
            this.address = AppPrefs.getLocationPrefs().getAddress();
            this.areaInfo = this.province + " " + this.city + " " + this.district;
            this.addressView.setText(this.address);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String newAddress;
        String newProvince;
        String newCity;
        String newDistrict;
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 0 with RESULT_OK. An empty address keeps the previous
        // one.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            newAddress = data.getStringExtra("address");
            newProvince = data.getStringExtra("province");
            newCity = data.getStringExtra("city");
            newDistrict = data.getStringExtra("district");
            if (!TextUtils.isEmpty(newAddress)) {
                this.address = newAddress;
            }
            // All three parts must be non-blank, or areaInfo stays as before. With province "X",
            // city "x" and district "Y", the case-insensitive match gives "x Y"; otherwise all
            // three are joined.
            if (!StringUtils.isBlank(newProvince) && !StringUtils.isBlank(newCity) && !StringUtils.isBlank(newDistrict)) {
                if (newProvince.equalsIgnoreCase(newCity)) {
                    this.areaInfo = String.format("%s %s", newCity, newDistrict);
                } else {
                    this.areaInfo = String.format("%s %s %s", newProvince, newCity, newDistrict);
                }
            }
            this.addressView.setText(this.address);
            double newLat = data.getDoubleExtra("lat", 0.0);
            double newLng = data.getDoubleExtra("lng", 0.0);
            // Marks location as finished only when both coordinates are positive; nothing here
            // sets it back to false.
            if (newLat > 0.0 && newLng > 0.0) {
                this.isLocationFinish = true;
            }
            // Coordinates are overwritten even when zero, and a zero Baidu pair later keeps
            // leads_lat and leads_lng out of the request.
            this.lat = newLat;
            this.lng = newLng;
            this.baiduLat = data.getDoubleExtra("baiduLat", 0.0);
            this.baiduLng = data.getDoubleExtra("baiduLng", 0.0);
        }
    }

    /**
     * Submit handler; the privacy checkbox must be checked before any field validation runs.
     */
    @OnClick({R.id.submit})
    public void onClick() {
        CityInfo cityInfo = JKApplication.instance().getCityInfo();
        if (cityInfo != null) {
            city_Id = cityInfo.getCityId();
        }
        student_tel = telView.getText().toString().trim();
        if (!this.checkbox_privacy.isChecked()) {
            ToastUtils2.show("请先同意隐私政策才能使用我们的产品和服务");
        } else if (checkPhone(student_tel) && checkAddress(address, areaInfo) && checkCertType(certType)) {
            boolean isLogin = false;
            if (userInfo != null) {
                // Counts as logged in only when the typed phone equals the logged-in user's
                // non-empty phone.
                isLogin = !TextUtils.isEmpty(userInfo.getPhone()) && student_tel.equals(userInfo.getPhone());
            }

            EventTracker.trackEventWithFlag(JKApplication.instance(), "664_find_super_coach_submit", coachBanner != null ? "提交-" + coachBanner.getBg_name() : "一键咨询教练提交", true);
            EventTracker.trackEvent(JKApplication.instance(), getEventKey(), "提交-" + enterPlace);
            // showIsTwoShowDialog returns false in this class, so the direct submit path runs; the
            // DIALOG_ECZX dialog appears only when it returns true and a warning text exists.
            if (!showIsTwoShowDialog() || TextUtils.isEmpty(conslutationWarn)) {
                // The consent flag is saved only on this direct path, not when the dialog is
                // shown.
                AppPrefs.getDefault().putBoolean("login_check_conceal_agreement", privacyAgreed);
                submitAfterLoginCheck(isLogin);
            } else {
                try {
                    SimpleDialogFragment
                            .createBuilder(this, getSupportFragmentManager())
                            .setMessage(conslutationWarn)
                            .setPositiveButtonText("同意")
                            .setNegativeButtonText("不，只要TA")
                            .setRequestCode(DIALOG_ECZX)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * The order matters: the layout must be set before the bind, and userInfo must be set before
     * fillViews so the phone can be prefilled.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 when no index extra was passed, which is the case for every enter overload except the
        // one taking an index.
        int index = getIntent().getIntExtra(EXTRA_INDEX, -1);
        coachBanner = ConsultBanner.Companion.getInfoByIndex(index);
        if (coachBanner != null) {
            setContentView(R.layout.activity_coach_oneshortconsultation2);
        } else {
            setContentView(R.layout.activity_coach_oneshortconsultation);
        }
        // Binds the fields and click handlers for whichever layout was set above.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        isThJk = getIntent().getBooleanExtra(EXTRA_IS_THJK, false);
        consultType = getIntent().getIntExtra(EXTRA_TYPE, 1);
        enterPlace = getIntent().getStringExtra(EXTRA_ENTER_PLACE);
        conslutationWarn = getIntent().getStringExtra(EXTRA_CONSULTATION_WARN);
        String extraTitle = getStringFromBundle(EXTRA_TITLE);
        if (StringUtils.isNotBlank(extraTitle)) {
            setTitle(extraTitle);
        } else {
            setTitle(getMTitle());
        }
        // Null when logged out, which makes the submit path go through phone verification.
        userInfo = getUserPref().isLogin() ? getUserPref().getUserInfo() : null;

        getUserLocation();
        fillViews();

        EventTracker.trackEvent(JKApplication.instance(), getEventKey(), "进入页面-" + enterPlace);

        // Attached after fillViews, so privacyAgreed tracks user changes from this point on.
        checkbox_privacy.setOnCheckedChangeListener(privacyCheckListener);

        // Styles the banner layout and sets its title, replacing the one chosen above.
        if (coachBanner != null) {
            ImageView topImage = findViewById(R.id.iv_top_img);
            ScrollView scrollView = findViewById(R.id.scrollView);
            SuperTextView submit = findViewById(R.id.submit);

            topImage.setImageResource(coachBanner.getBg_img());
            scrollView.setBackgroundColor(coachBanner.getBg_color());
            submit.setSolidColor(coachBanner.getBtn_color());
            submit.updateBackground();
            setTitle("提交咨询");
        }

        // Loads licence types; CertTypeCallback fills in the default label once the response
        // arrives.
        ApiClient.getApi().getCertTypes(2, 2).enqueue(new CertTypeCallback());


        LocalCityAgent.INSTANCE.loadLocalCity();
    }

    /**
     * Unbind happens before the base teardown, clearing the bound view fields.
     */
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Dismissing the warning with the negative button still submits, with isRecommendOtherCoach
     * set to false.
     */
    public void onNegativeButtonClicked(int requestCode) {
        if (requestCode == DIALOG_ECZX) {
            boolean isLogin = false;
            if (userInfo != null) {
                isLogin = !TextUtils.isEmpty(userInfo.getPhone()) && student_tel.equals(userInfo.getPhone());
            }
            isRecommendOtherCoach = false;
            submitAfterLoginCheck(isLogin);
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * DIALOG_SHOW and DIALOG_WARN both close the screen; DIALOG_ECZX submits with
     * isRecommendOtherCoach set to true.
     */
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == DIALOG_SHOW) {
            finish();
        } else if (requestCode == DIALOG_ECZX) {
            boolean isLogin = false;
            if (userInfo != null) {
                isLogin = !TextUtils.isEmpty(userInfo.getPhone()) && student_tel.equals(userInfo.getPhone());
            }
            isRecommendOtherCoach = true;
            submitAfterLoginCheck(isLogin);
        } else if (requestCode == DIALOG_WARN) {
            finish();
        }
    }

    /**
     * Adds the login-success and verify-success actions that doReceive reacts to.
     */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("receiver_login_success");
        filter.addAction("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS");
        return true;
    }

    /**
     * Empty strings are left out of the request, and all callers shown pass null for studentName
     * and remark. cert_type is always sent; coordinates are sent only when both Baidu values are
     * non-zero.
     */
    public void submitOrder(String cityId, String studentName, String studentTel, String area, String address, final String remark, final int type) {
        if (isThJk) {
            HashMap<String, Object> params = new HashMap<>();
            if (!TextUtils.isEmpty(cityId)) {
                params.put("city_id", cityId);
            }
            String city_name = AppPrefs.getDefault().getCityName();
            if (!TextUtils.isEmpty(city_name)) {
                params.put("city_name", city_name);
            }
            if (!TextUtils.isEmpty(studentName)) {
                params.put("student_name", studentName);
            }
            if (!TextUtils.isEmpty(studentTel)) {
                params.put("student_tel", studentTel);
            }
            if (!TextUtils.isEmpty(area)) {
                params.put("area", area);
            }
            if (!TextUtils.isEmpty(address)) {
                params.put("address", address);
            }
            if (!TextUtils.isEmpty(remark)) {
                params.put("remark", remark);
            }
            params.put("cert_type", this.certType);
            if (!(this.baiduLat == 0.0d || this.baiduLng == 0.0d)) {
                params.put("leads_lat", this.baiduLat);
                params.put("leads_lng", this.baiduLng);
            }
            // Code 1 means success: a flag is saved, the data is mapped to LeadsModel, the result
            // screen opens with its leads id, and the screen closes. Any other code shows the
            // server message.
            ApiClient.getApi().submitSchoolConsultation(params).enqueue(new Callback<ApiResponse<Object>>() {


                @Override
                public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {
                    OneShortConsultationCoachActivity.this.dismissLoadingDialog();
                }

                public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {
                    OneShortConsultationCoachActivity.this.dismissLoadingDialog();
                    if (response.body() != null) {
                        if (response.body().getCode() == 1) {
                            ToastUtils2.show("提交成功");
                            AppPrefs.getDefault().putBoolean("KEY_ISCOMMITONESHOTCONSULTINFORMATION_SCHOOL", true);
                            if (response.body().getData() != null) {
                                // The untyped data is serialised back to JSON so Gson can map it
                                // onto LeadsModel.
                                String dataJson = GsonHelper.getGsonInstance().toJson(response.body().getData());
                                LeadsModel model = GsonHelper.getGsonInstance().fromJson(dataJson, LeadsModel.class);
                                if (model != null) {
                                    ConsultationResultActivity.enter(OneShortConsultationCoachActivity.this, model.getLeadsId(),1);
                                }
                            }
                            OneShortConsultationCoachActivity.this.finish();
                            return;
                        }
                        ToastUtils2.show(response.body().getMessage());
                    }
                }
            });
            return;
        }
        // This coach path shows the loading dialog itself, and both of its callbacks dismiss it.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(cityId)) {
            params.put("city_id", cityId);
        }
        String city_name = AppPrefs.getDefault().getCityName();
        if (!TextUtils.isEmpty(city_name)) {
            params.put("city_name", city_name);
        }
        if (!TextUtils.isEmpty(studentName)) {
            params.put("student_name", studentName);
        }
        if (!TextUtils.isEmpty(studentTel)) {
            params.put("student_tel", studentTel);
        }
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(address)) {
            params.put("address", address);
        }
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        params.put("cert_type", this.certType);
        if (!(this.baiduLat == 0.0d || this.baiduLng == 0.0d)) {
            params.put("leads_lat", this.baiduLat);
            params.put("leads_lng", this.baiduLng);
        }
        // On code 1 it saves a submitted flag and marks the cached CityInfo as consulted. A
        // non-empty message shows a toast plus a DIALOG_WARN dialog whose positive button closes
        // the screen; with no message, the screen closes at once.
        ApiClient.getApi().submitCoachConsultation(params).enqueue(new Callback<ApiResponse<Object>>() {


            @Override
            public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {
                OneShortConsultationCoachActivity.this.dismissLoadingDialog();
            }

            public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {
                OneShortConsultationCoachActivity.this.dismissLoadingDialog();
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        AppPrefs.getDefault().putBoolean("KEY_ISCOMMITONESHOTCONSULTINFORMATION_COACH", true);
                        // The cached CityInfo is updated only if it parses; an empty cache leaves
                        // it untouched.
                        String cityInfoJson = AppPrefs.getDefault().getString("KEY_CITYINFO", "");
                        CityInfo cityInfo = GsonHelper.getGsonInstance().fromJson(cityInfoJson, CityInfo.class);
                        if (cityInfo != null) {
                            cityInfo.device_consulted_coach_randomly = "1";
                            AppPrefs.getDefault().putString("KEY_CITYINFO", GsonHelper.getGsonInstance().toJson(cityInfo));
                        }
                        if (!TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtils2.show(response.body().getMessage());
                            try {
                                SimpleDialogFragment
                                        .createBuilder(OneShortConsultationCoachActivity.this, OneShortConsultationCoachActivity.this.getSupportFragmentManager())
                                        .setMessage(response.body().getMessage())
                                        .setPositiveButtonText("好的")
                                        .setRequestCode(DIALOG_WARN)
                                        .show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            OneShortConsultationCoachActivity.this.finish();
                        }
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtils2.show(response.body().getMessage());
                    }
                }
            }
        });
    }

    /**
     * The outcome comes back through the verify-success broadcast handled in doReceive, not
     * through a result.
     */
    void verifyPhone(String tel, boolean isLogin) {
        VerifyPhoneActivity.enter(this, tel, isLogin);
    }

    /**
     * Leaves the title, thjk flag and banner index unset, so onCreate uses getMTitle, the coach
     * endpoint and the plain layout.
     */
    public static void enter(Context activity, int type, String enterPlace) {
        Intent localIntent = new Intent(activity, OneShortConsultationCoachActivity.class);
        localIntent.putExtra(EXTRA_TYPE, type);
        localIntent.putExtra(EXTRA_ENTER_PLACE, enterPlace);
        activity.startActivity(localIntent);
    }

    /**
     * A non-blank title replaces getMTitle() in onCreate.
     */
    public static void enter(Activity activity, String title, int type, String enterPlace) {
        Intent localIntent = new Intent(activity, OneShortConsultationCoachActivity.class);
        localIntent.putExtra(EXTRA_TYPE, type);
        localIntent.putExtra(EXTRA_TITLE, title);
        localIntent.putExtra(EXTRA_ENTER_PLACE, enterPlace);
        activity.startActivity(localIntent);
    }

    /**
     * Passing true sends submissions to the school endpoint.
     */
    public static void enter(Activity activity, int type, String enterPlace, boolean isThJk) {
        Intent localIntent = new Intent(activity, OneShortConsultationCoachActivity.class);
        localIntent.putExtra(EXTRA_TYPE, type);
        localIntent.putExtra(EXTRA_ENTER_PLACE, enterPlace);
        localIntent.putExtra(EXTRA_IS_THJK, isThJk);
        activity.startActivity(localIntent);
    }


    /**
     * The licence-type view logs two events and opens the picker; the study-area view opens
     * FindAddressActivity, whose result arrives in onActivityResult with request code 0.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.coach_study_area, R.id.apply_coach_cert_type})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_coach_cert_type:
                EventTracker.trackEvent(JKApplication.instance(), "664_find_super_coach_submit", "驾照类型");
                EventTracker.trackEvent(JKApplication.instance(), getEventKey(), "驾照类型");
                doShowDialog(this);
                return;
            case R.id.coach_study_area:
                addressView.getText().toString();
                FindAddressActivity.enter(this);
                return;
            default:

        }
    }

    /**
     * Default title when no non-blank EXTRA_TITLE is given.
     */
    public String getMTitle() {
        return "帮我找教练";
    }

    /**
     * Returning false here keeps onClick() on the direct submit path.
     */
    public boolean showIsTwoShowDialog() {
        return false;
    }

    /**
     * Set by the DIALOG_ECZX buttons just before submitAfterLoginCheck runs.
     */
    public boolean isRecommendOtherCoach = false;
}
