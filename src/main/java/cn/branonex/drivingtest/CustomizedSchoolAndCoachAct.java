/*
 * Collects a learner's phone number, location and licence type on one screen and submits them as a
 * lead for either a driving school or a coach, then returns to the main screen. onFinishCreateView
 * binds the views and builds the clickable consent text. It also seeds the licence code and
 * coordinates from the stored car type and location, then loads licence types over the network,
 * falling back to a cached copy. The tab picked in onClick sets targetType, which decides both how
 * the address is chosen (region dialog or address search screen) and which lead endpoint is
 * called. The pickers write shared fields such as latitude, longitude, areaText, idBuilder and
 * certTypeCode, and the two submit methods read them. Most success and skip paths end in
 * skipToMain.
 */
package cn.branonex.drivingtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;

import cn.branonex.business.activity.BaseMMActivity;
import cn.branonex.business.dialog.ApplySuccessDialog;
import cn.branonex.business.dialog.base.SMBaseFragment;
import cn.branonex.business.uitls.JsonData;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;
import cn.branonex.drivingtest.event.ReturnHomeEvent;
import cn.branonex.drivingtest.model.AgreementControlResponse;
import cn.branonex.drivingtest.model.AgreementControlResponse.AgreementControlData;
import cn.branonex.drivingtest.model.CertTypeData;
import cn.branonex.drivingtest.model.CertTypeData.CertType;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.setting.RegionItem;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.FindAddressActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.apply.VerifyPhoneActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LocationManager;
import com.dratetia.support.clutils.utils.StatusBarUtil;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.dialog.AddressChoiceDialog;
import cn.branonex.drivingtest.widget.dialog.CertOptionItem;
import cn.branonex.drivingtest.widget.dialog.CertTypeDialog;

import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import cn.branonex.baojia.utils.GsonHolder;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定制版找驾校找教练
 */
public class CustomizedSchoolAndCoachAct extends BaseMMActivity implements AddressChoiceDialog.AddressChoiceListener, ISimpleDialogListener {
    /**
     * Values of targetType; validateAndSubmit rejects any other value, and the address click
     * handler branches on these two.
     */
    private static final int TYPE_SCHOOL = 1;
    private static final int TYPE_COACH = 2;
    /**
     * Request code checked in onPositiveButtonClicked; confirming a dialog with this code sends
     * the user to the main screen after a short delay.
     */
    public static final int DIALOG_WARN = 2;
    private AppCompatEditText phoneEdit;
    private TextView addressView;
    private String fullAddress;
    private TextView certTypeView;
    /**
     * Licence code sent as cert_type. It starts as "1024" and is overwritten by onFinishCreateView
     * from the car type, by applyCarModel when a list entry matches, or by the picker in
     * applyCertChoice.
     */
    private String certTypeCode = "1024";
    private TextView findSchoolTab;
    private TextView findCoachTab;
    private NestedScrollView smartRecommendScroll;
    /**
     * Mirrors the consent checkbox through checkedListener; saveConcealControl copies the platform
     * control only while this is true.
     */
    boolean privacyAgreed = false;
    private CertTypeData certModel;
    private final CompoundButton.OnCheckedChangeListener checkedListener = (buttonView, isChecked) -> onPrivacyCheckedChanged(buttonView, isChecked);
    private TextView protocolView;
    private CheckBox privacyCheckBox;
    /**
     * Coordinates are either converted to the common coordinate type or taken as returned from the
     * address result. A zero in either one makes both submit methods leave out leads_lat and
     * leads_lng.
     */
    private double latitude;
    private double longitude = 0;
    /**
     * Holds "province city district", or "city district" when province and city are equal ignoring
     * case; it is sent as area only when not empty.
     */
    private String areaText = "";
    private int targetType = TYPE_COACH;
    /**
     * Rebuilt by addressChoose. idBuilder joins region ids with "_", so ids 11, 1101 and 110101
     * give "11_1101_110101", which submitSchoolLead sends as leads_city_id.
     */
    private StringBuilder nameBuilder = new StringBuilder();
    private StringBuilder idBuilder = new StringBuilder();
    RegionItem province;
    RegionItem city;
    RegionItem area;

    /**
     * Ids of the last region chosen in addressChoose, passed to AddressChoiceDialog.newInstance
     * each time the school address dialog is opened.
     */
    private String provinceId = "";
    private String cityId = "";
    private String areaId = "";

    /**
     * Applies the option picked in the list that doShowDialog built: its numeric value becomes
     * certTypeCode and its text is shown. A position past the end changes nothing, and the dialog
     * is dismissed either way.
     */
    private void applyCertChoice(final ArrayList certOptions, final CertTypeDialog dialog, int pos) {
        if (certOptions.size() > pos) {
            CertOptionItem item = (CertOptionItem) certOptions.get(pos);
            // 驾照类型id
            certTypeCode = String.valueOf(item.getValue());
            certTypeView.setText(item.getText());
        }
        dialog.dismiss();
    }

    public static void enter(@NonNull Context context) {
        Intent intent = new Intent(context, CustomizedSchoolAndCoachAct.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_customized_school_and_coach;
    }

    /**
     * Adds the phone-verification success action to the filter so that doReceive is called for
     * that broadcast.
     */
    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS");
        return true;
    }

    /**
     * This opens the cert-type picker; it is bound to certTypeView.
     */
    private void onCertTypeClick(View v) {
        doShowDialog();
    }

    /**
     * Only the privacy checkbox updates privacyAgreed; any other button using the same listener is
     * ignored.
     */
    private void onPrivacyCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == privacyCheckBox) {
            privacyAgreed = isChecked;
        }
    }

    /**
     * Requests the licence types with arguments 2 and 2. A failure, an empty body or missing data
     * all lead to applyCarModel(null), which uses the cache. Both callbacks return early once the
     * activity is dead, so no views are touched afterwards.
     */
    private void loadData() {
        ApiClient.getApi().getCertTypes(2, 2).enqueue(new Callback<ApiResponse<CertTypeData>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<CertTypeData>> call, @NonNull Response<ApiResponse<CertTypeData>> response) {
                if (isActivityDead()) {
                    return;
                }
                CertTypeData data = response.body() != null ? response.body().getData() : null;
                if (data != null) {
                    applyCarModel(data);
                } else {
                    applyCarModel(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<CertTypeData>> call, @NonNull Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                applyCarModel(null);
            }
        });
    }

    /**
     * On success, the list is stored as JSON under key_car_model_second. On null, that cache is
     * read back, defaulting to JsonData.SELECTED_CER_TYPE, so doShowDialog still has options when
     * the request fails.
     */
    private void applyCarModel(CertTypeData data) {
        certModel = data;
        if (certModel == null) {
            String json = MMKV.defaultMMKV().getString("key_car_model_second", JsonData.SELECTED_CER_TYPE);
            if (!TextUtils.isEmpty(json)) {
                certModel = GsonHolder.getGson().fromJson(json, CertTypeData.class);
            }
        } else {
            MMKV.defaultMMKV().putString("key_car_model_second", GsonHolder.getGson().toJson(data));
        }
        // Maps car type to licence code: 1 gives 1, 2 or 4 give 32, 8 gives 65536, and anything
        // else gives 0. For example, car type 4 selects the entry whose cert_type is 32 and shows
        // its cert_name. If no entry matches, certTypeCode and the label keep their earlier
        // values.
        int carType = getCommonPref().getCarType();
        if (certModel != null && certModel.list != null) {
            // 按车型对应驾照类型
            int certType = 0;
            if (carType == 1) {
                certType = 1;
            } else if (carType == 2 || carType == 4) {
                certType = 32;
            } else if (carType == 8) {
                certType = 65536;
            }
            for (CertType cert : certModel.list) {
                if (certType == cert.cert_type) {
                    certTypeCode = String.valueOf(cert.cert_type);
                    certTypeView.setText(cert.cert_name);
                    break;
                }
            }
        }
    }

    /**
     * Sets the checkbox from the stored login consent flag. setChecked fires checkedListener when
     * the state changes, which also updates privacyAgreed.
     */
    private void refreshCheckBox() {
        boolean concealAgree = AppPrefs.getDefault().getBoolean("login_check_conceal_agreement", false);
        privacyCheckBox.setChecked(concealAgree);
    }

    @Override
    public String getNavTitle() {
        return null;
    }

    /**
     * When consent was given, this parses the online config agreement_control_new01 and stores its
     * user_conceal_control under platform_register_control. An empty config or a null data block
     * stores nothing.
     */
    private void saveConcealControl() {
        if (privacyAgreed) {
            String privacyConfig = ConfigManager.getInstance().getString("agreement_control_new01");
            if (!TextUtils.isEmpty(privacyConfig)) {
                //隐私政策处理，
                AgreementControlResponse cacheResponse = GsonHolder.getGson().fromJson(privacyConfig, AgreementControlResponse.class);
                AgreementControlData data = cacheResponse.data;
                if (data == null) {
                    return;
                }
                AppPrefs.getDefault().put("platform_register_control", data.user_conceal_control);
            }
        }
    }

    /**
     * Saves the consent control first, opens the main screen on the destination_bm tab, finishes
     * this screen, then posts ReturnHomeEvent.
     */
    private void skipToMain() {
        saveConcealControl();
        Intent home = new Intent(this, SlidingMainActivity.class);
        home.putExtra("destination_tab", "destination_bm");
        startActivity(home);
        finish();
        EventBus.getDefault().post(new ReturnHomeEvent());
    }

    /**
     * Checks are ordered, and the first failure shows a toast and stops. The trimmed phone must be
     * exactly 11 characters; its digits are not checked. A missing consent also scrolls the form
     * to its bottom. When every check passes, two tracking events are sent (one for the tab, one
     * for smart recommendation) before the consent control is saved and the lead submitted.
     */
    private void validateAndSubmit() {
        // 先检测目标类型，然后检测手机、地址、隐私协议和驾照类型，最后提交
        if (targetType != TYPE_SCHOOL && targetType != TYPE_COACH) {
            ToastUtils2.show("请选择找驾校还是找教练");
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            ToastUtils2.show("请填写您的联系方式");
            return;
        } else if (phoneEdit.getText().toString().trim().length() != 11) {
            ToastUtils2.show("请填写有效手机号");
            return;
        } else if (TextUtils.isEmpty(addressView.getText().toString().trim())) {
            ToastUtils2.show("请定位您的地理位置");
            return;
        } else if (!privacyCheckBox.isChecked()) {
            ToastUtils2.show("请先同意隐私政策才能使用我们的产品和服务");
            smartRecommendScroll.fullScroll(View.FOCUS_DOWN);
            return;
        } else if (TextUtils.isEmpty(certTypeView.getText().toString().trim())) {
            ToastUtils2.show("请选择驾照类型");
            return;
        }
        if (targetType == TYPE_SCHOOL) {
            EventTracker.onEventWithFlag(this, "714_library_enroll", "找驾校", true);
        } else {
            EventTracker.onEventWithFlag(this, "714_library_enroll", "找教练", true);
        }
        EventTracker.onEventWithFlag(this, "714_library_enroll", "智能推荐", true);
        saveConcealControl();
        submitByType(phoneEdit.getText().toString().trim());
    }

    /**
     * Dispatches on targetType; each submit method reads the phone from phoneEdit again rather
     * than using the argument.
     */
    private void submitByType(String phone) {
        if (targetType == TYPE_SCHOOL) {
            submitSchoolLead();
        } else if (targetType == TYPE_COACH) {
            submitCoachLead();
        }
    }

    /**
     * Seeds the address text, areaText and coordinates from the stored location, using the same
     * area format as onActivityResult. The coordinates change only when conversion returns a
     * non-null point.
     */
    private void prefillFromLocation() {
        String defaultAddress = AppPrefs.getLocationPrefs().getAddress();
        String province = AppPrefs.getLocationPrefs().getProvince();
        String city = AppPrefs.getLocationPrefs().getCity();
        String district = AppPrefs.getLocationPrefs().getDistrict();
        if (!TextUtils.isEmpty(defaultAddress)) {
            addressView.setText(defaultAddress);
        }
        if (!StringUtils.isEmpty(province) && !StringUtils.isEmpty(city) && !StringUtils.isEmpty(district)) {
            if (province.equalsIgnoreCase(city)) {
                areaText = String.format("%s %s", city, district);
            } else {
                areaText = String.format("%s %s %s", province, city, district);
            }
        }
        LatLng latLng = AppPrefs.getLocationPrefs().getLatLng();
        if (latLng != null) {
            LatLng convertLatLng = LocationManager.convertCoord(latLng, CoordinateConverter.CoordType.COMMON);
            if (convertLatLng != null) {
                latitude = convertLatLng.latitude;
                longitude = convertLatLng.longitude;
            }
        }
    }

    void openVerifyPhone(String tel, boolean isUpdateData) {
        VerifyPhoneActivity.enter(this, tel, isUpdateData);
    }

    /**
     * Callback from AddressChoiceDialog. The builders are replaced only when they already hold
     * text. Each non-null level updates its id field and appends its name with no separator to the
     * shown address, with a space to nameBuilder, and with "_" to idBuilder (the area id gets no
     * trailing "_"). A null level keeps the previous id field.
     */
    @Override
    public void addressChoose(RegionItem province, RegionItem city, RegionItem area) {
        this.province = province;
        this.city = city;
        this.area = area;
        StringBuilder builder = new StringBuilder();
        if (nameBuilder != null && !TextUtils.isEmpty(nameBuilder.toString())) {
            nameBuilder = new StringBuilder();
        }
        if (idBuilder != null && !TextUtils.isEmpty(idBuilder.toString())) {
            idBuilder = new StringBuilder();
        }

        if (province != null) {
            provinceId = province.getId();
            builder.append(province.getName());
            idBuilder.append(province.getId()).append("_");
            nameBuilder.append(province.getName()).append(" ");
        }
        if (city != null) {
            cityId = city.getId();
            builder.append(city.getName());
            idBuilder.append(city.getId()).append("_");
            nameBuilder.append(city.getName()).append(" ");
        }
        if (area != null) {
            areaId = area.getId();
            builder.append(area.getName());
            idBuilder.append(area.getId());
            nameBuilder.append(area.getName());
        }
        fullAddress = builder.toString().trim();
        addressView.setText(fullAddress);
    }


    /**
     * Acts only on the verification success action. It resubmits when the trimmed phone is found,
     * as a substring, in the stored prefs_phones_checked text, using the same targetType dispatch
     * as submitByType.
     */
    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent == null) {
            return;
        }
        String inputPhone = phoneEdit.getText().toString().trim();
        boolean checked = false;
        if ("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS".equals(intent.getAction())) {
            String verifiedPhones = getUserPref().getString("prefs_phones_checked", "");
            if (!TextUtils.isEmpty(verifiedPhones) && !TextUtils.isEmpty(inputPhone) && verifiedPhones.contains(inputPhone)) {
                checked = true;
            }
        }
        if (checked) {
            if (targetType == TYPE_SCHOOL) {
                submitSchoolLead();
            } else if (targetType == TYPE_COACH) {
                submitCoachLead();
            }
        }

    }

    /**
     * Builds the coach lead. City code and name come from preferences, optional fields are added
     * only when not empty, the source is wbmzjl, and the coordinates are added only when both are
     * non-zero.
     */
    private void submitCoachLead() {
        showLoadingDialog();
        HashMap<String, Object> paramMap = new HashMap<>();
        String cityCode = AppPrefs.getDefault().getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            paramMap.put("city_code", cityCode);
        }
        String cityName = AppPrefs.getDefault().getCityName();
        if (!TextUtils.isEmpty(cityName)) {
            paramMap.put("city_name", cityName);
        }
        if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            paramMap.put("student_tel", phoneEdit.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(areaText)) {
            paramMap.put("area", areaText);
        }
        if (!TextUtils.isEmpty(addressView.getText().toString().trim())) {
            paramMap.put("address", addressView.getText().toString().trim());
        }
        paramMap.put("source", "wbmzjl");
        paramMap.put("cert_type", certTypeCode);
        if (latitude != 0 && longitude != 0) {
            paramMap.put("leads_lat", latitude);
            paramMap.put("leads_lng", longitude);
        }

        // Code 1 shows the success dialog; any other code shows the server message if there is
        // one. A missing body goes straight to the main screen, while a network failure only
        // closes the loading dialog and leaves the form as it is.
        ApiClient.getApi().submitCoachLeads(paramMap).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {
                // Returns before touching the loading dialog when the screen is already finishing.
                if (CustomizedSchoolAndCoachAct.this.isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        showSuccessDialog();
                    } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtils2.show(response.body().getMessage());
                    }
                } else {
                    skipToMain();
                }

            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Builds the school lead. city_id is always put, even when the city code is empty, while
     * city_code is added only when set. It also adds leads_city_id from idBuilder and uses the
     * source wbmzjx.
     */
    private void submitSchoolLead() {
        showLoadingDialog();
        HashMap<String, Object> paramMap = new HashMap<>();
        String cityCode = AppPrefs.getDefault().getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            paramMap.put("city_code", cityCode);
        }
        paramMap.put("city_id", AppPrefs.getDefault().getCityCode());
        if (latitude != 0 && longitude != 0) {
            paramMap.put("leads_lat", latitude);
            paramMap.put("leads_lng", longitude);
        }
        String studentTel = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(studentTel)) {
            paramMap.put("student_tel", studentTel);
        }
        if (!TextUtils.isEmpty(areaText)) {
            paramMap.put("area", areaText);
        }
        String address = addressView.getText().toString().trim();
        if (!TextUtils.isEmpty(address)) {
            paramMap.put("address", address);
        }
        String leadsCityId = this.idBuilder.toString().trim();
        if (!TextUtils.isEmpty(leadsCityId)) {
            paramMap.put("leads_city_id", leadsCityId);
        }
        paramMap.put("cert_type", certTypeCode);
        paramMap.put("source", "wbmzjx");

        // Code 1 shows a toast, clears leaving_result_data and goes to the main screen, and any
        // other code shows the server message. A missing body or a failure only closes the loading
        // dialog.
        ApiClient.getApi().submitSchoolLeads(paramMap).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {
                dismissLoadingDialog();
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        ToastUtils2.show("提交成功");
                        getCommonPref().put("leaving_result_data", "");
                        skipToMain();
                    } else {
                        ToastUtils2.show(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<Object>> call, @NonNull Throwable t) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Shows a toast, then ApplySuccessDialog through JkDialogManager; closing that dialog calls
     * skipOnDismiss, which leaves for the main screen.
     */
    private void showSuccessDialog() {
        ToastUtils2.show("提交成功");
        SMBaseFragment applySuccessDialog = ApplySuccessDialog.Companion.newInstance();
        applySuccessDialog.setOnDismiss(() -> skipOnDismiss());
        JkDialogManager.showDialog(1, applySuccessDialog);
    }

    /**
     * Navigates first, then returns true to the dismiss callback.
     */
    private Boolean skipOnDismiss() {
        skipToMain();
        return true;
    }

    /**
     * Back presses are ignored, so this screen is left only through skip, a successful submission
     * or a confirmed dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Posted with a delay from onPositiveButtonClicked.
     */
    private void skipAfterDelay() {
        skipToMain();
    }

    /**
     * Turns each loaded licence type into an option showing cert_name with cert_type as its value.
     * With no data the list is empty. Any exception while building or showing the dialog is
     * printed rather than thrown.
     */
    public void doShowDialog() {
        try {
            ArrayList<CertOptionItem> certOptions = new ArrayList<>();
            if (certModel != null && certModel.list != null && certModel.list.size() > 0) {
                for (CertType item : certModel.list) {
                    CertOptionItem option = new CertOptionItem();
                    option.setTextColorRes(R.color.common_blue);
                    option.setText(item.cert_name);
                    option.setValue(item.cert_type);
                    certOptions.add(option);
                }

            }
            CertTypeDialog certTypeDialog = new CertTypeDialog(this, "请选择驾照类型", R.color.common_desc, certOptions);

            certTypeDialog.setOnItemClickListener(position -> {
                applyCertChoice(certOptions, certTypeDialog, position);
            });

            certTypeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request code 0 with RESULT_OK. Coordinates are used as returned, without the
     * conversion done in prefillFromLocation, and default to 0 when absent, which makes the submit
     * methods skip them. The address and areaText change only when their values are present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String address = data.getStringExtra("address");
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String district = data.getStringExtra("district");
            latitude = data.getDoubleExtra("baiduLat", 0);
            longitude = data.getDoubleExtra("baiduLng", 0);
            if (!TextUtils.isEmpty(address)) {
                addressView.setText(address);
            }
            if (!StringUtils.isEmpty(province) && !StringUtils.isEmpty(city) && !StringUtils.isEmpty(district)) {
                if (province.equalsIgnoreCase(city)) {
                    areaText = String.format("%s %s", city, district);
                } else {
                    areaText = String.format("%s %s %s", province, city, district);
                }
            }
        }
    }

    /**
     * Switching tabs clears the address, so the next address comes from the picker of the new tab.
     * Skip records an event and goes to the main screen, and confirm runs validateAndSubmit.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_find_school:
                addressView.setText("");
                targetType = TYPE_SCHOOL;
                findSchoolTab.setSelected(true);
                findCoachTab.setSelected(false);

                break;
            case R.id.img_find_coach:
                addressView.setText("");
                targetType = TYPE_COACH;
                findSchoolTab.setSelected(false);
                findCoachTab.setSelected(true);
                break;
            case R.id.tv_customized_cancel:
                EventTracker.onEvent(this, "714_library_enroll", "跳过");
                skipToMain();
                break;
            case R.id.tv_customized_confirm:
                validateAndSubmit();
                break;
            case R.id.edt_customized_address_choice:
                // Coach uses the address search screen. School opens the region dialog at the last
                // chosen ids and sets this activity as its listener once the dialog is shown.
                if (targetType == TYPE_COACH) {
                    FindAddressActivity.enter(this);
                } else if (targetType == TYPE_SCHOOL) {
                    EventTracker.onEvent(JKApplication.instance(), "685_find_enroll_school", "点击地址");
                    AddressChoiceDialog choiceDialog = AddressChoiceDialog.newInstance(provinceId, cityId, areaId);
                    JkDialogManager.showDialog(1, choiceDialog);
                    choiceDialog.setAddressChoiceListener(this);
                } else {
                    ToastUtils2.show("请先选择找驾校或者找教练~");
                }
                break;
            case R.id.tv_customized_protocol:
                WebActivity.enter(this, "https://links.example/url/privacy-policy");
                break;
        }
    }


    /**
     * Views must be bound before prefillFromLocation and loadData, because both write into
     * addressView and certTypeView.
     */
    @Override
    public void onFinishCreateView() {
        super.onFinishCreateView();
        StatusBarUtil.setStatusBarStyle(this, false);
        phoneEdit = findViewById(R.id.edit_user_phone);
        addressView = findViewById(R.id.edt_customized_address_choice);
        certTypeView = findViewById(R.id.edt_school_view);
        addressView.setOnClickListener(this);
        protocolView = findViewById(R.id.tv_customized_protocol);
        smartRecommendScroll = findViewById(R.id.smart_recommend_scroll);
        privacyCheckBox = findViewById(R.id.checkbox_privacy);
        privacyCheckBox.setOnCheckedChangeListener(checkedListener);
        // The first span covers indices 0 to 10, the first bracketed title of ten characters. The
        // second span starts at 11, skipping the "、" separator, and runs to the end.
        // LinkMovementMethod is required so that taps reach the spans.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("我同意将以上信息提交给第三方(驾校或教练)，并同意");
        SpannableString spannableString = new SpannableString("《示例平台隐私政策》、《用户学车服务协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#378FFF"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View view) {
                WebActivity.enter(CustomizedSchoolAndCoachAct.this, "https://links.example/url/privacy-policy");
            }
        }, 0, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 设置文本的颜色
                ds.setColor(Color.parseColor("#378FFF"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View view) {
                WebActivity.enter(CustomizedSchoolAndCoachAct.this, "https://links.example/url/service-agreement");
            }
        }, 11, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        protocolView.setText(spannableStringBuilder);
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        findSchoolTab = $(R.id.img_find_school);
        findSchoolTab.setOnClickListener(this);
        findCoachTab = $(R.id.img_find_coach);
        findCoachTab.setOnClickListener(this);
        // Only car types 1, 2 and 4 are mapped here; other types keep "1024" until applyCarModel
        // or the picker sets a code.
        if (getCommonPref().getCarType() == 1) {
            certTypeCode = "1";
        } else if (getCommonPref().getCarType() == 2 || getCommonPref().getCarType() == 4) {
            certTypeCode = "32";
        }
        // Coordinates are converted only when both stored values are non-zero; prefillFromLocation
        // then runs and converts the stored point again when it is non-null.
        LatLng storedPosition = AppPrefs.getLocationPrefs().getLatLng();
        if (storedPosition != null && storedPosition.latitude != 0 && storedPosition.longitude != 0) {
            LatLng convertLatLng = LocationManager.convertCoord(storedPosition, CoordinateConverter.CoordType.COMMON);
            if (convertLatLng != null) {
                latitude = convertLatLng.latitude;
                longitude = convertLatLng.longitude;
            }
        }
        EventTracker.onEvent(this, "714_library_enroll", "进入页面");
        certTypeView.setOnClickListener(v -> onCertTypeClick(v));
        prefillFromLocation();
        loadData();
    }

    /**
     * Confirming the DIALOG_WARN dialog goes to the main screen 750 ms later, posted through
     * phoneEdit's handler.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == DIALOG_WARN) {
            phoneEdit.postDelayed(this::skipAfterDelay, 750);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }
}
