/*
 * Collects a name, phone, address and optional remark for a coach-consultation request and posts
 * them to the server. On create it binds the views and prefills them from the logged-in user. It
 * fills the address from stored location prefs or from a location request. Submit validates the
 * fields and saves them in member fields. It then posts at once if the phone matches the account
 * or the checked-phones preference, and otherwise opens phone verification. A later login or
 * verification broadcast resubmits from the saved fields, and the address picker's result updates
 * the address text and area.
 */
package cn.branonex.supercoach.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.FindAddressActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.apply.VerifyPhoneActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.amap.api.location.AMapLocation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

public class FindMyCoachActivity extends BaseActionBarActivity {

    @Bind(R.id.apply_class_form_name)
    EditText nameView;
    @Bind(R.id.apply_class_form_tel)
    EditText telView;
    @Bind(R.id.apply_class_form_address)
    TextView addressView;
    @Bind(R.id.apply_class_form_message)
    EditText messageView;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.desc_tv)
    TextView descTv;
    @Bind(R.id.tv_xieyi)
    TextView tvDescTv;

    private UserInfo mUserInfo; // 登录
    /**
     * Set on each submit click and reused by `doReceive` after verification, so they hold the last
     * attempted values.
     */
    private String student_name, student_tel, address, remark; // 姓名 电话 地区+详细地址 描述
    /**
     * `areaInfo` starts empty, so `submitOrder` leaves out "area" until `match` or a picked
     * address fills it in.
     */
    private String areaInfo = "", city_code;

    /**
     * Intent extra keys read in `onActivityResult`.
     */
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String DISTRICT = "district";
    public static final String ADDRESS = "address";

    private String province;
    private String city;
    private String district;
    private LocationManager locationUtils;
    private LocationManager.LocationCallback locationCallback;
    /**
     * Guards `match` so the area text is only built once province and city are known.
     */
    private boolean isLocationFinish;

    /**
     * Uses cached province and city when both are non-empty; district may still be empty.
     * Otherwise it registers a callback with the shared `LocationManager` and requests a fix. The
     * callback stores the region names, calls `match` and unregisters itself. On failure it only
     * unregisters, leaving `areaInfo` empty.
     */
    private void getUserLocation() {
        String province = AppPrefs.getLocationPrefs().getLocationProvince();
        String city = AppPrefs.getLocationPrefs().getLocationCity();
        String district = AppPrefs.getLocationPrefs().getLocationDistrict();
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            locationUtils = LocationManager.getInstance();
            locationCallback = new LocationManager.LocationCallback() {

                @Override
                public void fail() {
                    locationUtils.removeCallback(this);
                }

                @Override
                public void location(AMapLocation amapLocation) {
                    // A null result returns before `removeCallback`, so the callback stays
                    // registered for a later update.
                    if (amapLocation == null) {
                        return;
                    }
                    isLocationFinish = true;
                    FindMyCoachActivity.this.province = amapLocation.getProvince();
                    FindMyCoachActivity.this.city = amapLocation.getCity();
                    FindMyCoachActivity.this.district = amapLocation.getDistrict();
                    match();
                    locationUtils.removeCallback(this);
                }
            };
            locationUtils.addCallback(locationCallback);
            locationUtils.requestLocation();
        } else {
            this.province = province;
            this.city = city;
            this.district = district;
            isLocationFinish = true;
            match();
        }
    }

    /**
     * Joins the region names with spaces and drops the province when it equals the city. For
     * example, province "X", city "X", district "D" gives "X D", while distinct names give "P C
     * D". The address text comes from a saved POI name, not from these names.
     */
    private void match() {
        if (isLocationFinish) {
            // 是直辖市
            if (province.equalsIgnoreCase(city)) {
                this.areaInfo = String.format("%s %s", city, district);
            } else {
                this.areaInfo = String.format("%s %s %s", province, city, district);
            }

            String locpoiname = AppPrefs.getLocationPrefs().getString(
                    "location_poi_name", null);
            // Only a missing first key triggers the fallback; an empty value stored under it is
            // used as is.
            if (locpoiname == null) {
                locpoiname = AppPrefs.getLocationPrefs().getString(
                        "pre_location_address", null);
            }
            // Turns a missing value into "" so the address field is cleared rather than given
            // null.
            locpoiname = TextUtils.isEmpty(locpoiname) ? "" : locpoiname;
            addressView.setText(locpoiname);
        }
    }

    /**
     * Every key except `city_name` is taken from the parameters and added only when non-empty;
     * `city_name` is read from common prefs. The loading dialog shown here is dismissed in both
     * callbacks.
     */
    private void submitOrder(String city_code, String student_name, String student_tel, String areaInfo, String address, String remark) {
        showLoadingDialog();
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(city_code)) {
            map.put("city_code", city_code);
        }
        String cityName = AppPrefs.getCommonPrefs().getCityName();
        if (!TextUtils.isEmpty(cityName)) {
            map.put("city_name", cityName);
        }
        if (!TextUtils.isEmpty(student_name)) {
            map.put("student_name", student_name);
        }
        if (!TextUtils.isEmpty(student_tel)) {
            map.put("student_tel", student_tel);
        }
        if (!TextUtils.isEmpty(areaInfo)) {
            map.put("area", areaInfo);
        }
        if (!TextUtils.isEmpty(address)) {
            map.put("address", address);
        }
        if (!TextUtils.isEmpty(remark)) {
            map.put("remark", remark);
        }
        ApiClient.getApi().submitFindCoach(map).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                dismissLoadingDialog();
                ToastUtils2.show("提交失败，请稍后重试");
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                dismissLoadingDialog();
                if (response != null && response.body() != null) {
                    ToastUtils2.show(response.body().getMessage());
                    // The server message is shown whatever the code; only code 1 closes the
                    // screen, and other codes keep the form open for another try.
                    if (response.body().getCode() == 1) {
                        finish();
                    }
                } else {
                    ToastUtils2.show("提交失败，请稍后重试");
                }
            }
        });
    }

    /**
     * Each check shows its own toast on failure. In `onClick` they are chained with `&&`, so only
     * the first failing field's message appears.
     */
    boolean checkAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            ToastUtils2.show("请输入城市及详细地址");
            return false;
        } else {
            return true;
        }
    }

    boolean checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show("请输入您的姓名");
            return false;
        } else {
            // An empty name fails before the Chinese-name test is reached.
            if (!StringUtils.isChineseName(name)) {
                ToastUtils2.show("请输入您真实的中文姓名");
                return false;
            } else {
                return true;
            }
        }
    }

    boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入手机号码");
            return false;
        } else {
            // Only the length is checked. For example, a 10-digit number fails, while any 11
            // characters pass.
            if (phone.length() != 11) {
                ToastUtils2.show("手机号码格式不对");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Resubmits the saved form after login or phone verification. After login it posts only if the
     * submitted phone equals the account phone. After verification it posts if the checked-phones
     * string contains the submitted phone. Before any submit click `student_tel` is null, so
     * neither branch posts.
     */
    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent != null) {
            String submittedPhone = student_tel;
            boolean canRequest = false;
            if ("receiver_login_success".equals(intent.getAction())) {
                mUserInfo = getUserPref().getUserInfo();
                String accountPhone = null;
                if (mUserInfo != null) {
                    accountPhone = mUserInfo.getPhone();
                }
                canRequest = submittedPhone != null && submittedPhone.equals(accountPhone);
            } else if ("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS".equals(intent.getAction())) {
                String pps = getUserPref().getString("prefs_phones_checked", "");
                canRequest = !TextUtils.isEmpty(pps) && !TextUtils.isEmpty(submittedPhone) && pps.contains(submittedPhone);
            }
            if (canRequest) {
                submitOrder(city_code, student_name, student_tel, areaInfo, address, remark);
            }
        }
    }

    /**
     * Colors characters 13 to 18 of the 19-character agreement text, the bracketed title at its
     * end, in the link color.
     */
    void fillViews() {
        String agreementText = "点击提交即表示已阅读并同意《服务协议》";
        SpannableString spString = new SpannableString(agreementText);
        spString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.font_blue)), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDescTv.setText(spString);

        if (mUserInfo != null) {
            nameView.setText(mUserInfo.getName());
            telView.setText(mUserInfo.getPhone());
            // The phone is locked to the account number, so a logged-in user's submit normally
            // takes the direct posting route.
            telView.setEnabled(false);
            String nick = !TextUtils.isEmpty(mUserInfo.getNick())?mUserInfo.getNick():"";
            descTv.setText(StringUtils.concat("Hi,", nick, "同学,留下你的信息，专属学车顾问将为你推荐优质教练"));
        }
    }

    void goToVerfiy(String phone, boolean isLogin) {
        VerifyPhoneActivity.enter(this, phone, isLogin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with `RESULT_OK` is handled. The address text changes only when
        // non-empty, and the area only when all three names are non-empty, so a partial result
        // keeps the earlier values.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String address = data.getStringExtra(ADDRESS);
            String province = data.getStringExtra(FindMyCoachActivity.PROVINCE);
            String city = data.getStringExtra(FindMyCoachActivity.CITY);
            String district = data.getStringExtra(FindMyCoachActivity.DISTRICT);
            if (!TextUtils.isEmpty(address)) {
                addressView.setText(address);
            }
            if (!StringUtils.isEmpty(province) && !StringUtils.isEmpty(city) && !StringUtils.isEmpty(district)) {
                if (province.equalsIgnoreCase(city)) {
                    areaInfo = String.format("%s %s", city, district);
                } else {
                    areaInfo = String.format("%s %s %s", province, city, district);
                }
            }
        }
    }

    /**
     * Reads every field fresh into the members so that `doReceive` can resubmit the same values
     * after verification.
     */
    @OnClick(R.id.submit)
    public void onClick() {
        city_code = AppPrefs.getCommonPrefs().getCityCode();
        student_name = nameView.getText().toString().trim();
        student_tel = telView.getText().toString().trim();
        address = addressView.getText().toString().trim();
        remark = messageView.getText().toString().trim();
        boolean canSubmit = false;
        if (checkName(student_name) && checkPhone(student_tel) && checkAddress(address)) {
            canSubmit = true;
        }
        if (canSubmit) {
            String phone = null;
            boolean isCurrentAccount = false;
            if (mUserInfo != null) {
                phone = mUserInfo.getPhone();
            }
            if (!TextUtils.isEmpty(phone) && student_tel.equals(phone)) {
                isCurrentAccount = true;
            }
            // The event is logged only once validation passes, before choosing how to submit.
            EventTracker.onEvent(JKApplication.instance(),"664_find_super_coach_submit","一键咨询教练提交");
            if (isCurrentAccount) {
                submitOrder(city_code, student_name, student_tel, areaInfo, address, remark);
            } else {
                // A phone checked earlier on this device is found by a substring match against the
                // stored string.
                String pps = getUserPref().getString("prefs_phones_checked", "");
                if (!TextUtils.isEmpty(pps) && pps.contains(student_tel)) {
                    submitOrder(city_code, student_name, student_tel, areaInfo, address, remark);
                } else {
                    // Verification ends in a broadcast that `doReceive` handles by submitting the
                    // saved form.
                    goToVerfiy(student_tel, false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_find_my_coach);
        // Views must be bound first, because `getUserLocation` may call `match` at once, and
        // `match` writes to `addressView`.
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("一键咨询教练");

        tvDescTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.enter(FindMyCoachActivity.this,
                        "https://terms.example/agreement");
                 }
        });
        // Set before `fillViews`, which prefills from it, and before any submit, which compares
        // phones against it.
        mUserInfo = getUserPref().isLogin() ? getUserPref().getUserInfo() : null;

        getUserLocation();

        fillViews();
    }

    @Override
    protected void onDestroy() {
        // The location callback is still registered if no fix arrived; removing it stops it from
        // touching this finished activity.
        if (locationUtils != null && locationCallback != null) {
            locationUtils.removeCallback(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // These are the two actions that `doReceive` checks for.
        filter.addAction("receiver_login_success");
        filter.addAction("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS");
        return true;
    }

    @OnClick({R.id.apply_class_form_address, R.id.apply_class_form_address_container,
            R.id.apply_class_form_name_container, R.id.apply_class_form_tel_container,
            R.id.apply_class_form_message_container})
    @Override
    public void onClick(View view) {
        // The address field opens the address picker, whose result comes back through
        // `onActivityResult`; each container just moves focus to its field.
        switch (view.getId()) {
            case R.id.apply_class_form_name_container:
                nameView.requestFocus();
                break;
            case R.id.apply_class_form_tel_container:
                telView.requestFocus();
                break;
            case R.id.apply_class_form_address: {
                EventTracker.onEvent(JKApplication.instance(),"664_find_super_coach_submit","点击地址");
                FindAddressActivity.enter(FindMyCoachActivity.this);
            }
            break;
            case R.id.apply_class_form_address_container:
                addressView.requestFocus();
                break;
            case R.id.apply_class_form_message_container:
                messageView.requestFocus();
                break;
        }
    }
}
