/*
 * Runs a one-form consultation request: the user gives a phone number, a learning address and a
 * licence type, and the activity sends them to one of several submit endpoints. onCreate reads the
 * launch extras and prefills the phone from the logged-in user. It seeds location from saved
 * preferences or a one-shot location request, then fetches licence types, falling back to a cached
 * copy, to preselect one from the stored car type. Submitting first validates the inputs and the
 * privacy checkbox. It then submits at once when the phone matches the account or was verified
 * before, or else opens phone verification, and a login or verification broadcast resumes
 * submission in doReceive. submitConsultRequest picks the endpoint from isFromThjk and
 * consultType, and onActivityResult brings back the address chosen on the address screen.
 */
package cn.branonex.drivingtest.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.CertTypeData;
import cn.branonex.drivingtest.model.LeadsModel;
import cn.branonex.drivingtest.model.RecommendModel;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.apply.VerifyPhoneActivity;
import cn.branonex.drivingtest.ui.coach.ConsultationCoachResultActivity;
import cn.branonex.drivingtest.ui.dialog.CommonDialog;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.FragmentDismissHelper;
import cn.branonex.drivingtest.widget.StateGifView;
import cn.branonex.drivingtest.widget.dialog.CertOptionItem;
import cn.branonex.drivingtest.widget.dialog.CertTypeDialog;
import cn.branonex.drivingtest.widget.dialog.ChooseAddressDialog;

import com.amap.api.location.AMapLocation;
import com.android.volley.extend.GsonHelper;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import retrofit2.Callback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listens to two dialog kinds: simple dialogs, where the positive button with request code 2
 * finishes, and the CommonDialog shown after a non-school submission.
 */
@SuppressLint("NonConstantResourceId")
public class OneShortConsultationSchoolActivity extends BaseActionBarActivity implements ISimpleDialogListener, CommonDialog.CommonDialogListener {

    /**
     * Request code handed to the result dialog; commonDialogBtnOkListener acts only when this same
     * code comes back.
     */
    private static final Integer DIALOG_REQUEST_CODE = 1;

    /**
     * Intent extra keys shared by the enter overloads and onCreate; when an extra is absent,
     * onCreate falls back to false, 1 or null.
     */
    public static final String EXTRA_TYPE = "type";

    public static final String EXTRA_ENTER_PLACE = "enterPlace";

    public static final String EXTRA_SCHOOLID = "schoolId";

    public static final String EXTRA_CLASSID = "classId";

    public static final String EXTRA_IS_THJK = "is_thjk";

    public static final String EXTRA_ISHAS_AUTH = "ishasauth";

    public static final String EXTRA_SOURCE = "source";

    /**
     * Keys of the reply read in onActivityResult after the address screen returns.
     */
    public static final String ADDRESS = "address";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String DISTRICT = "district";

    /**
     * These views are filled by the generated binder during ButterKnife.bind in onCreate and are
     * nulled again in onDestroy.
     */
    @Bind(R.id.apply_class_form_tel)
    EditText telView;

    @Bind(R.id.apply_class_form_address)
    TextView addressView;

    @Bind(R.id.apply_school_certtype)
    TextView schoolCertTypeView;

    @Bind(R.id.tv_xieyi)
    TextView tvDescTv;

    @Bind(R.id.state_gif)
    StateGifView stateGif;

    @Bind(R.id.checkbox_privacy)
    CheckBox checkbox_privacy;

    private LocationManager locationManager;
    private LocationManager.LocationCallback locationListener;

    /**
     * Filled from saved prefs, from the location callback, or from the address reply; match joins
     * them into areaInfo.
     */
    private String province, city, district;
    private double latitude;
    private double longitude;
    /**
     * Converted coordinates sent as leads_lat and leads_lng, and only when both are non-zero.
     */
    private double baiduLatitude, baiduLongitude = 0.0d;
    /**
     * Gate for match. It turns true when saved province and city exist, when a location fix
     * arrives, or when the address reply carries positive coordinates.
     */
    private boolean hasLocation;

    /**
     * Refreshed from the application's city info on each submit, and keeps its previous value when
     * that info is null.
     */
    private String cityId;
    /**
     * The trimmed phone from the last submit tap; doReceive reuses it after login or verification.
     */
    private String phone;
    private String detailAddress;
    /**
     * Stays empty until the picker or the preselection sets it, and checkCertType blocks
     * submission while it is empty.
     */
    private String certType = ""; //驾照类型

    /**
     * Defaults to 1. The value 3 gives the price-inquiry title and routes to submitPriceInquiry,
     * and 2 selects the coach event key.
     */
    private int consultType;

    private UserInfo userInfo;

    private CityInfo cityInfo;

    private String enterPlace;

    private String schoolId;

    private String classId;

    private ChooseAddressDialog addressDialog;

    /**
     * Licence types from the server or the cache; while it is null the picker offers three fixed
     * options.
     */
    private CertTypeData carModelInfo;

    private String areaInfo = "";//用于后台使用的“xx市 xx区”

    private String source = "";//来源

    /**
     * Chooses which direct-consult entry of cityInfo the result dialog's right button and its
     * handler use.
     */
    private boolean hasAuth = false;

    /**
     * When true, submissions go to the coach-consult endpoint whatever consultType is;
     * submitWithDetailAddress also sets it.
     */
    private boolean isFromThjk = false;

    /**
     * Launches without the is_thjk and source extras, so onCreate reads false and null for them.
     */
    public static void enter(Activity activity, int type, String enterPlace, String schoolId, String classId, boolean isHasAuth) {
        Intent intent = new Intent(activity, OneShortConsultationSchoolActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ENTER_PLACE, enterPlace);
        intent.putExtra(EXTRA_SCHOOLID, schoolId);
        intent.putExtra(EXTRA_CLASSID, classId);
        intent.putExtra(EXTRA_ISHAS_AUTH, isHasAuth);
        activity.startActivity(intent);
    }

    /**
     * Same as the overload above, plus the is_thjk flag that selects the coach branch of
     * submitConsultRequest.
     */
    public static void enter(Activity activity, int type, String enterPlace, String schoolId, String classId, boolean isHasAuth, boolean isThjk) {
        Intent intent = new Intent(activity, OneShortConsultationSchoolActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ENTER_PLACE, enterPlace);
        intent.putExtra(EXTRA_SCHOOLID, schoolId);
        intent.putExtra(EXTRA_CLASSID, classId);
        intent.putExtra(EXTRA_ISHAS_AUTH, isHasAuth);
        intent.putExtra(EXTRA_IS_THJK, isThjk);
        activity.startActivity(intent);
    }

    /**
     * Adds the source value, which only the school branch sends (demandType 1 with is_thjk false).
     */
    public static void enter(Activity activity, int type, String enterPlace, String schoolId, String classId, boolean isHasAuth, boolean isThjk, String source) {
        Intent intent = new Intent(activity, OneShortConsultationSchoolActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ENTER_PLACE, enterPlace);
        intent.putExtra(EXTRA_SCHOOLID, schoolId);
        intent.putExtra(EXTRA_CLASSID, classId);
        intent.putExtra(EXTRA_ISHAS_AUTH, isHasAuth);
        intent.putExtra(EXTRA_IS_THJK, isThjk);
        intent.putExtra(EXTRA_SOURCE, source);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up every required view and
        // fails if one is missing.
        setContentView(R.layout.activity_school_oneshortconsultation);
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        isFromThjk = getIntent().getBooleanExtra(EXTRA_IS_THJK, false);
        hasAuth = getIntent().getBooleanExtra(EXTRA_ISHAS_AUTH, false);
        consultType = getIntent().getIntExtra(EXTRA_TYPE, 1);
        enterPlace = getIntent().getStringExtra(EXTRA_ENTER_PLACE);
        schoolId = getIntent().getStringExtra(EXTRA_SCHOOLID);
        classId = getIntent().getStringExtra(EXTRA_CLASSID);
        source = getIntent().getStringExtra(EXTRA_SOURCE);

        setTitle("帮我找驾校");
        // Type 3 swaps the default title for the price-inquiry title.
        if (consultType == 3) {
            setTitle("免费询价");
            if(!TextUtils.isEmpty(classId)){
                setTitle("免费询价");
            }
        }

        // Captured once for the result dialog, while onClick reads a fresh copy when it needs
        // cityId.
        cityInfo = JKApplication.instance().getCityInfo();
        // Stays null when logged out, so fillViews leaves the phone field empty.
        userInfo = getUserPref().isLogin() ? getUserPref().getUserInfo() : null;

        // Runs after bind because match may write to the address view straight away when saved
        // location exists.
        getUserLocation();
        fillViews();

        checkbox_privacy.setOnCheckedChangeListener(privacyCheckListener);

        // Fetches licence types asynchronously. Both outcomes end in selectCertTypeFromCarModel,
        // fed with fresh data or the cached copy, and both skip the work once the activity is
        // dead.
        ApiClient.getApi().getCertTypes(1, 1).enqueue(new Callback<ApiResponse<CertTypeData>>() {

            @Override
            public void onFailure(@NonNull retrofit2.Call<ApiResponse<CertTypeData>> call, @NonNull Throwable t) {
                if (!isActivityDead()) {
                    loadCachedCarModel();
                }
            }

            @Override
            public void onResponse(@NonNull retrofit2.Call<ApiResponse<CertTypeData>> call, @NonNull retrofit2.Response<ApiResponse<CertTypeData>> response) {
                if (isActivityDead()) return;
                if (response.body() != null && response.body().getData() != null) {
                    carModelInfo = response.body().getData();
                    // Caches the fresh list so a later failed request can still preselect from it.
                    AppPrefs.main().putString("key_car_model", GsonHelper.getGsonInstance().toJson(carModelInfo));
                    selectCertTypeFromCarModel();
                } else {
                    loadCachedCarModel();
                }
            }
        });
    }

    void fillViews() {
        // Builds the consent text from a fixed prefix and two clickable titles, each opening its
        // own web page.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("我同意将以上信息提交给第三方(驾校或教练)，并同意");
        SpannableString privacySS = new SpannableString("《示例平台隐私政策》、《用户学车服务协议》");
        privacySS.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                WebActivity.enter(OneShortConsultationSchoolActivity.this, "https://links.example/p/privacy-policy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws both links white and underlined instead of using the theme's link colour.
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        }, 0, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacySS.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                WebActivity.enter(OneShortConsultationSchoolActivity.this, "https://links.example/p/service-agreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        }, 11, privacySS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(privacySS);
        // A transparent highlight keeps a tapped link from flashing a background colour.
        tvDescTv.setHighlightColor(Color.TRANSPARENT);
        tvDescTv.setText(spannableStringBuilder);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps at all.
        tvDescTv.setMovementMethod(LinkMovementMethod.getInstance());
        if (userInfo != null) {
            telView.setText(userInfo.getPhone());
        }
    }

    /**
     * Prefers saved location; only when saved province or city is empty does it register a
     * one-shot callback and request a fix.
     */
    private void getUserLocation() {
        String savedProvince = AppPrefs.location().getProvince();
        String savedCity = AppPrefs.location().getCity();
        String savedDistrict = AppPrefs.location().getDistrict();
        LatLng savedLatLng = AppPrefs.location().getLatLng();
        // A zero latitude or longitude counts as no saved point, and the coordinate fields then
        // keep their previous values.
        if (savedLatLng != null && savedLatLng.latitude != 0 && savedLatLng.longitude != 0) {
            this.latitude = savedLatLng.latitude;
            this.longitude = savedLatLng.longitude;
            // Converts from the common coordinate type; a null result leaves the converted fields
            // as they were.
            LatLng latLngBaidu = LocationManager.convertCoord(savedLatLng, CoordinateConverter.CoordType.COMMON);
            if (latLngBaidu != null) {
                this.baiduLatitude = latLngBaidu.latitude;
                this.baiduLongitude = latLngBaidu.longitude;
            }
        }
        if (!TextUtils.isEmpty(savedProvince) && !TextUtils.isEmpty(savedCity)) {
            this.province = savedProvince;
            this.city = savedCity;
            this.district = savedDistrict;
            this.hasLocation = true;
            match();
        } else {
            locationManager = LocationManager.getInstance();
            locationListener = new LocationManager.LocationCallback() {
                @Override
                public void location(AMapLocation loc) {
                    // A null fix is ignored and the callback stays registered for the next one.
                    if (loc == null) {
                        return;
                    }
                    hasLocation = true;
                    province = loc.getProvince();
                    city = loc.getCity();
                    district = loc.getDistrict();

                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                    LatLng latLngBaidu = LocationManager.convertCoord(new LatLng(latitude, longitude), CoordinateConverter.CoordType.COMMON);
                    if (latLngBaidu != null) {
                        baiduLatitude = latLngBaidu.latitude;
                        baiduLongitude = latLngBaidu.longitude;
                    }
                    match();
                    // Removing itself after the first fix makes the callback one-shot, and
                    // onDestroy removes it if no fix ever came.
                    locationManager.removeCallback(this);
                }

                @Override
                public void fail() {
                    // On failure the callback only unregisters, so hasLocation stays false and
                    // match never runs.
                    locationManager.removeCallback(this);
                }
            };
            locationManager.addCallback(locationListener);
            locationManager.requestLocation();
        }
    }

    /**
     * Needs hasLocation. It formats areaInfo as "province city district", so P, C and D give "P C
     * D". The address view gets the saved address text, not text derived from the fix.
     */
    private void match() {
        if (!hasLocation) return;
        areaInfo = String.format("%s %s %s", province, city, district);//用于后台使用的“xx市 xx区”
        detailAddress = AppPrefs.location().getAddress();

        addressView.setText(detailAddress);
    }

    /**
     * Restores the checkbox from the agreement flag that onClick stores.
     */
    private void refreshCheckBox() {
        boolean isCheck = AppPrefs.main().getBoolean("login_check_conceal_agreement", false);
        checkbox_privacy.setChecked(isCheck);
    }

    /**
     * Mirrors the checkbox through privacyCheckListener, and onClick stores it as the agreement
     * flag.
     */
    boolean agreedPrivacy = true;

    private CompoundButton.OnCheckedChangeListener privacyCheckListener = (buttonView, isChecked) -> {
        // Ignores events from any other button sharing this listener.
        if (buttonView == checkbox_privacy) {
            agreedPrivacy = isChecked;
        }
    };

    @OnClick(R.id.submit)
    public void onClick() {
        CityInfo cityInfo = JKApplication.instance().getCityInfo();

        if (cityInfo != null) {
            cityId = cityInfo.getCityId();
        }

        // Kept in a field so doReceive can submit the same number after login or verification.
        phone = telView.getText().toString().trim();

        detailAddress = addressView.getText().toString().trim();

        if (checkPhone(phone) && checkAddress(detailAddress) && checkCertType(certType)) {
            String userPhone = userInfo != null ? userInfo.getPhone() : null;
            boolean isPhoneSame = false;
            // Counts as the account's phone only when the user is logged in with a non-empty phone
            // that equals the input exactly.
            if (!TextUtils.isEmpty(userPhone) && phone.equals(userPhone)) {
                isPhoneSame = true;
            }

            if (!checkbox_privacy.isChecked()) {
                ToastUtils2.show("请先同意隐私政策才能使用我们的产品和服务");
                return;
            }
            // The flag is written only once the checkbox is checked, so a blocked attempt stores
            // nothing.
            AppPrefs.main().putBoolean("login_check_conceal_agreement", agreedPrivacy);
            EventTracker.onEvent(JKApplication.instance(), "664_find_super_coach_submit", "一键咨询教练提交");
            EventTracker.onEvent(JKApplication.instance(), getEventKey(), enterPlace);
            // A phone equal to the account's, or one already in the verified list, is submitted
            // now. Any other phone goes to verification, and submission resumes in doReceive.
            if (isPhoneSame) {
                submitConsultRequest(cityId, null, phone, areaInfo, detailAddress, null, consultType, "");
            } else {
                String checkedPhones = getUserPref().getString("prefs_phones_checked", "");
                // Verified phones are kept as one string and matched with contains, so the input
                // counts as verified if it appears anywhere in it.
                if (!TextUtils.isEmpty(checkedPhones) && checkedPhones.contains(phone)) {
                    submitConsultRequest(cityId, null, phone, areaInfo, detailAddress, null, consultType, "");
                } else {
                    goToVerfiy(phone, false);
                }
            }
        }
    }

    /**
     * Only type 2 gets the coach key; types 1, 3 and any other value share the school key.
     */
    private String getEventKey() {
        if (consultType == 2) {
            return "664_find_super_coach";
        } else {
            return "685_find_enroll_school";
        }
    }

    void goToVerfiy(String phone, boolean isSend) {
        VerifyPhoneActivity.enter(this, phone, isSend);
    }

    /**
     * Shows loading, then takes one of three branches. With isFromThjk set it calls the coach
     * endpoint, may send leads_id and handles the result inline. With demandType 1 it calls the
     * school endpoint with source and then asks for recommendations. Otherwise a shared callback
     * is used with an endpoint picked by demandType. Each callback dismisses the loading dialog,
     * and empty optional values are left out of the map.
     */
    private void submitConsultRequest(String cityId, String studentName, String studentTel, String area, String address, final String remark, final int demandType, String leadsId) {
        showLoadingDialog();
        if (isFromThjk) {
            HashMap<String, Object> data = new HashMap<>();
            if (!TextUtils.isEmpty(cityId)) {
                data.put("city_id", cityId);
            }
            String cityName = AppPrefs.main().getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                data.put("city_name", cityName);
            }
            if (!TextUtils.isEmpty(studentName)) {
                data.put("student_name", studentName);
            }
            if (!TextUtils.isEmpty(studentTel)) {
                data.put("student_tel", studentTel);
            }
            if (!TextUtils.isEmpty(area)) {
                data.put("area", area);
            }
            if (!TextUtils.isEmpty(address)) {
                data.put("address", address);
            }
            if (!TextUtils.isEmpty(remark)) {
                data.put("remark", remark);
            }
            // In this branch cert_type is put even when empty, unlike the last branch.
            data.put("cert_type", certType);
            // Coordinates go as a pair and only when both converted values are non-zero.
            if (baiduLatitude != 0 && baiduLongitude != 0) {
                data.put("leads_lat", baiduLatitude);
                data.put("leads_lng", baiduLongitude);
            }
            if (!TextUtils.isEmpty(leadsId)) {
                data.put("leads_id", leadsId);
            }
            ApiClient.getApi().submitCoachConsult(data).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onFailure(retrofit2.Call<ApiResponse<Object>> call, Throwable t) {
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(retrofit2.Call<ApiResponse<Object>> call, retrofit2.Response<ApiResponse<Object>> response) {
                    dismissLoadingDialog();
                    if (response != null && response.body() != null) {
                        // Code 1 is success: toast the message, close any address dialog, store
                        // the coach flag and finish.
                        if (response.body().getCode() == 1) {
                            ToastUtils2.show(response.body().getMessage());
                            //关闭view
                            FragmentDismissHelper.dismiss(getSupportFragmentManager(), ChooseAddressDialog.TAG);
                            //记录已一键咨询过教练
                            AppPrefs.main().putBoolean("KEY_ISCOMMITONESHOTCONSULTINFORMATION_COACH", true);
                            // Data arrives as a generic object, so it is turned back into JSON and
                            // parsed as LeadsModel to read the leads id.
                            LeadsModel model = GsonHelper.getGsonInstance().fromJson(GsonHelper.getGsonInstance().toJson(response.body().getData()), LeadsModel.class);
                            if (response.body().getData() != null && !TextUtils.isEmpty(model.getLeadsId())) {
                                // The result screen opens only with a non-empty leads id, and the
                                // activity finishes either way.
                                ConsultationCoachResultActivity.enter(OneShortConsultationSchoolActivity.this, model.getLeadsId(), 1);
                            }
                            finish();
                        } else {
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                ToastUtils2.show(response.body().getMessage());
                            }
                        }
                    }
                }
            });
        } else if (demandType == 1) {

            HashMap<String, Object> data = new HashMap<>();
            if (!TextUtils.isEmpty(cityId)) {
                data.put("city_id", cityId);
            }
            String cityName = AppPrefs.main().getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                data.put("city_name", cityName);
            }
            if (!TextUtils.isEmpty(studentName)) {
                data.put("student_name", studentName);
            }
            if (!TextUtils.isEmpty(studentTel)) {
                data.put("student_tel", studentTel);
            }
            if (!TextUtils.isEmpty(area)) {
                data.put("area", area);
            }
            if (!TextUtils.isEmpty(address)) {
                data.put("address", address);
            }
            if (!TextUtils.isEmpty(remark)) {
                data.put("remark", remark);
            }
            data.put("cert_type", certType);
            // A missing source is sent as an empty string rather than being left out.
            data.put("source", TextUtils.isEmpty(source) ? "" : source);
            if (baiduLatitude != 0 && baiduLongitude != 0) {
                data.put("leads_lat", baiduLatitude);
                data.put("leads_lng", baiduLongitude);
            }

            ApiClient.getApi().submitSchoolConsult(data).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onFailure(@NonNull retrofit2.Call<ApiResponse<Object>> call, @NonNull Throwable t) {
                    dismissLoadingDialog();
                    // Unlike the other branches, a network failure here shows a toast.
                    ToastUtils2.show("网络连接异常");
                }

                @Override
                public void onResponse(@NonNull retrofit2.Call<ApiResponse<Object>> call, @NonNull retrofit2.Response<ApiResponse<Object>> response) {
                    dismissLoadingDialog();

                    ApiResponse body = response.body();
                    if (body == null) return;

                    // On success the leads id decides the path: with one, recommendations are
                    // fetched, and without one, a toast then a delayed finish.
                    if (body.getCode() == 1) {
                        AppPrefs.main().putBoolean("KEY_ISCOMMITONESHOTCONSULTINFORMATION_SCHOOL", true);
                        String dataJson = GsonHelper.getGsonInstance().toJson(body.getData());
                        LeadsModel leadsModel = GsonHelper.getGsonInstance().fromJson(dataJson, LeadsModel.class);
                        if (leadsModel != null && !TextUtils.isEmpty(leadsModel.getLeadsId())) {
                            // A second loading dialog covers the recommendation lookup after the
                            // first was dismissed.
                            showLoadingDialog();
                            ApiClient.getApi().getRecommendations(leadsModel.getLeadsId(), 1).enqueue(new Callback<ApiResponse<RecommendModel>>() {
                                @Override
                                public void onFailure(@NonNull retrofit2.Call<ApiResponse<RecommendModel>> call, @NonNull Throwable t) {
                                    dismissLoadingDialog();
                                    // A failed lookup still opens the result screen with the leads
                                    // id.
                                    ConsultationResultActivity.enter(OneShortConsultationSchoolActivity.this, leadsModel.getLeadsId(), 1);
                                    finish();
                                }

                                @Override
                                public void onResponse(@NonNull retrofit2.Call<ApiResponse<RecommendModel>> call, @NonNull retrofit2.Response<ApiResponse<RecommendModel>> response) {
                                    dismissLoadingDialog();
                                    RecommendModel recommendModel = response.body() != null ? response.body().getData() : null;
                                    // Only a non-null model with no coaches and no schools ends
                                    // with a toast. A null model, or one with any coach or school,
                                    // opens the result screen.
                                    if (recommendModel != null && (recommendModel.getCoaches() == null || recommendModel.getCoaches().size() <= 0) && (recommendModel.getSchools() == null || recommendModel.getSchools().size() <= 0)) {
                                        ToastUtils2.show("提交成功，驾校将会尽快与您联系，请保持手机畅通");
                                        // The one-second delay lets the toast show; finishIfAlive
                                        // skips finish if the activity is already gone.
                                        mHandler.postDelayed(() -> finishIfAlive(), 1000);
                                    } else {
                                        ConsultationResultActivity.enter(OneShortConsultationSchoolActivity.this, leadsModel.getLeadsId(), 1);
                                        finish();
                                    }

                                }

                                private void finishIfAlive() {
                                    if (!isActivityDead()) {
                                        finish();
                                    }
                                }
                            });
                        } else {
                            ToastUtils2.show("提交成功，驾校将会尽快与您联系，请保持手机畅通");
                            mHandler.postDelayed(() -> finishIfAlive(), 1000);
                        }
                    } else if (body.getCode() == 6066) {
                        // Code 6066 shows a detail-address dialog; confirming resubmits with the
                        // leads id parsed from this same response body.
                        addressDialog = ChooseAddressDialog.newInstance();
                        addressDialog.setListener(new ChooseAddressDialog.OnAddressActionListener() {
                            @Override
                            public void onConfirm() {//确认详细地址后重新提交
                                String dataJson = GsonHelper.getGsonInstance().toJson(body.getData());
                                LeadsModel leadsModel = GsonHelper.getGsonInstance().fromJson(dataJson, LeadsModel.class);
                                if (leadsModel != null) {
                                    submitWithDetailAddress(leadsModel.getLeadsId());
                                }

                            }

                            @Override
                            public void onFindAddress() {//跳转找详细地址页面
                                // The reply from the address screen reaches the dialog through
                                // onActivityResult while the dialog is visible.
                                String refreshAddress = addressView.getText().toString();
                                FindAddressActivity.enter(OneShortConsultationSchoolActivity.this, refreshAddress);
                            }
                        });
                        JkDialogManager.showDialog(1, addressDialog);
                    } else {
                        // Any other code shows the server message.
                        ToastUtils2.show(response.body().getMessage());
                    }

                }

                private void finishIfAlive() {
                    if (!isActivityDead()) {
                        finish();
                    }
                }
            });
        } else {
            // Shared by the remaining types: code 1 opens the result dialog, using a fixed text
            // when the server sends no message.
            Callback<ApiResponse<Object>> callback = new Callback<ApiResponse<Object>>() {
                @Override
                public void onFailure(@NonNull retrofit2.Call<ApiResponse<Object>> call, @NonNull Throwable t) {
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(@NonNull retrofit2.Call<ApiResponse<Object>> call, @NonNull retrofit2.Response<ApiResponse<Object>> response) {
                    dismissLoadingDialog();
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 1) {
                            String msg = (!TextUtils.isEmpty(response.body().getMessage())) ? response.body().getMessage() : "我们已收到您的学车信息，工作人员会尽快与您联系，请注意接听！";
                            showSubmitResultDialog(msg);
                        } else {
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                ToastUtils2.show(response.body().getMessage());
                            }
                        }
                    }
                }
            };

            HashMap<String, Object> data = new HashMap<>();
            // class_id is sent only from this branch.
            if (!TextUtils.isEmpty(classId)) {
                data.put("class_id", classId);
            }
            if (!TextUtils.isEmpty(cityId)) {
                data.put("city_id", cityId);
            }
            String cityName = AppPrefs.main().getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                data.put("city_name", cityName);
            }
            if (!TextUtils.isEmpty(studentName)) {
                data.put("student_name", studentName);
            }
            if (!TextUtils.isEmpty(studentTel)) {
                data.put("student_tel", studentTel);
            }
            if (!TextUtils.isEmpty(area)) {
                data.put("area", area);
            }
            if (!TextUtils.isEmpty(address)) {
                data.put("address", address);
            }
            if (!TextUtils.isEmpty(remark)) {
                data.put("remark", remark);
            }
            // Here cert_type is left out when empty.
            if (!TextUtils.isEmpty(certType)) {
                data.put("cert_type", certType);
            }
            if (baiduLatitude != 0 && baiduLongitude != 0) {
                data.put("leads_lat", baiduLatitude);
                data.put("leads_lng", baiduLongitude);
            }
            // Type 3 adds school_id and calls the price-inquiry endpoint; other types reaching
            // here call the coach endpoint.
            if (demandType == 3) {
                data.put("school_id", schoolId);
                ApiClient.getApi().submitPriceInquiry(data).enqueue(callback);
            } else if (demandType == 1) { //帮我找驾校
                ApiClient.getApi().submitSchoolConsult(data).enqueue(callback);
            } else {
                ApiClient.getApi().submitCoachConsult(data).enqueue(callback);
            }
        }
    }

    /**
     * The left button leads to commonDialogCancelListener, which finishes. The right button shows
     * only when hasAuth is true and cityInfo has a direct-consult entry, and is hidden otherwise.
     */
    private void showSubmitResultDialog(String message) {
        CommonDialog commonDialog = CommonDialog.newInstance();
        commonDialog.setContent(message);
        commonDialog.setLeftButtonText("返回");
        if (hasAuth) {
            if (cityInfo != null && cityInfo.getDirectConsult() != null) {
                commonDialog.setRightButtonText(cityInfo.getDirectConsult().title);
            } else {
                commonDialog.setRightButtonText("");
                commonDialog.hideOkButton();
            }
        } else {
            commonDialog.setRightButtonText("");
            commonDialog.hideOkButton();
        }
        commonDialog.setListenerWithType(this, DIALOG_REQUEST_CODE);
        JkDialogManager.showDialog(1, commonDialog);
    }

    @Override
    public void commonDialogBtnOkListener(int requestCode, int which) {
        if (requestCode == DIALOG_REQUEST_CODE) {
            if (hasAuth) {
                if (cityInfo != null && cityInfo.getDirectConsult() != null) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", cityInfo.getDirectConsult().jump_url);
                    startActivity(intent);
                }
            } else {
                if (cityInfo != null && cityInfo.getDirectConsultNormal() != null) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", cityInfo.getDirectConsultNormal().jump_url);
                    startActivity(intent);
                }

            }
        }
    }

    @Override
    public void commonDialogCancelListener(int requestCode, int which) {
        // Any cancel finishes the screen, whatever the request code.
        finish();
    }

    /**
     * Checks only presence and length: exactly 11 characters passes, so a 7-character input such
     * as "1380000" fails with the format toast, and the characters themselves are not checked.
     */
    boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入手机号码");
            return false;
        } else if (phone.length() != 11) {
            ToastUtils2.show("手机号码格式不对");
            return false;
        }
        return true;
    }

    boolean checkAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            ToastUtils2.show("请选择详细学车地址");
            return false;
        }
        return true;
    }

    /**
     * Requires a non-empty name that StringUtils accepts as a Chinese name.
     */
    boolean checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show("请输入您的姓名");
            return false;
        } else if (!StringUtils.isChineseName(name)) {
            ToastUtils2.show("请输入您真实的中文姓名");
            return false;
        }
        return true;
    }

    boolean checkCertType(String certType) {
        if (TextUtils.isEmpty(certType)) {
            ToastUtils2.show("请选择驾照类型");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the location callback in case neither a fix nor a failure arrived before
        // closing, then clears the bound views.
        if (locationManager != null && locationListener != null) {
            locationManager.removeCallback(locationListener);
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.apply_class_form_address, R.id.apply_school_certtype})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_class_form_address:
                EventTracker.onEvent(JKApplication.instance(), "664_find_super_coach_submit", "点击地址");
                EventTracker.onEvent(JKApplication.instance(), getEventKey(), "点击地址");
                FindAddressActivity.enter(this);
                break;
            case R.id.apply_school_certtype:
                EventTracker.onEvent(JKApplication.instance(), "664_find_super_coach_submit", "驾照类型");
                EventTracker.onEvent(JKApplication.instance(), getEventKey(), "驾照类型");
                doShowDialog(this);
                break;
            default:
                break;
        }
    }


    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    /**
     * Only request code 2 acts, by finishing; other codes are ignored.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case 2:
                finish();
                break;
        }
    }

    /**
     * Builds picker options from carModelInfo. When it is null, three fixed options with values 1,
     * 32 and 1024 are used, while a model with a null or empty list gives an empty picker. Any
     * exception while building or showing is printed and swallowed.
     */
    public void doShowDialog(final Context context) {
        try {
            final ArrayList<CertOptionItem> items = new ArrayList<>();
            if (carModelInfo != null) {
                if (carModelInfo.list != null && carModelInfo.list.size() > 0) {
                    for (CertTypeData.CertType item : carModelInfo.list) {
                        CertOptionItem option = new CertOptionItem();
                        option.setTextColor(R.color.common_blue);
                        option.setText(item.cert_name);
                        option.setValue(item.cert_type);
                        items.add(option);
                    }
                }

            } else {
                CertOptionItem smallCarOption = new CertOptionItem();
                smallCarOption.setTextColor(R.color.common_blue);
                smallCarOption.setText("小车（C1手动/C2自动挡位）");
                smallCarOption.setValue(1);
                CertOptionItem largeVehicleOption = new CertOptionItem();
                largeVehicleOption.setTextColor(R.color.common_blue);
                largeVehicleOption.setText("大车（B1中型客车/B2大型货车）");
                largeVehicleOption.setValue(32);
                CertOptionItem otherOption = new CertOptionItem();
                otherOption.setTextColor(R.color.common_blue);
                otherOption.setValue(1024);
                otherOption.setText("其他");

                items.add(smallCarOption);
                items.add(largeVehicleOption);
                items.add(otherOption);
            }
            final CertTypeDialog certTypeDialog = new CertTypeDialog(context, "请选择驾照类型", R.color.common_desc, items);
            // The tapped index refers to the same items list built above, so the chosen option
            // maps back to its value.
            certTypeDialog.setOnItemClickListener(index -> onCertTypeChosen(items, certTypeDialog, index));
            certTypeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An out-of-range index, a null item or an unbound view leaves the choice unchanged, and the
     * dialog is dismissed in every case. The value becomes a string, so 32 becomes "32".
     */
    private void onCertTypeChosen(final ArrayList<CertOptionItem> items, final CertTypeDialog certTypeDialog, int which) {
        if (items.size() > which) {
            CertOptionItem item = items.get(which);
            if (item != null) {
                if (schoolCertTypeView != null) {
                    schoolCertTypeView.setText(item.getText());
                    certType = item.getValue() + "";
                }
            }
        }
        certTypeDialog.dismiss();
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("receiver_login_success");
        filter.addAction("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent != null) {
            boolean isPhoneSame = false;
            String phoneEdit = this.phone;
            String accountPhone = null;
            if ("receiver_login_success".equals(intent.getAction())) {
                userInfo = getUserPref().getUserInfo();
                accountPhone = userInfo != null ? userInfo.getPhone() : null;
                isPhoneSame = phoneEdit.equals(accountPhone);
            } else if ("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS".equals(intent.getAction())) {
                String checkedPhones = getUserPref().getString("prefs_phones_checked", "");
                if (!TextUtils.isEmpty(checkedPhones) && !TextUtils.isEmpty(phoneEdit) && checkedPhones.contains(phoneEdit)) {
                    isPhoneSame = true;
                }
            }
            // Re-reads the address view, since the address may have changed after the submit tap.
            detailAddress = addressView.getText().toString().trim();
            if (isPhoneSame) {
                submitConsultRequest(cityId, null, phone, areaInfo, detailAddress, null, consultType, "");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result (RESULT_OK) for request code 0 is handled.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The address reply is applied only when data is present.
            if (data == null) return;

            String address = data.getStringExtra(ADDRESS);
            String province = data.getStringExtra(PROVINCE);
            String city = data.getStringExtra(CITY);
            String district = data.getStringExtra(DISTRICT);

            if (!TextUtils.isEmpty(address)) {
                // Keeps a visible detail-address dialog in step with the chosen address.
                if (addressDialog != null && addressDialog.isVisible()) {
                    addressDialog.setAddress(address);
                }
                detailAddress = address;
            }
            // The view is set even when the address is empty, while detailAddress keeps its old
            // value in that case.
            addressView.setText(address);

            // A blank part keeps the old areaInfo. When province equals city, ignoring case, the
            // province is dropped, so "X", "X", "D" gives "X D".
            if (!StringUtils.isBlank(province) && !StringUtils.isBlank(city) && !StringUtils.isBlank(district)) {
                if (province.equalsIgnoreCase(city)) {
                    areaInfo = String.format("%s %s", city, district);
                } else {
                    areaInfo = String.format("%s %s %s", province, city, district);
                }
            }
            // hasLocation turns true only for positive coordinates, but all four coordinates are
            // overwritten regardless, with 0.0 for a missing extra, which stops leads_lat and
            // leads_lng from being sent.
            double lat = data.getDoubleExtra("lat", 0.0d);
            double lng = data.getDoubleExtra("lng", 0.0d);
            if (lat > 0.0d && lng > 0.0d) {
                hasLocation = true;
            }
            this.latitude = lat;
            this.longitude = lng;
            this.baiduLatitude = data.getDoubleExtra("baiduLat", 0.0d);
            this.baiduLongitude = data.getDoubleExtra("baiduLng", 0.0d);
        }
    }

    /**
     * Reads the JSON cached by a successful fetch; with no cache carModelInfo stays as it was.
     */
    private void loadCachedCarModel() {
        String modelData = AppPrefs.main().getString("key_car_model", "");
        if (!TextUtils.isEmpty(modelData)) {
            carModelInfo = GsonHelper.getGsonInstance().fromJson(modelData, CertTypeData.class);
        }
        selectCertTypeFromCarModel();
    }

    /**
     * Maps the stored car type to a licence value (1 to 1, 2 or 4 to 32, 8 to 0x10000, anything
     * else to 0) and takes the first list item with that value. For example, car type 4 picks the
     * item whose cert_type is 32, and with no match certType stays unchanged.
     */
    private void selectCertTypeFromCarModel() {
        int carType = getCommonPref().getCarType();
        if (carModelInfo == null || carModelInfo.list == null) return;
        int targetType = 0;
        if (carType == 1) {
            targetType = 1;
        } else if (carType == 2 || carType == 4) {
            targetType = 32;
        } else if (carType == 8) {
            targetType = 0x10000;
        }

        for (CertTypeData.CertType item : carModelInfo.list) {
            int type = item.cert_type;
            if (targetType != type) continue;
            certType = "" + type;
            schoolCertTypeView.setText(item.cert_name);
            break;

        }
    }


    /**
     * Blocks while the dialog still shows its placeholder text. Otherwise it sets isFromThjk, so
     * this and any later submission use the coach branch, the only one that sends leads_id, and
     * resubmits with the address view's current text.
     */
    private void submitWithDetailAddress(String leadsId) {
        if (addressDialog.getAddressText().equals("详细地址")) {
            ToastUtils2.show("请选择详细地址");
            return;
        }
        isFromThjk = true;
        detailAddress = addressView.getText().toString().trim();
        submitConsultRequest(cityId, null, phone, areaInfo, detailAddress, null, consultType, leadsId);
    }

}
