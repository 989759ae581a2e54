/*
 * Runs a sign-up form for a coach card. onCreate parses the card JSON passed to enter and shows
 * either the one preselected class or the sparring service, depending on the type extra. It fills
 * the address from saved or freshly requested location through getUserLocation and match. Tapping
 * submit runs checkValue, then either submits directly or sends the user to phone verification and
 * resubmits from doReceive when the matching broadcast arrives. submit posts the form to the class
 * or sparring endpoint; a successful class sign-up then loads nearby coaches with the same
 * parameters before the screen closes.
 */
package cn.branonex.supercoach.ui;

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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.RecommendModel;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.FindAddressActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.apply.VerifyPhoneActivity;
import cn.branonex.drivingtest.ui.coach.NearbyCoachListActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.supercoach.adapter.SuperVisitingCardClassAdapter;
import cn.branonex.supercoach.jsonbean.CoachCardInfo;
import cn.branonex.supercoach.widget.NoScrollListView;

import com.amap.api.location.AMapLocation;
import com.android.volley.extend.GsonHelper;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SuperApplyActivity extends BaseActionBarActivity {
    /**
     * Intent extra keys read by onCreate; enter writes all four of COACHCARDDATA, CLASS_SEL_PO,
     * TYPE and EXTRA_ISSPARRING.
     */
    private static final String COACHCARDDATA = "coachcarddata";
    private static final String CLASS_SEL_PO = "classselpo";//选择得班级
    /**
     * Extra keys read from the address picker's result in onActivityResult.
     */
    public final static String CITY = "city";
    public final static String PROVINCE = "province";
    public final static String DISTRICT = "district";
    public final static String ADDRESS = "address";
    //报名类型 1 班级  2 陪练
    private static final String TYPE = "TYPE";
    private static final String EXTRA_ISSPARRING = "extra_isSparring";

    /**
     * Values of the TYPE extra; onCreate falls back to TYPE_CLASS when it is absent, and submit
     * sends every value other than TYPE_CLASS to the sparring endpoint.
     */
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_PRACTICEPARTNER = 2;

    /**
     * Parsed from the COACHCARDDATA JSON; onCreate finishes when it parses to null, so every later
     * method relies on it being set.
     */
    private CoachCardInfo mData;
    /**
     * Index into mData.classes; -1 means no class, and submit sends the class id and name only
     * when the index is in range.
     */
    private int selpo = -1;//选择得班级
    private EditText messageEdt;
    private TextView addressTv;
    private String province;
    private String city;
    private String district;
    /**
     * Space-separated area such as "A B" or "A B C", built by match or onActivityResult and sent
     * as "area".
     */
    private String areaInfo;
    private boolean isSparring;

    private SuperVisitingCardClassAdapter mClassAdapter;
    private NoScrollListView mClassList;

    CheckBox checkbox_privacy;

    private EditText mNameEdit, mMobileEdit;
    /**
     * Trimmed values captured on each submit tap; doReceive compares student_tel against verified
     * phones, so it is set before any verification starts.
     */
    private String student_tel, student_name;
    //报名类型默认是班级
    private int type = TYPE_CLASS;

    private TextView classTypeTv;

    private PracticePartnerView mPracticePartnerView;

    /**
     * data must be CoachCardInfo JSON, classPo the index of the chosen class in its classes (or
     * -1), and type TYPE_CLASS or TYPE_PRACTICEPARTNER.
     */
    public static void enter(Context context, String data, int classPo, int type, boolean isSparring) {
        Intent intent = new Intent(context, SuperApplyActivity.class);
        intent.putExtra(COACHCARDDATA, data);
        intent.putExtra(CLASS_SEL_PO, classPo);
        intent.putExtra(TYPE, type);
        intent.putExtra(EXTRA_ISSPARRING, isSparring);
        context.startActivity(intent);
    }

    /**
     * Mirrors the privacy checkbox through checkListener; it starts true and submit saves it to
     * global prefs once the box is checked.
     */
    boolean temporaryPrivacy = true;

    private CompoundButton.OnCheckedChangeListener checkListener = (buttonView, isChecked) -> handlePrivacyChecked(buttonView, isChecked);

    /**
     * Only the privacy box updates the flag, so no other button changes it through this listener.
     */
    private void handlePrivacyChecked(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == checkbox_privacy) {
            temporaryPrivacy = isChecked;
        }
    }
    private LocationManager mLocationUtils;
    private LocationManager.LocationCallback mLocationCallback;
    /**
     * Prefers location saved in prefs: saved coordinates fill lat/lng and are converted with
     * CoordType.COMMON into baiduLat/baiduLng, which submit sends. When saved province and city
     * are both non-empty, match runs at once; otherwise a one-shot callback is registered and a
     * fresh location requested.
     */
    private void getUserLocation() {
        String holdProvince = AppPrefs.getLocationPrefs().getProvince();
        String holdCity = AppPrefs.getLocationPrefs().getCity();
        String holdDistrict = AppPrefs.getLocationPrefs().getDistrict();
        LatLng latLng = AppPrefs.getLocationPrefs().getLatLng();
        if (latLng != null) {
            lat = latLng.latitude;
            lng = latLng.longitude;
            LatLng gcjLatLng = LocationManager.convertCoord(latLng, CoordinateConverter.CoordType.COMMON);
            if(Objects.nonNull(gcjLatLng)){
                baiduLat = gcjLatLng.latitude;
                baiduLng = gcjLatLng.longitude;
            }
        }
        // Province and city must both be present; district may still be empty here.
        if (!TextUtils.isEmpty(holdProvince) && !TextUtils.isEmpty(holdCity)) {
            province = holdProvince;
            city = holdCity;
            district = holdDistrict;
            isLocationFinish = true;
            match();
        } else {
            //重新请求定位
            mLocationUtils = LocationManager.getInstance();
            mLocationCallback = new LocationManager.LocationCallback() {
                @Override
                public void location(AMapLocation location) {
                    // A null location leaves isLocationFinish false, so match stays a no-op and
                    // the callback stays registered until fail, a later fix, or onDestroy.
                    if (location == null) return;
                    isLocationFinish = true;
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                    LatLng gcjLatLng = LocationManager.convertCoord(new LatLng(lat, lng), CoordinateConverter.CoordType.COMMON);
                    if(Objects.nonNull(gcjLatLng)){
                        baiduLat = gcjLatLng.latitude;
                        baiduLng = gcjLatLng.longitude;
                    }
                    match();
                    // Removes itself after the first usable fix so later updates don't overwrite
                    // the fields or the address text.
                    mLocationUtils.removeCallback(this);
                }

                @Override
                public void fail() {
                    // On failure no field is filled; addressTv keeps its current text, and
                    // checkValue blocks submit until a valid address is shown.
                    mLocationUtils.removeCallback(this);
                }
            };

            // The callback is kept in a field so onDestroy can unregister it if neither location
            // nor fail has run.
            mLocationUtils.addCallback(mLocationCallback);
            mLocationUtils.requestLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_activity_apply);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);

        ActionBar mBar = getSupportActionBar();
        mBar.setDisplayHomeAsUpEnabled(true);

        isSparring = getIntent().getBooleanExtra(EXTRA_ISSPARRING, false);
        setTitle("报名咨询");
        // Gson returns null for a null string, so a missing extra also ends the activity here.
        mData = GsonHelper.getGsonInstance().fromJson(getIntent().getStringExtra(COACHCARDDATA), CoachCardInfo.class);
        if (mData == null) {
            finish();
            return;
        }
        selpo = getIntent().getIntExtra(CLASS_SEL_PO, -1);
        type = getIntent().getIntExtra(TYPE, TYPE_CLASS);
        messageEdt = findViewById(R.id.apply_class_form_message);
        addressTv = findViewById(R.id.apply_class_form_address);
        checkbox_privacy = findViewById(R.id.checkbox_privacy);
        tips_view = findViewById(R.id.tips_view);

        mNameEdit = findViewById(R.id.activity_apply_name);
        classTypeTv = findViewById(R.id.activity_visiting_card_class_type_tv);
        mClassList = findViewById(R.id.activity_visiting_card_class_list);
        mPracticePartnerView = findViewById(R.id.activity_super_apply_practice_partner_view);

        mMobileEdit = findViewById(R.id.activity_apply_mobile);
        // Validation runs first; a logged-in user submits straight away. A guest submits only if
        // the saved "prefs_phones_checked" string contains the typed number; otherwise
        // VerifyPhoneActivity opens and the submit resumes in doReceive after its broadcast.
        findViewById(R.id.activity_apply_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                student_tel = mMobileEdit.getText().toString().trim();
                student_name = mNameEdit.getText().toString().trim();
                if (checkValue(student_name, student_tel)) {
                    if (getUserPref().isLogin()) {
                        submit();
                    } else {
                        String checked = getUserPref().getString("prefs_phones_checked", "");
                        // This is a substring test with contains, so any saved text that includes
                        // the typed number counts as verified.
                        if (!TextUtils.isEmpty(checked) && checked.contains(mMobileEdit.getText().toString().trim())) {
                            submit();
                        } else {
                            goToVerfiy(student_tel, false);
                        }
                    }
                }
            }
        });

        // The class section appears only for TYPE_CLASS with at least one class. The adapter holds
        // just the preselected class; with selpo out of range, e.g. -1, or 5 for three classes,
        // the list is empty.
        if (mData.classes != null && mData.classes.size() > 0 && type == TYPE_CLASS) {
            classTypeTv.setVisibility(View.VISIBLE);
            classTypeTv.setText("意向班型");
            mClassList.setVisibility(View.VISIBLE);
            mClassAdapter = new SuperVisitingCardClassAdapter(this, true);
            List<CoachCardInfo.ClassEntity> classEntities = new ArrayList<>();
            if (mData != null && mData.classes != null && mData.classes.size() > selpo && selpo >= 0) {
                classEntities.add(mData.classes.get(selpo));
            }
            mClassAdapter.setData(classEntities);
            mClassList.setAdapter(mClassAdapter);

            mClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the tapped row back to its index in mData.classes via indexOf, since
                    // the adapter list holds at most one entry and its positions differ from the
                    // card's.
                    selpo = mData.classes.indexOf(classEntities.get(position));
                    mClassAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mClassList.setVisibility(View.GONE);
        }

        // The sparring section appears only for TYPE_PRACTICEPARTNER with sparring data; the arrow
        // flag is set before displayView so the view reads it when drawing.
        if (mData.sparring != null && type == TYPE_PRACTICEPARTNER) {
            classTypeTv.setVisibility(View.VISIBLE);
            classTypeTv.setText("陪练服务");
            if (mData != null && mData.sparring != null) {
                mData.sparring.isNotShowArrow = true;
            }
            mPracticePartnerView.displayView(mData.sparring);
        } else {
            mPracticePartnerView.setVisibility(View.GONE);
        }

        // The field stays editable in both cases; logged-in users just get their profile phone
        // prefilled.
        if (getUserPref().isLogin()) {
            mMobileEdit.setEnabled(true);
            mMobileEdit.setText(getUserPref().getUserInfo().getPhone());
        } else {
            mMobileEdit.setEnabled(true);
            mMobileEdit.setText("");
        }
        TextView privacy = findViewById(R.id.tv_xieyi);

        String text = "我同意将以上信息提交给第三方(驾校或教练)，并同意";
        // Builds the consent sentence followed by two clickable titles, each opening its page in
        // WebActivity with its own colour and underline.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        SpannableString agreementTitles = new SpannableString("《星途平台隐私政策》、《用户学车服务协议》");
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.enter(SuperApplyActivity.this, "https://links.example/url/TcLFRmNL");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(SuperApplyActivity.this, R.color.color_3e4f7d));
                ds.setUnderlineText(true);
            }
        };
        // The first span ends at index 10: the first title with its brackets is 10 characters,
        // index 10 is the "、" separator, and the second span runs from 11 to the end.
        agreementTitles.setSpan(privacyPolicySpan, 0, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan serviceAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.enter(SuperApplyActivity.this, "https://links.example/url/ppkFPt9p");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(SuperApplyActivity.this, R.color.color_3e4f7d));
                ds.setUnderlineText(true);
            }
        };
        agreementTitles.setSpan(serviceAgreementSpan, 11, agreementTitles.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(agreementTitles);
        // A transparent highlight hides the tap flash on the spans; LinkMovementMethod is what
        // lets ClickableSpan receive clicks.
        privacy.setHighlightColor(Color.TRANSPARENT);
        privacy.setText(spannableStringBuilder);
        privacy.setMovementMethod(LinkMovementMethod.getInstance());

        addressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(JKApplication.instance(), "664_super_coach_bm_submit", "点击地址");
                // The picked address comes back through onActivityResult under request code 0.
                FindAddressActivity.enter(SuperApplyActivity.this);
            }
        });

        // The location lookup runs after addressTv is bound, since match writes into it.
        getUserLocation();
        checkbox_privacy.setOnCheckedChangeListener(checkListener);

    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Adds the login and phone-verified actions that doReceive handles.
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent != null) {
            boolean phoneVerified = false;
            String phone = student_tel;

            if ("receiver_login_success".equals(intent.getAction())) {
                String myphone = getUserPref().getUserInfo().getPhone();
                if (phone.equals(myphone)) {
                    phoneVerified = true;
                }
            } else if ("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS".equals(intent.getAction())) {
                String checked = getUserPref().getString("prefs_phones_checked", "");
                if (!TextUtils.isEmpty(checked) && checked.contains(phone)) {
                    phoneVerified = true;
                }
            }

            if (phoneVerified) {
                submit();
            }
        }
    }

    /**
     * islogin is passed through unchanged; the submit tap always passes false.
     */
    void goToVerfiy(String tel, boolean islogin) {
        VerifyPhoneActivity.enter(this, tel, islogin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the address-picker result. The address text changes only when
        // non-empty; areaInfo is rebuilt only when province, city and district are all non-blank,
        // dropping the province when it equals the city. Coordinates are always overwritten,
        // defaulting to 0, which submit treats as absent.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String address = data.getStringExtra(ADDRESS);
                    String province = data.getStringExtra(PROVINCE);
                    String city = data.getStringExtra(CITY);
                    String district = data.getStringExtra(DISTRICT);
                    if (!TextUtils.isEmpty(address)) {
                        addressTv.setText(address);
                    }
                    if (!StringUtils.isBlank(province) && !StringUtils.isBlank(city) && !StringUtils.isBlank(district)) {
                        if (province.equalsIgnoreCase(city)) {
                            areaInfo = String.format("%s %s", city, district);
                        } else {
                            areaInfo = String.format("%s %s %s", province, city, district);
                        }
                    }
                    lat = data.getDoubleExtra("lat", 0);
                    lng = data.getDoubleExtra("lng", 0);
                    baiduLat = data.getDoubleExtra("baiduLat", 0);
                    baiduLng = data.getDoubleExtra("baiduLng", 0);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Needed when the callback never removed itself, for example when no fix arrived before
        // the screen closed.
        if (mLocationUtils != null && mLocationCallback != null) {
            mLocationUtils.removeCallback(mLocationCallback);
        }
        super.onDestroy();
    }

    private LoadingDataTipsView tips_view;

    private boolean isLocationFinish;
    /**
     * All four start at 0.0; submit sends baiduLat/baiduLng only when both are non-zero.
     */
    private double lat, lng, baiduLat, baiduLng = 0D;

    /**
     * Does nothing until a location is known. areaInfo drops the province when it equals the city
     * ignoring case: "A","A","B" gives "A B", while "P","C","D" gives "P C D".
     */
    private void match() {
        if (!isLocationFinish) return;

        if (province.equalsIgnoreCase(city)) {
            areaInfo = String.format("%s %s", city, district);
        } else {
            areaInfo = String.format("%s %s %s", province, city, district);
        }

        // The saved POI name is preferred, then the saved address; either is shown only when the
        // saved city contains the app's current city name, otherwise the "请选择" placeholder is set,
        // which checkValue rejects.
        String realText = AppPrefs.getLocationPrefs().getString("location_poi_name", null);
        if (null == realText) {
            realText = AppPrefs.getLocationPrefs().getString("pre_location_address", null);
        }

        String holdCity = AppPrefs.getLocationPrefs().getCity();
        String applyCity = "";
        CityInfo cityInfo = JKApplication.instance().getCityInfo();
        if (cityInfo != null) {
            applyCity = cityInfo.getCityName();
        }

        if (!TextUtils.isEmpty(holdCity) && !TextUtils.isEmpty(applyCity)) {
            if (holdCity.contains(applyCity)) {
                // A null or empty saved address shows as empty text, which checkValue also
                // rejects.
                addressTv.setText(TextUtils.isEmpty(realText) ? "" : realText);
                return;
            }
        }

        addressTv.setText("请选择");
    }

    private void refreshCheckBox() {
        boolean checked = AppPrefs.getGlobalPrefs().getBoolean("login_check_conceal_agreement", false);//false 不勾选,true 是勾选
        checkbox_privacy.setChecked(checked);
    }

    /**
     * The privacy box is checked before the consent flag is saved and the loading dialog shown, so
     * an unchecked box returns with no dialog left open.
     */
    private void submit() {
        EventTracker.onEvent(JKApplication.instance(), "664_super_coach_bm_submit", "报名提交");
        final String phone = mData.card.getMobile();

        // The key ends with the coach's mobile, e.g. a mobile of "123" gives
        // "coach_detail_lz_success_123".
        getCommonPref().putBoolean("coach_detail_lz_success_" + phone, true);

        String classid = "";
        String classname = "";
        // Class id and name are taken only when selpo is a valid index into mData.classes.
        if (mData.classes != null && mData.classes.size() > selpo && selpo != -1) {
            classid = mData.classes.get(selpo).id;
            classname = mData.classes.get(selpo).classname;
        }
        String addresss = addressTv.getText().toString().trim();
        String remark = messageEdt.getText().toString().trim();
        if (!checkbox_privacy.isChecked()) {
            ToastUtils2.show("请先同意隐私政策才能使用我们的产品和服务");
            return;
        }
        AppPrefs.getGlobalPrefs().putBoolean("login_check_conceal_agreement", temporaryPrivacy);
        showLoadingDialog();

        // Both branches add each optional field only when it is non-empty, so blank fields are
        // left out rather than sent empty; only the class branch adds classid and classname.
        if (type == TYPE_CLASS) {
            final HashMap<String, Object> map = new HashMap<>();
            String cityName = JKApplication.instance().getCityInfo().getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                map.put("city_name", cityName);
            }
            if (!TextUtils.isEmpty(phone)) {
                map.put("coach_tel", phone);
            }
            if (!TextUtils.isEmpty(student_tel)) {
                map.put("student_tel", student_tel);
            }
            if (!TextUtils.isEmpty(student_name)) {
                map.put("student_name", student_name);
            }
            if (!TextUtils.isEmpty(areaInfo)) {
                map.put("area", areaInfo);
            }
            if (!TextUtils.isEmpty(addresss)) {
                map.put("address", addresss);
            }
            if (!TextUtils.isEmpty(remark)) {
                map.put("remark", remark);
            }
            // Coordinates go as a pair: if either is 0, e.g. baiduLat 30.5 with baiduLng 0,
            // neither is sent.
            if (0D != baiduLat && 0D != baiduLng) {
                map.put("leads_lat", baiduLat);
                map.put("leads_lng", baiduLng);
            }
            if (!TextUtils.isEmpty(classid)) {
                map.put("classid", classid);
            }
            if (!TextUtils.isEmpty(classname)) {
                map.put("classname", classname);
            }

            // Each callback returns early when the activity is finishing, so no dialog or view is
            // touched after the screen closes.
            ApiClient.getInstance().submitClassApply(map).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                    ToastUtils2.show(getString(com.dratetia.clface.R.string.network_error));
                    tips_view.showNetError();
                }

                @Override
                public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                    if (isFinishing()) {
                        return;
                    }

                    // Success code 1 keeps the loading dialog open, because loadNearByCoachData
                    // dismisses it after the follow-up request.
                    if (null != response.body() && response.body().getCode() == 1) {
                        loadNearByCoachData(map, baiduLat, baiduLng);
                    } else {
                        dismissLoadingDialog();
                        // A null body shows a tip in tips_view; a body with any other code shows
                        // the server's message as a toast.
                        if (null == response.body()) {
                            tips_view.showTips("获取数据失败");
                        } else {
                            ToastUtils2.show(response.body().getMessage());
                        }
                    }
                }
            });
        } else {
            final HashMap<String, Object> map = new HashMap<>();
            String cityName = JKApplication.instance().getCityInfo().getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                map.put("city_name", cityName);
            }
            if (!TextUtils.isEmpty(phone)) {
                map.put("coach_tel", phone);
            }
            if (!TextUtils.isEmpty(student_tel)) {
                map.put("student_tel", student_tel);
            }
            if (!TextUtils.isEmpty(student_name)) {
                map.put("student_name", student_name);
            }
            if (!TextUtils.isEmpty(areaInfo)) {
                map.put("area", areaInfo);
            }
            if (!TextUtils.isEmpty(addresss)) {
                map.put("address", addresss);
            }
            if (!TextUtils.isEmpty(remark)) {
                map.put("remark", remark);
            }
            if (0D != baiduLat && 0D != baiduLng) {
                map.put("leads_lat", baiduLat);
                map.put("leads_lng", baiduLng);
            }

            ApiClient.getInstance().submitSparringApply(map).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                    ToastUtils2.show(getString(com.dratetia.clface.R.string.network_error));
                    tips_view.showNetError();
                }

                @Override
                public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                    if (isFinishing()) {
                        return;
                    }
                    // Sparring success ends the flow here with a toast and finish; there is no
                    // nearby-coach lookup for this type.
                    dismissLoadingDialog();
                    if (null != response.body()) {
                        if (response.body().getCode() == 1) {
                            //报名成功
                            ToastUtils2.show("报名成功");
                            finish();
                        } else {
                            ToastUtils2.show(response.body().getMessage());
                        }
                    } else {
                        tips_view.showTips("获取数据失败");
                    }
                }
            });
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: a Chinese name read from the
     * name field, then a mobile that is non-empty and exactly 11 characters (a 10-digit number
     * fails), then an address other than empty or the placeholder.
     */
    boolean checkValue(String name, String mobile) {
        String namereal = mNameEdit.getText().toString().trim();
        if (!StringUtils.isChineseName(namereal)) {
            ToastUtils2.show("请输入您真实的中文姓名");
            return false;
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils2.show("请输入手机号码");
            return false;
        } else if (mobile.length() != 11) {
            ToastUtils2.show("手机号码格式不对");
            return false;
        }
        String address = addressTv.getText().toString().trim();
        if (TextUtils.isEmpty(address) || "请选择".equals(addressTv.getText().toString().trim())) {
            ToastUtils2.show("请输入城市及详细地址");
            return false;
        }

        return true;
    }


    /**
     * Reuses the sign-up map as the request parameters. On failure the dialog is dismissed and the
     * screen stays open; on a response with a non-empty list it opens NearbyCoachListActivity with
     * the list as JSON plus the same map.
     */
    private void loadNearByCoachData(final HashMap<String, Object> params, double lat, double lng) {
        ApiClient.getInstance().getNearbyCoaches(params).enqueue(new Callback<ApiResponse<RecommendModel>>() {
            @Override
            public void onFailure(Call<ApiResponse<RecommendModel>> call, Throwable t) {
                dismissLoadingDialog();
                ToastUtils2.show(getString(com.dratetia.clface.R.string.network_error));
            }

            @Override
            public void onResponse(Call<ApiResponse<RecommendModel>> call, Response<ApiResponse<RecommendModel>> response) {
                dismissLoadingDialog();
                if (null != response.body()
                        && null != response.body().getData()
                        && null != response.body().getData().getInfolist()
                        && !response.body().getData().getInfolist().isEmpty()) {
                    NearbyCoachListActivity.enter(SuperApplyActivity.this, GsonHelper.getGsonInstance().toJson(response.body().getData().getInfolist()), params);
                }
                // Finishes even when the body is null or the list empty, since the sign-up request
                // itself already succeeded.
                finish();
            }


        });
    }
}
