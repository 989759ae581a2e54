/*
 * Runs the one-tap consultation form in three modes picked by the type extra from enter(): 1 for
 * finding a school, 2 for finding a coach and 3 (TYPE_DINGXINAG_SCHOOL) for a school inquiry.
 * onCreate binds views, sets the title and banner, then resolves the user's location from cached
 * prefs or a live LocationManager request; match() turns it into areaInfo and, for type 3 with
 * isHasAuth false, initRecommendSchool() fills schoolList with preselected schools. The submit
 * click validates the form and calls submitOrder() directly when the phone is already known,
 * otherwise it opens phone verification, whose success broadcast reaches doReceive() and submits
 * with the values saved by that click. Address picks come back through addressChoose() or
 * onActivityResult(), and dialog buttons return through the listener callbacks keyed by request
 * code.
 */
package cn.branonex.supercoach.ui;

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
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.apply.SchoolListAdapter;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.LeadsModel;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.setting.RegionItem;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.ConsultationResultActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.apply.VerifyPhoneActivity;
import cn.branonex.drivingtest.ui.dialog.CommonDialog;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.RatioImageView;
import cn.branonex.drivingtest.widget.dialog.AddressChoiceDialog;
import cn.branonex.drivingtest.widget.dialog.CertOptionItem;
import cn.branonex.drivingtest.widget.dialog.CertTypeDialog;
import cn.branonex.drivingtest.widget.listview.AutoHeightListView;

import com.amap.api.location.AMapLocation;
import com.android.volley.extend.GsonHelper;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一键咨询帮我找驾校、帮我找教练页面
 */
public class FindMySchoolActivity extends BaseActionBarActivity implements ISimpleDialogListener,
        AddressChoiceDialog.AddressChoiceListener, CommonDialog.CommonDialogListener {

    /**
     * Type 3 makes the cert type required, shows the stay dialog on back, may load recommended
     * schools and sends the form to submitSchoolInquiry.
     */
    public static final int TYPE_DINGXINAG_SCHOOL = 3;


    /**
     * Request code of the stay dialog shown on back for type 3; both dialog button callbacks check
     * it to track the choice.
     */
    private final static int DIALOG_SHOW_DINGXIANG_INTERRUPT = 4;
    /**
     * Held as an Integer, so the int comparison in commonDialogBtnOkListener unboxes it;
     * showDialog registers the success CommonDialog under this type.
     */
    private static final Integer DIALOG_TYPE_EXIT_OK = 1;
    /**
     * A positive button with this request code closes the activity; the coach success dialog uses
     * it, and it is also the id handed to JkDialogManager.show.
     */
    private static final int DIALOG_SHOW = 1;
    @Bind(R.id.apply_class_form_name)
    EditText nameView;
    @Bind(R.id.apply_class_form_tel)
    EditText telView;
    @Bind(R.id.apply_class_form_address)
    TextView addressView;

    @Bind(R.id.apply_class_form_message)
    EditText messageView;
    @Bind(cn.branonex.drivingtest.R.id.scroll_view)
    ScrollView scrollView;
    @Bind(cn.branonex.baojia.R.id.desc_tv)
    TextView descTv;
    @Bind(R.id.tv_xieyi)
    TextView tvDescTv;
    /**
     * Filled by findViewById in onCreate with the same id as descTv, so the visibility changes
     * made through it act on the description view.
     */
    TextView tvDesc;
    @Bind(cn.branonex.drivingtest.R.id.apply_cert_type)
    LinearLayout certTypeLayout;
    @Bind(cn.branonex.drivingtest.R.id.view_cert_type)
    View viewCertType;
    @Bind(cn.branonex.drivingtest.R.id.apply_cert_type_tv)
    TextView tvCertType;
    @Bind(cn.branonex.drivingtest.R.id.image_view)
    RatioImageView imageView;
    @Bind(R.id.llRecommendSchool)
    LinearLayout llRecommendSchool;
    @Bind(R.id.tvSelectTitle)
    TextView tvSelectTitle;
    @Bind(R.id.apply_main_school_list)
    AutoHeightListView listView;
    @Bind(R.id.checkbox_privacy)
    CheckBox checkbox_privacy;
    /**
     * Follows the privacy checkbox through checkListener and is written to prefs only when
     * submitOrder or goToVerfiy gets past the consent check.
     */
    boolean temporaryPrivacy = true;
    @Bind(R.id.rlBanner)
    RelativeLayout rlBanner;
    @Bind(R.id.tvWarn)
    TextView tvWarn;
    // 一键咨询类型
    public static final String EXTRA_TYPE = "type";

    /**
     * Address text captured by the submit click and sent as the address parameter, including when
     * doReceive resubmits later.
     */
    private String address;
    /**
     * 当前用户的定位省市区
     */
    private String province;
    private String city;
    private String district;
    /**
     * 是否定位完成
     */
    private boolean isLocationFinish;


    /**
     * Raw position; initRecommendSchool sends each value only when it is above zero, so the
     * default 0 means unknown.
     */
    private double lat;
    private double lng;
    /**
     * Converted position sent with submissions, only when both values are non-zero.
     */
    private double baiduLat;

    private double baiduLng = 0;

    /**
     * Snapshot of the form taken by the submit click, kept so doReceive can submit after login or
     * phone verification without rereading the views.
     */
    private String student_name;
    private String student_tel;
    private String remark;
    // 地址信息
    private String areaInfo = "";
    /**
     * Read once in onCreate; its direct-consult entry supplies the success dialog's right button
     * title and the page opened when that button is pressed.
     */
    private CityInfo mCityInfo;

    public static final String EXTRA_COACHID = "coachId";
    public static final String EXTRA_SCHOOLID = "schoolId";
    public static final String EXTRA_CLASSID = "classId";
    public static final String EXTRA_ISHAS_AUTH = "ishasauth";
    public static final String EXTRA_ENTER_PLACE = "enterPlace";

    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String DISTRICT = "district";
    public static final String ADDRESS = "address";

    private UserInfo mUserInfo;
    /**
     * 驾校ID
     */
    private String schoolId;
    /**
     * 课程ID
     */
    private String classId;
    /**
     * Both are rebuilt by addressChoose(); cityIdParam holds region ids joined by underscores and
     * is sent as leads_city_id, areaParam holds names joined by spaces and becomes areaInfo.
     */
    private StringBuilder areaParam = new StringBuilder();
    private StringBuilder cityIdParam = new StringBuilder();
    /**
     * Ids of the last region picked, passed back to AddressChoiceDialog so it reopens at the
     * previous choice.
     */
    private String provinceId = "";
    private String cityId = "";
    private String areaId = "";
    /**
     * Refreshed from the application's city info before each recommendation load and each submit;
     * it stays as before, possibly null, when no city info exists.
     */
    private String city_Id;
    /**
     * Code set by the cert type dialog, empty until the user picks one; onClick() requires it for
     * types 1 and 3.
     */
    private String certType = "";
    private int mDemandType; // 一键咨询类型，1是找驾校，2是找教练
    private boolean isHasAuth = false; // 是否认证
    private String enterPlace;
    private SchoolListAdapter schoolAdapter;
    /**
     * Same list instance given to the adapter by setContents; item clicks toggle isChecked in
     * place, and getCheckedSchoolId and the tracking events read it at submit time.
     */
    List<School> schoolList = new ArrayList<School>();

    /**
     * Type 2 gets the coach key; every other type, 3 included, reports under the school key.
     */
    private String getEventKey() {
        if (mDemandType == 2) {
            return "664_find_super_coach";
        } else {
            return "685_find_enroll_school";
        }
    }

    /**
     * isAudit is stored under EXTRA_ISHAS_AUTH and read back as isHasAuth; FLAG_ACTIVITY_CLEAR_TOP
     * removes activities above an existing instance instead of stacking a second form.
     */
    public static void enter(Activity context, int type, String schoolId, String classId, String enterPlace, boolean isAudit) {
        Intent intent = new Intent(context, FindMySchoolActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SCHOOLID, schoolId);
        intent.putExtra(EXTRA_CLASSID, classId);
        intent.putExtra(EXTRA_ENTER_PLACE, enterPlace);
        intent.putExtra(EXTRA_ISHAS_AUTH, isAudit);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    // 获取用户的定位数据
    private void getUserLocation() {
        // 用户缓存数据
        final String provinceCache = AppPrefs.getLocationPrefs().getProvince();
        String cityCache = AppPrefs.getLocationPrefs().getCity();
        String districtCache = AppPrefs.getLocationPrefs().getDistrict();
        LatLng latLngCache = AppPrefs.getLocationPrefs().getLatLng();
        // Cached coordinates count only when both are non-zero; otherwise lat and lng keep their
        // defaults and the recommendation request leaves them out.
        if (latLngCache != null && latLngCache.latitude != 0 && latLngCache.longitude != 0) {
            lat = latLngCache.latitude;
            lng = latLngCache.longitude;
            // Converted with CoordType.COMMON into the pair used for submissions; a null result
            // leaves baiduLat and baiduLng unchanged.
            LatLng baiduLatLng = LocationManager.convertCoord(latLngCache, CoordinateConverter.CoordType.COMMON);
            if (baiduLatLng != null) {
                baiduLat = baiduLatLng.latitude;
                baiduLng = baiduLatLng.longitude;
            }
        }

        // 城市存在不需要再次定位
        if (!TextUtils.isEmpty(provinceCache) && !TextUtils.isEmpty(cityCache)) {
            province = provinceCache;
            city = cityCache;
            // The district may be empty here; match() formats whatever value it has.
            district = districtCache;
            isLocationFinish = true;
            // match() runs synchronously on this path, so a recommendation request can start
            // inside onCreate, which is why the adapter is set before getUserLocation is called
            // there.
            match();
            return;
        }
        // 定位
        locationUtils = LocationManager.getInstance();
        locationCallback = new LocationManager.LocationCallback() {
            @Override
            public void location(AMapLocation value) {
                // A null result is ignored and the callback stays registered, so a later non-null
                // result is still handled.
                if (value == null) {
                    return;
                }
                isLocationFinish = true;
                province = value.getProvince();
                city = value.getCity();
                district = value.getDistrict();
                lat = value.getLatitude();
                lng = value.getLongitude();
                LatLng baiduLatLng = LocationManager.convertCoord(new LatLng(lat, lng), CoordinateConverter.CoordType.COMMON);
                if (baiduLatLng != null) {
                    baiduLat = baiduLatLng.latitude;
                    baiduLng = baiduLatLng.longitude;
                }
                match();
                // The callback unregisters after the first usable fix, so later location updates
                // do not run match() and reload the list again.
                locationUtils.removeCallback(this);
            }

            @Override
            public void fail() {
                // On failure isLocationFinish stays false, so match() never runs and areaInfo
                // keeps its current value, the empty string unless an address was chosen.
                locationUtils.removeCallback(this);
            }
        };
        // onDestroy also removes this callback in case the activity ends before any result
        // arrives.
        locationUtils.addCallback(locationCallback);
        locationUtils.requestLocation();
    }

    // 获取推荐的驾校
    private void initRecommendSchool() {
        // Callers such as match() and onActivityResult rely on this guard, so the request is only
        // made for type 3 with isHasAuth false.
        if (!isNeedLoadRecommendSchool()) {
            return;
        }
        final CityInfo cityInfo = JKApplication.instance().getCityInfo();
        if (cityInfo != null) {
            city_Id = cityInfo.getCityId();
        }

        String leadCityCode = cityIdParam != null ? cityIdParam.toString() : "";
        if (!TextUtils.isEmpty(leadCityCode)) {
            leadCityCode = leadCityCode.trim();
        }

        // The literal placeholder value is treated as no address, the same value checkAddress
        // rejects.
        String addressParam = addressView.getText().toString().trim();
        if ("请选择".equals(addressParam)) {
            addressParam = null;
        }

        // Both callbacks dismiss this loading dialog, so a failed request does not leave it
        // showing.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("city_id", city_Id);
        // The greater-than-zero tests leave out the default 0, and also any negative coordinate.
        if (lat > 0) {
            params.put("leads_lat", lat);
        }
        if (lng > 0) {
            params.put("leads_lng", lng);
        }
        if (!TextUtils.isEmpty(areaInfo)) {
            params.put("area", areaInfo);
        }
        if (!TextUtils.isEmpty(addressParam)) {
            params.put("address", addressParam);
        }
        if (!TextUtils.isEmpty(leadCityCode)) {
            params.put("leads_city_id", leadCityCode);
        }
        ApiClient.getApi().getRecommendSchools(params).enqueue(new Callback<ListResponse<School>>() {
            @Override
            public void onFailure(Call<ListResponse<School>> call, Throwable t) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call<ListResponse<School>> call, Response<ListResponse<School>> response) {
                dismissLoadingDialog();
                if (response.body() != null) {
                    // A code of 1 replaces the list's contents; each school arrives with its
                    // checkbox shown and already checked, so it is included in school_id unless
                    // the user unticks it.
                    if (response.body().getCode() == 1) {
                        schoolList.clear();
                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            for (School school : response.body().getData()) {
                                school.isShowCheckBox = true;
                                school.isChecked = true;
                                schoolList.add(school);
                            }
                        }
                        schoolAdapter.setContents(schoolList);
                    }
                }
                // This block also runs when the body is null or the code is not 1, judging by
                // whatever schoolList held before; an empty list leaves the banner in place.
                if (schoolList != null && schoolList.size() > 0) {
                    rlBanner.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.GONE);
                    tvWarn.setVisibility(View.VISIBLE);
                    tvSelectTitle.setVisibility(View.VISIBLE);
                    llRecommendSchool.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                }
                // Called whatever the outcome, so the list height always matches the rows now in
                // the adapter.
                refreshListUI();


            }
        });
    }

    // 是否需要加载推荐的驾校
    private boolean isNeedLoadRecommendSchool() {
        return !isHasAuth && mDemandType == TYPE_DINGXINAG_SCHOOL;
    }

    /**
     * Only the privacy checkbox updates temporaryPrivacy; any other button passed here is ignored.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == checkbox_privacy) {
                temporaryPrivacy = isChecked;
            }
        }
    };
    private LocationManager locationUtils;
    private LocationManager.LocationCallback locationCallback;


    /**
     * Reads the consent flag that submitOrder and goToVerfiy persist, defaulting to unchecked when
     * it was never saved.
     */
    private void refreshCheckBox() {
        boolean isCheck = AppPrefs.getDefault().getBoolean("login_check_conceal_agreement", false);
        checkbox_privacy.setChecked(isCheck);
    }

    /**
     * The rows are refreshed before the height is measured, so the new height covers the current
     * rows.
     */
    private void refreshListUI() {
        if (schoolAdapter != null) {
            schoolAdapter.notifyDataSetChanged();
        }
        setListViewHeightBasedOnChildren(listView, schoolAdapter);
    }

    @Override
    public void onNegativeButtonClicked(int reqCode) {
        // The negative button of the stay dialog keeps the user on the form and only records the
        // choice.
        if (reqCode == DIALOG_SHOW_DINGXIANG_INTERRUPT) {
            EventTracker.onEvent(JKApplication.instance(),
                    "685_find_enroll_school", "继续");
        }

    }

    @Override
    public void onNeutralButtonClicked(int reqCode) {
    }

    @Override
    public void onPositiveButtonClicked(int reqCode) {
        // The coach success dialog and the stay dialog's leave button both end the activity; any
        // other request code does nothing.
        if (reqCode == DIALOG_SHOW) {
            finish();
        } else if (reqCode == DIALOG_SHOW_DINGXIANG_INTERRUPT) {
            EventTracker.onEvent(JKApplication.instance(),
                    "685_find_enroll_school", "再逛逛");
            finish();
        }
    }

    @Override
    public void addressChoose(RegionItem pro, RegionItem city,
                              RegionItem dis) {
        // With province id 11, city id 1101 and district id 110105 named A, B and C, cityIdParam
        // becomes 11_1101_110105, areaParam A B C and the address text ABC; if the district is
        // null the id string keeps a trailing underscore, because trim only strips whitespace.
        StringBuilder addressBuilder = new StringBuilder();
        // Fresh builders drop the previous choice, so a region level missing from this pick is not
        // carried over; the stored provinceId, cityId and areaId are only overwritten for the
        // levels present.
        cityIdParam = new StringBuilder();
        areaParam = new StringBuilder();
        if (pro != null) {
            provinceId = pro.getId();
            addressBuilder.append(pro.getName());
            cityIdParam.append(pro.getId()).append("_");
            areaParam.append(pro.getName()).append(" ");
        }
        if (city != null) {
            cityId = city.getId();
            addressBuilder.append(city.getName());
            cityIdParam.append(city.getId()).append("_");
            areaParam.append(city.getName()).append(" ");
        }
        if (dis != null) {
            areaId = dis.getId();
            addressBuilder.append(dis.getName());
            cityIdParam.append(dis.getId());
            areaParam.append(dis.getName());
        }
        addressView.setText(addressBuilder.toString().trim());
        // areaInfo is replaced only when at least one level was chosen; otherwise it keeps the
        // located value.
        if (areaParam != null && !TextUtils.isEmpty(areaParam.toString())) {
            areaInfo = areaParam.toString().trim();
        }

        // A new region changes the city and area parameters of the recommendation request, so the
        // list is fetched again.
        if (isNeedLoadRecommendSchool()) {
            initRecommendSchool();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a result with request code 0 carrying the address text, region names and
        // coordinates as extras.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && data != null) {
                String addressStr = data.getStringExtra("address");
                String provinceStr = data.getStringExtra(PROVINCE);
                String cityStr = data.getStringExtra(CITY);
                String districtStr = data.getStringExtra(DISTRICT);
                if (!TextUtils.isEmpty(addressStr)) {
                    addressView.setText(addressStr);
                }
                // areaInfo changes only when all three names are present, using the same format as
                // match(): province X, city X and district Y give X Y, while distinct names give
                // all three.
                if (!StringUtils.isEmpty(provinceStr) && !StringUtils.isEmpty(cityStr) && !StringUtils.isEmpty(districtStr)) {
                    if (provinceStr.equalsIgnoreCase(cityStr)) {
                        areaInfo = String.format("%s %s", cityStr, districtStr);
                    } else {
                        areaInfo = String.format("%s %s %s", provinceStr, cityStr, districtStr);
                    }
                }
                double latC = data.getDoubleExtra("lat", 0);
                double lngC = data.getDoubleExtra("lng", 0);
                // Both coordinates must be above zero to mark the location as known.
                if (latC > 0 && lngC > 0) {
                    isLocationFinish = true;
                }

                // Both coordinates must differ to trigger a reload: from 30,120 to 30,121 gives
                // false because the latitude is equal. lat and lng are overwritten either way,
                // becoming 0 when the extras are absent.
                boolean latLngChanged = lat != latC && lng != lngC;
                lat = latC;
                lng = lngC;
                // The converted pair is also replaced outright, so a result without these extras
                // clears it to 0 and submissions then leave out leads_lat and leads_lng.
                baiduLat = data.getDoubleExtra("baiduLat", 0);
                baiduLng = data.getDoubleExtra("baiduLng", 0);
                if (latLngChanged && isNeedLoadRecommendSchool()) {
                    initRecommendSchool();
                }
            }
        }
    }

    // 地址匹配
    private void match() {
        // Province and city must already be set, which holds on the cache path and after a
        // non-null fix.
        if (isLocationFinish) {
            // When province and city are equal, ignoring case, the name is written once: province
            // X, city X, district Y give X Y; otherwise all three are joined with spaces.
            if (province.equalsIgnoreCase(city)) {
                areaInfo = String.format("%s %s", city, district);
            } else {
                areaInfo = String.format("%s %s %s", province, city, district);
            }
            String locationAddress = AppPrefs.getLocationPrefs().getString("location_poi_name", null);
            if (locationAddress == null) {
                locationAddress = AppPrefs.getLocationPrefs().getString("pre_location_address", null);
            }

            // 是否有地址的搜存储
            String userCityName = AppPrefs.getLocationPrefs().getCity();
            CityInfo cityInfo = JKApplication.instance().getCityInfo();
            String curCityName = "";
            if (cityInfo != null) {
                curCityName = cityInfo.getCityName();
            }
            if (TextUtils.isEmpty(AppPrefs.getLocationPrefs().getString("poi_title", ""))) {
                if (!TextUtils.isEmpty(userCityName) && !TextUtils.isEmpty(curCityName) && !userCityName.contains(curCityName)) {
                }
            }
            // initRecommendSchool applies its own type and isHasAuth check, so only type 3 without
            // auth makes a request here.
            initRecommendSchool();
        }
    }

    @Override
    protected void onBackPressedTemp(boolean isActionBack) {
        // For type 3 the back action opens the stay dialog instead of leaving; its buttons come
        // back through onPositiveButtonClicked and onNegativeButtonClicked.
        if (mDemandType == TYPE_DINGXINAG_SCHOOL) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage("      走过路过别错过，留下点什么\n      呗，亲~")
                    .setPositiveButtonText(R.string.back_up_and_have_a_look)
                    .setNegativeButtonText(R.string.continue_ask_price)
                    .setRequestCode(DIALOG_SHOW_DINGXIANG_INTERRUPT)
                    .show();
        } else {
            super.onBackPressedTemp(isActionBack);
        }
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent == null) {
            return;
        }
        // A broadcast that matches neither action, or a phone that does not match, leaves this
        // false and nothing is submitted.
        boolean phoneVerified = false;
        if ("receiver_login_success".equals(intent.getAction())) {
            mUserInfo = getUserPref().getUserInfo();
            // After login the typed phone counts as verified only if it equals the logged-in
            // user's phone.
            phoneVerified = student_tel != null && student_tel.equals(mUserInfo != null ? mUserInfo.getPhone() : null);
        } else if ("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS".equals(intent.getAction())) {
            String checkedPhones = getUserPref().getString("prefs_phones_checked", "");
            // After verification the stored checked-phones string must contain the typed phone,
            // the same test onClick() uses.
            phoneVerified = !TextUtils.isEmpty(checkedPhones) && !TextUtils.isEmpty(student_tel) && checkedPhones.contains(student_tel);
        }
        if (phoneVerified) {
            // Submits with the fields saved by the last submit click, so the values match what was
            // validated even if the form was edited later.
            submitOrder(city_Id, student_name, student_tel, areaInfo, address, remark, mDemandType);
        }
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // These are the two actions doReceive handles.
        filter.addAction("receiver_login_success");
        filter.addAction("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.branonex.drivingtest.R.layout.layout_find_my_school);
        // Binding must follow setContentView so the ids resolve, and it must come before the
        // listener below, which uses checkbox_privacy.
        ButterKnife.bind(this);
        checkbox_privacy.setOnCheckedChangeListener(checkListener);


        tvDesc = findViewById(cn.branonex.baojia.R.id.desc_tv);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        isHasAuth = getIntent().getBooleanExtra(EXTRA_ISHAS_AUTH, false);
        // The type defaults to 1, so starting without the extra opens the find-school mode.
        mDemandType = getIntent().getIntExtra(EXTRA_TYPE, 1);
        EventTracker.onEvent(JKApplication.instance(),
                getEventKey(),
                "进入页面");
        mCityInfo = JKApplication.instance().getCityInfo();
        // Types 1 and 3 show the cert type row that onClick() requires them to fill; type 2 keeps
        // the row's layout default.
        if (mDemandType == TYPE_DINGXINAG_SCHOOL) {
            setTitle("免费询价");
            if (!TextUtils.isEmpty(classId)) {
                setTitle("免费询价");
            }
            certTypeLayout.setVisibility(View.VISIBLE);
            viewCertType.setVisibility(View.VISIBLE);
        } else if (mDemandType == 1) {
            setTitle("帮我找驾校");
            certTypeLayout.setVisibility(View.VISIBLE);
            viewCertType.setVisibility(View.VISIBLE);
        } else if (mDemandType == 2) {
            setTitle("帮我找教练");
        }


        // These extras are read after the title block, so classId is still null during the check
        // above.
        schoolId = getIntent().getStringExtra(EXTRA_SCHOOLID);
        classId = getIntent().getStringExtra(EXTRA_CLASSID);
        enterPlace = getIntent().getStringExtra(EXTRA_ENTER_PLACE);

        // The coach type uses the coach banner and every other type the enroll banner; a missing
        // config, entry or picture URL falls back to the bundled drawable.
        if (JKApplication.instance() != null && JKApplication.instance().kfConfigContain != null) {
            if (mDemandType == 2) {
                if (JKApplication.instance().kfConfigContain.getCoach_leads_banner() != null && !TextUtils.isEmpty(JKApplication.instance().kfConfigContain.getCoach_leads_banner().pic_url)) {
                    ImageLoader2.displayImage(JKApplication.instance().kfConfigContain.getCoach_leads_banner().pic_url, imageView);
                } else {
                    imageView.setImageResource(R.drawable.looking_coach);
                }
            } else {
                if (JKApplication.instance().kfConfigContain.getEnrollJoinBanner() != null && !TextUtils.isEmpty(JKApplication.instance().kfConfigContain.getEnrollJoinBanner().pic_url)) {
                    ImageLoader2.displayImage(JKApplication.instance().kfConfigContain.getEnrollJoinBanner().pic_url, imageView);
                } else {
                    imageView.setImageResource(R.drawable.looking_coach);
                }
            }
        } else {
            imageView.setImageResource(R.drawable.looking_coach);
        }

        // mUserInfo is set only for a logged-in user; fillViews prefills from it and onClick()
        // uses its phone to skip verification.
        if (!getUserPref().isLogin()) {
            mUserInfo = null;
        } else {
            mUserInfo = getUserPref().getUserInfo();
        }
        schoolAdapter = new SchoolListAdapter(FindMySchoolActivity.this);
        listView.setAdapter(schoolAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds and null checks let a click outside the list's current size only
                // refresh the adapter.
                if (schoolList != null && schoolList.size() > position && schoolList.get(position) != null) {
                    schoolList.get(position).isChecked = !schoolList.get(position).isChecked;
                }
                if (schoolAdapter != null) {
                    schoolAdapter.notifyDataSetChanged();
                }
            }
        });
        // Sizes the list while it is still empty, before any recommendation arrives.
        refreshListUI();
        // Runs after the adapter is set because the cached-location path can call
        // initRecommendSchool synchronously, and that uses schoolAdapter.
        getUserLocation();
        // For the recommendation case the banner is hidden from the start; tvSelectTitle and
        // listView stay as they are until a response with schools arrives.
        if (isNeedLoadRecommendSchool()) {
            rlBanner.setVisibility(View.GONE);
            tvDesc.setVisibility(View.GONE);
            tvWarn.setVisibility(View.VISIBLE);
            llRecommendSchool.setVisibility(View.VISIBLE);
        }
        // Runs last because the greeting and prefilled fields depend on mUserInfo and mDemandType
        // set above.
        fillViews();
    }

    /**
     * 统计推荐驾校的勾选情况
     */
    private void isSelectedSchoolUmengEvent() {
        // Sends one event per school with its 1-based position, marked checked or unchecked, so
        // three schools with the second unticked give events for 1, 2 and 3 with 2 unticked.
        if (schoolList != null && schoolList.size() > 0) {
            for (int i = 0; i < schoolList.size(); i++) {
                if (schoolList.get(i).isChecked) {
                    EventTracker.onEvent(JKApplication.instance(),
                            "685_find_enroll_school", (i + 1) + "勾选");
                } else {
                    EventTracker.onEvent(JKApplication.instance(),
                            "685_find_enroll_school", (i + 1) + "未勾选");
                }

            }
        }
    }

    /**
     * Each row is measured with an unspecified spec and the heights are summed with the dividers
     * between rows: 3 rows of 120 px and a 2 px divider give 360 + 2 × 2 = 364 px, so the list
     * takes its full content height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, BaseListAdapter2 listAdapter) {
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    // 在传入的驾校ID后拼接已勾选驾校的ID
    public String getCheckedSchoolId() {
        // Joins the passed schoolId with the ids of checked schools using commas: schoolId 7 with
        // 12 and 15 checked gives 7,12,15, and an empty schoolId gives 12,15; with nothing checked
        // it returns schoolId unchanged, possibly null.
        String schoolIds = schoolId;
        if (schoolList != null && schoolList.size() > 0) {
            for (School school : schoolList) {
                if (school.isChecked) {
                    if (TextUtils.isEmpty(schoolIds)) {
                        schoolIds = school.getId();
                    } else {
                        schoolIds = schoolIds + "," + school.getId();
                    }
                }
            }
        }
        return schoolIds;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the location callback so a fix arriving after destruction does not run
        // match() on a finished activity.
        if (locationUtils != null && locationCallback != null) {
            locationUtils.removeCallback(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * 初始化UI
     */
    void fillViews() {
        SpannableStringBuilder builder = new SpannableStringBuilder("我同意将以上信息提交给第三方(驾校或教练)，并同意");
        SpannableString agreementTitles = new SpannableString("《示例平台隐私政策》、《用户学车服务协议》");
        // The first span covers indexes 0 to 10, which is exactly the first bracketed title; the
        // second starts at 11, skipping the separator at index 10 and running to the end.
        agreementTitles.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.enter(FindMySchoolActivity.this, "https://links.example/url/TcLFRmNL");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        }, 0, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTitles.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.enter(FindMySchoolActivity.this, "https://links.example/url/ppkFPt9p");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        }, 11, agreementTitles.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(agreementTitles);
        // LinkMovementMethod is what makes the ClickableSpan taps fire, and the transparent
        // highlight stops the tapped link from being shaded.
        tvDescTv.setHighlightColor(Color.TRANSPARENT);
        tvDescTv.setText(builder);
        tvDescTv.setMovementMethod(LinkMovementMethod.getInstance());

        // The greeting uses the nickname, while the name field gets the account name; with no user
        // or no nickname the greeting's name is empty.
        String name = "";
        if (mUserInfo != null) {
            nameView.setText(mUserInfo.getName());
            telView.setText(mUserInfo.getPhone());
            if (!TextUtils.isEmpty(mUserInfo.getNick())) {
                name = mUserInfo.getNick();
            }

        }
        if (mDemandType == 2) { // 一键咨询帮我找教练页面
            SpannableString spannableString = new SpannableString("提交后，教练或客服会练习您，请保持电话畅通");
            // The sentence is 21 characters long, so indexes 14 to 21 color the last clause, after
            // the second comma.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.forum_red_color)), 14, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descTv.setGravity(Gravity.CENTER);
            descTv.setText(spannableString);
        } else {
            String content = "Hi," + name + "同学,留下您的信息,驾校工作人员或教练";
            SpannableString spannableString = new SpannableString(content + "会尽快电话联系您");
            // The color starts after the 3 characters before the name, the name itself and the 10
            // characters after it, and ends at the end of content: an empty name gives a start of
            // 13, a two-character name 15. The text added after content stays uncolored.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.forum_red_color)), 3 + name.length() + 10, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descTv.setText(spannableString);
        }
    }

    @Override
    public void commonDialogBtnOkListener(int requestCode, int reqCode) {
        // Only the success dialog registered by showDialog leads here; it opens the city's
        // direct-consult page when that config exists and otherwise does nothing.
        if (requestCode == DIALOG_TYPE_EXIT_OK) {
            if (mCityInfo != null && mCityInfo.getDirectConsultNormal() != null) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", mCityInfo.getDirectConsultNormal().jump_url);
                startActivity(intent);
            }

        }
    }

    @Override
    public void commonDialogCancelListener(int requestCode, int reqCode) {
        // Cancelling any CommonDialog from this screen closes the activity.
        finish();
    }

    /**
     * 提交 找教练 或 找驾校
     */
    private void submitOrder(String city_Id, String name, String tel,
                             String area, String street, String message, final int demandType) {
        // Consent is checked again here because doReceive calls this method without going through
        // onClick().
        if (!checkbox_privacy.isChecked()) {
            ToastUtils2.show("请先同意隐私政策才能使用我们的产品和服务");
            return;
        }
        // The checkbox state is saved only once the user gets past this check.
        AppPrefs.getDefault().putBoolean("login_check_conceal_agreement", temporaryPrivacy);
        showLoadingDialog();
        // Only the non-type-1 branch below uses this callback.
        Callback<ApiResponse<Object>> callback = new Callback<ApiResponse<Object>>() {
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                dismissLoadingDialog();
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 1) {
                        String text = !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : "提交成功";
                        // Types 1 and 3 get the CommonDialog with the direct-consult button; any
                        // other type sets the coach flag and shows the server message, or a
                        // default, in a dialog whose button closes the activity.
                        if (demandType == 1 || demandType == TYPE_DINGXINAG_SCHOOL) {
                            showDialog();
                        } else {
                            AppPrefs.getDefault().putBoolean("KEY_ISCOMMITONESHOTCONSULTINFORMATION_COACH", true);
                            SimpleDialogFragment.createBuilder(FindMySchoolActivity.this, getSupportFragmentManager())
                                    .setMessage(text)
                                    .setPositiveButtonText("我知道了")
                                    .setRequestCode(DIALOG_SHOW).show();
                        }
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtils2.show(response.body().getMessage());
                    }
                }
            }
        };
        // 一键咨询调用不一样接口


        if (demandType == 1) { // 一键咨询帮我找驾校页面
            // Type 1 sends only the parameters that have values, except cert_type, which is always
            // included.
            HashMap<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(city_Id)) {
                map.put("city_id", city_Id);
            }
            String cityName = AppPrefs.getDefault().getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                map.put("city_name", cityName);
            }
            if (!TextUtils.isEmpty(name)) {
                map.put("student_name", name);
            }
            if (!TextUtils.isEmpty(tel)) {
                map.put("student_tel", tel);
            }
            if (!TextUtils.isEmpty(area)) {
                map.put("area", area);
            }
            if (!TextUtils.isEmpty(street)) {
                map.put("address", street);
            }
            if (!TextUtils.isEmpty(message)) {
                map.put("remark", message);
            }
            // Unlike the other branch, cert_type is sent even when empty.
            map.put("cert_type", certType);
            if (!TextUtils.isEmpty(cityIdParam.toString().trim())) {
                map.put("leads_city_id", cityIdParam.toString().trim());
            }
            // The converted position is sent only when both values are non-zero, so an unknown
            // position is left out rather than sent as 0,0.
            if (baiduLat != 0 && baiduLng != 0) {
                map.put("leads_lat", baiduLat);
                map.put("leads_lng", baiduLng);
            }
            ApiClient.getApi().submitFindSchool(map).enqueue(new Callback<ApiResponse<Object>>() {
                @Override
                public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                    dismissLoadingDialog();
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 1) {
                            ToastUtils2.show("提交成功");

                            AppPrefs.getDefault().putBoolean("KEY_ISCOMMITONESHOTCONSULTINFORMATION_SCHOOL", true);
                            // The untyped data is serialized and parsed again with Gson to read it
                            // as a LeadsModel; the result page opens only when a leads id comes
                            // back.
                            String dataJson = GsonHelper.getGsonInstance().toJson(response.body().getData());
                            LeadsModel model = GsonHelper.getGsonInstance().fromJson(dataJson, LeadsModel.class);
                            if (model != null && !TextUtils.isEmpty(model.getLeadsId())) {
                                ConsultationResultActivity.enter(FindMySchoolActivity.this, model.getLeadsId(), 1);
                            }
                        } else {
                            // Any non-success code shows the server message directly.
                            ToastUtils2.show(response.body().getMessage());
                        }
                    }
                }
            });
        } else {
            // This map adds class_id and sends cert_type only when it is set.
            HashMap<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(classId)) {
                map.put("class_id", classId);
            }
            if (!TextUtils.isEmpty(city_Id)) {
                map.put("city_id", city_Id);
            }
            String cityName = AppPrefs.getDefault().getCityName();
            if (!TextUtils.isEmpty(cityName)) {
                map.put("city_name", cityName);
            }
            if (!TextUtils.isEmpty(name)) {
                map.put("student_name", name);
            }
            if (!TextUtils.isEmpty(tel)) {
                map.put("student_tel", tel);
            }
            if (!TextUtils.isEmpty(cityIdParam.toString().trim())) {
                map.put("leads_city_id", cityIdParam.toString().trim());
            }
            if (!TextUtils.isEmpty(area)) {
                map.put("area", area);
            }
            if (!TextUtils.isEmpty(street)) {
                map.put("address", street);
            }
            if (!TextUtils.isEmpty(message)) {
                map.put("remark", message);
            }
            if (!TextUtils.isEmpty(certType)) {
                map.put("cert_type", certType);
            }
            if (baiduLat != 0 && baiduLng != 0) {
                map.put("leads_lat", baiduLat);
                map.put("leads_lng", baiduLng);
            }
            String checkedSchoolIds = getCheckedSchoolId();
            // For type 3 school_id carries the ids from getCheckedSchoolId(), or schoolId when
            // that result is empty.
            if (demandType == TYPE_DINGXINAG_SCHOOL) {

                if (!TextUtils.isEmpty(checkedSchoolIds)) {
                    map.put("school_id", checkedSchoolIds);
                } else {
                    map.put("school_id", schoolId);
                }

                // The endpoint depends on the type: type 3 goes to submitSchoolInquiry and the
                // remaining type 2 to submitFindCoach.
                ApiClient.getApi().submitSchoolInquiry(map).enqueue(callback);
            } else if (demandType == 1) {
                ApiClient.getApi().submitFindSchool(map).enqueue(callback);
            } else {
                ApiClient.getApi().submitFindCoach(map).enqueue(callback);
            }
        }


    }

    /**
     * Shows a toast for the first rule that fails: empty first, then StringUtils.isChineseName.
     */
    boolean checkName(String name) {
        boolean isValid = false;
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show("请输入您的姓名");
        } else if (!StringUtils.isChineseName(name)) {
            ToastUtils2.show("请输入您真实的中文姓名");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Only emptiness and a length of 11 are checked, so a 10-digit number fails while any 11
     * characters pass.
     */
    boolean checkPhone(String phone) {
        boolean isValid = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入手机号码");
        } else if (phone.length() != 11) {
            ToastUtils2.show("手机号码格式不对");
        } else {
            isValid = true;
        }
        return isValid;
    }

    boolean checkAddress(String add) {
        boolean isValid = false;
        // The placeholder value counts as no address, matching how initRecommendSchool treats it.
        if (TextUtils.isEmpty(add) || "请选择".equals(add)) {
            ToastUtils2.show("请输入城市及详细地址");
        } else {
            isValid = true;
        }
        return isValid;
    }

    boolean checkCertType(String type) {
        boolean isValid = false;
        // Empty means no option was chosen in the cert type dialog yet.
        if (TextUtils.isEmpty(type)) {
            ToastUtils2.show("请选择驾照类型");
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    @OnClick({
            // The submit button is handled by the no-argument onClick() below; these ids are the
            // cert row, the address field and the four row containers.
            R.id.apply_cert_type,
            R.id.apply_class_form_address,
            R.id.apply_class_form_name_container, R.id.apply_class_form_tel_container, R.id.apply_class_form_address_container, R.id.apply_class_form_message_container})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_cert_type:
                EventTracker.onEvent(JKApplication.instance(),
                        "664_find_super_coach_submit", "选择驾照类型");
                EventTracker.onEvent(JKApplication.instance(),
                        getEventKey(), "选择驾照类型");
                doShowDialog(this);
                break;
            case R.id.apply_class_form_address:
                EventTracker.onEvent(JKApplication.instance(),
                        "664_find_super_coach_submit", "点击地址");
                EventTracker.onEvent(JKApplication.instance(),
                        getEventKey(), "点击地址");

                // The dialog reopens at the last picked ids, and the choice comes back through
                // addressChoose(); the listener is set after show, before the user can pick.
                AddressChoiceDialog dialog = AddressChoiceDialog.newInstance(provinceId, cityId, areaId);
                JkDialogManager.show(DIALOG_SHOW, dialog);
                dialog.setAddressChoiceListener(this);
                break;
            case R.id.apply_class_form_name_container:
                nameView.requestFocus();
                break;
            case R.id.apply_class_form_tel_container:
                telView.requestFocus();
                break;
            case R.id.apply_class_form_address_container:
                addressView.requestFocus();
                break;
            case R.id.apply_class_form_message_container:
                messageView.requestFocus();
                break;
        }
    }

    @OnClick(cn.branonex.baojia.R.id.submit)
    public void onClick() {
        // Each validation and submission starts from the application's current city id.
        final CityInfo cityInfo = JKApplication.instance().getCityInfo();
        if (cityInfo != null) {
            city_Id = cityInfo.getCityId();
        }
        // Values are stored in fields rather than locals so doReceive can submit the same data
        // after verification.
        student_name = nameView.getText().toString().trim();
        student_tel = telView.getText().toString().trim();
        address = addressView.getText().toString().trim();
        remark = messageView.getText().toString().trim();

        // The checks run in order and stop at the first failure, so only one toast is shown.
        if (checkName(student_name) && checkPhone(student_tel) && checkAddress(address)) {

            // && binds tighter than ||, so the cert type is required only for types 1 and 3: type
            // 2 passes without calling checkCertType.
            if (mDemandType != TYPE_DINGXINAG_SCHOOL && mDemandType != 1 || checkCertType(certType)) {
                String userPhone = mUserInfo != null ? mUserInfo.getPhone() : null;
                // A phone is verified without a round trip when it equals the logged-in user's
                // phone.
                boolean phoneVerified = !TextUtils.isEmpty(userPhone) && student_tel.equals(userPhone);
                EventTracker.onEvent(JKApplication.instance(),
                        "664_find_super_coach_submit", "一键咨询教练提交");
                // Tracking runs before the consent check in submitOrder, so it is sent even if
                // that check stops the submission.
                isSelectedSchoolUmengEvent();
                EventTracker.onEvent(JKApplication.instance(),
                        getEventKey(), enterPlace);
                if (phoneVerified) {
                    submitOrder(city_Id, student_name, student_tel, areaInfo, address, remark, mDemandType);
                } else {
                    String checkedPhones = getUserPref().getString("prefs_phones_checked", "");
                    // contains matches any substring of the stored string, the same test doReceive
                    // uses after verification.
                    if (!TextUtils.isEmpty(checkedPhones) && checkedPhones.contains(student_tel)) {
                        submitOrder(city_Id, student_name, student_tel, areaInfo, address, remark, mDemandType);
                    } else {
                        // Verification ends in a broadcast handled by doReceive, which then
                        // submits.
                        goToVerfiy(student_tel, false);
                    }
                }
            }

        }
    }

    /**
     * 去验证手机号
     */
    void goToVerfiy(String phone, boolean isRegister) {
        // The consent gate matches submitOrder, so verification is not started without the privacy
        // checkbox ticked.
        if (!checkbox_privacy.isChecked()) {
            ToastUtils2.show("请先同意隐私政策才能使用我们的产品和服务");
            return;
        }
        AppPrefs.getDefault().putBoolean("login_check_conceal_agreement", temporaryPrivacy);
        VerifyPhoneActivity.enter(this, phone, isRegister);
    }

    /**
     * 提交成功框
     */
    private void showDialog() {
        // The success dialog's right button exists only when the city has a direct-consult entry;
        // otherwise it is hidden and only the back button is left.
        CommonDialog commonDialog = CommonDialog.newInstance();

        commonDialog.setContent("我们已收到您的学车信息，工作人员会尽快与您联系，请注意接听");
        commonDialog.setLeftButtonText("返回");
        if (mCityInfo != null && mCityInfo.getDirectConsultNormal() != null) {
            commonDialog.setRightButtonText(mCityInfo.getDirectConsultNormal().title);
        } else {
            commonDialog.setRightButtonText("");
            commonDialog.hideOkButton();
        }
        // Registered with DIALOG_TYPE_EXIT_OK so its buttons reach commonDialogBtnOkListener and
        // commonDialogCancelListener.
        commonDialog.setListenerWithType(this, DIALOG_TYPE_EXIT_OK);
        JkDialogManager.show(DIALOG_SHOW, commonDialog);
    }

    public void doShowDialog(final Context ctx) {
        try {
            // The option order defines the index the dialog reports, which the switch below turns
            // into cert codes.
            ArrayList<CertOptionItem> certOptions = new ArrayList<>();

            CertOptionItem smallCarOption = new CertOptionItem();
            smallCarOption.setTextColor(com.dratetia.clface.R.color.common_blue);
            smallCarOption.setText("小车（C1手动/C2自动挡位）");
            CertOptionItem largeVehicleOption = new CertOptionItem();
            largeVehicleOption.setTextColor(com.dratetia.clface.R.color.common_blue);
            largeVehicleOption.setText("大车（B1中型客车/B2大型货车）");
            CertOptionItem otherOption = new CertOptionItem();
            otherOption.setTextColor(com.dratetia.clface.R.color.common_blue);
            otherOption.setText("其他");

            certOptions.add(smallCarOption);
            certOptions.add(largeVehicleOption);
            certOptions.add(otherOption);
            final CertTypeDialog certTypeDialog = new CertTypeDialog(ctx, "请选择驾照类型", R.color.common_desc, certOptions);
            certTypeDialog.setOnItemClickListener(new CertTypeDialog.ItemClickListener() {
                @Override
                public void onClickPb(int index) {
                    // The label is copied to tvCertType only for a valid index while tvCertType is
                    // still bound.
                    if (certOptions != null && certOptions.size() > index) {
                        CertOptionItem option = certOptions.get(index);
                        if (option != null && tvCertType != null) {
                            tvCertType.setText(option.getText());
                        }
                    }
                    // The tapped index maps to the code sent as cert_type, so the order must match
                    // certOptions. An index outside 0 to 2 leaves certType unchanged.
                    switch (index) {
                        case 0:
                            certType = "1";
                            break;
                        case 1:
                            certType = "32";
                            break;
                        case 2:
                            certType = "1024";
                            break;

                        default:
                            break;
                    }
                    // The dialog is closed after every pick, including an index with no code.
                    certTypeDialog.dismiss();
                }
            });
            certTypeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
