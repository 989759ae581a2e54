/*
 * Lets a logged-in user bind to a coach by entering a real Chinese name; the coach id arrives as
 * the intent extra COACHID. onCreate sets up the toolbar and the broadcast manager, then initView
 * wires the name field and the submit button. A click runs submitData, which validates the name
 * and sends bindCoach. On success, refreshUserBindCoach fetches the user's coach info, writes it
 * into AppPrefs, and opens either the coach page or the scan result page before finishing. The
 * isBanding flag and the loading dialog stay set across both requests, so repeat submits are
 * ignored until a callback clears them.
 */
package cn.branonex.supercoach.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.supercoach.jsonbean.CoachIndex;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.regex.Pattern;

public class SuperBindCoachActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final String COACHID = "coachid";
    /**
     * Set just before bindCoach is sent. It is cleared by a failure path in the bind callback or
     * by either refresh callback. submitData returns at once while it is true.
     */
    boolean isBanding;

    private String mCoachId;
    private EditText mNameEdit;
    private TextView mSubmitView;
    /**
     * Assigned in onCreate before initView, so the success path of submitData can broadcast the
     * bind action to local receivers.
     */
    LocalBroadcastManager manager;

    /**
     * Steps run in order: the double-submit guard, hiding the keyboard, the name pattern, the 2–8
     * length bound, the login check, then the request. Any failed check shows a toast or opens
     * login and sends nothing.
     */
    private void submitData() {
        if (isBanding) {
            return;
        }
        hideKeyBoard();
        String userName = mNameEdit.getText().toString();
        if (!validateChineseName(userName)) {
            ToastUtils2.show("请输入真实姓名");
            return;
        }
        // The pattern alone accepts longer strings made of "·"-joined parts, so this bound caps
        // the total. For example, "阿卜杜·热合曼" is 7 characters and passes, while two 5-character
        // parts joined by "·" make 11 and are rejected.
        if (userName.length() < 2 || userName.length() > 8) {
            ToastUtils2.show("姓名长度应为2-8个汉字");
            return;
        }
        if (StringUtils.isValid(userName)) {
            // The request needs the stored user's phone. Without stored UserInfo, the login screen
            // opens and nothing is sent.
            if (getUserPref().getUserInfo() == null) {
                LoginUtils.goLogin(this);
                return;
            }
            EventTracker.onEvent(JKApplication.instance(), "666_bind_coach", "绑定确认姓名");
            showLoadingDialog();
            // Set before enqueuing, so a click while the request is in flight returns at the first
            // check.
            isBanding = true;
            ApiClient.getInstance().bindCoach(AppPrefs.getInstance().getToken(), mNameEdit.getText().toString(), getUserPref().getUserInfo().getPhone(), mCoachId).enqueue(new Callback<ApiResponse<CoachIndex>>() {
                @Override
                public void onFailure(Call<ApiResponse<CoachIndex>> call, Throwable throwable) {
                    // Callbacks that arrive after the activity has started finishing are dropped,
                    // leaving the dialog and flag untouched.
                    if (isFinishing()) return;
                    ToastUtils2.show(getString(com.dratetia.clface.R.string.network_error));
                    dismissLoadingDialog();
                    isBanding = false;
                }

                @Override
                public void onResponse(Call<ApiResponse<CoachIndex>> call, Response<ApiResponse<CoachIndex>> response) {
                    if (isFinishing()) return;
                    if (response.body() != null) {
                        // On code 1 the dialog stays up and isBanding stays true;
                        // refreshUserBindCoach's callback dismisses and resets them. The bound
                        // flag and the broadcast go out before that second request completes.
                        if (response.body().getCode() == 1) {
                            refreshUserBindCoach();
                            getUserPref().putBoolean("is_bind_sc_coach", true);
                            manager.sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH"));
                            JKApplication.instance().refreshBindSchoolInfo();
                        } else {
                            dismissLoadingDialog();
                            ToastUtils2.show(response.body().getMessage());
                            isBanding = false;
                        }
                    }else {
                        dismissLoadingDialog();
                        ToastUtils2.show("获取数据失败");
                        isBanding = false;
                    }
                }
            });

        } else {
            ToastUtils2.show("姓名长度应为2-8个汉字");
        }
    }

    /**
     * The whole string must match: 2–5 characters from the CJK range U+4E00..U+9FA5, optionally
     * followed by any number of groups of "·" plus another 2–5 such characters. "张三" matches; "张"
     * and "张三a" do not.
     */
    private boolean validateChineseName(String chineseName) {
        String chinesePattern = "[\u4e00-\u9fa5]{2,5}(?:·[\u4e00-\u9fa5]{2,5})*";
        Pattern regex = Pattern.compile(chinesePattern);
        return regex.matcher(chineseName).matches();
    }

    @Override
    public void finish() {
        // Hides the soft keyboard from the decor view's window before the activity finishes,
        // covering every exit path including the navigation after a successful bind.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        super.finish();
    }

    public void initView() {

        mCoachId = getIntent().getStringExtra(COACHID);
        mNameEdit = findViewById(R.id.activity_bind_coach_name);
        // The watcher reads mSubmitView, which is assigned just below. This relies on no text
        // change firing before that assignment.
        mNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables submit once the text has at least 2 characters, the minimum name length.
                // Shorter text disables it again.
                if (mNameEdit.getText().toString().length() > 1) {
                    mSubmitView.setClickable(true);
                    mSubmitView.setEnabled(true);
                } else {
                    mSubmitView.setClickable(false);
                    mSubmitView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSubmitView = findViewById(R.id.activity_bind_coach_submit);
        // Starts disabled because the field starts empty.
        mSubmitView.setClickable(false);
        mSubmitView.setEnabled(false);
        mSubmitView.setOnClickListener(this);
        // When the user is not logged in, the login screen opens on top, but this screen stays in
        // place underneath.
        if (!getUserPref().isLogin()) {
            LoginUtils.goLogin(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_bind_coach_submit) {
            submitData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_coach);
        // setContentView must run first, so that ButterKnife.bind and the findViewById calls find
        // views in the inflated layout.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        manager = LocalBroadcastManager.getInstance(JKApplication.instance());
        setTitle("绑定教练");
        initView();

    }

    /**
     * Does nothing unless the user is logged in and stored UserInfo exists. The tel and token
     * parameters are added only when they are non-empty.
     */
    public void refreshUserBindCoach() {
        if (AppPrefs.getInstance().isLogin()) {
            UserInfo userInfo = AppPrefs.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                params.put("tel", userInfo.getPhone());
            }
            if (!TextUtils.isEmpty(AppPrefs.getInstance().getToken())) {
                params.put("token", AppPrefs.getInstance().getToken());
            }
            ApiClient.getInstance().getMyCoach(params).enqueue(new Callback<ApiResponse<SuperMyCoachInfo>>() {
                @Override
                public void onFailure(Call<ApiResponse<SuperMyCoachInfo>> call, Throwable t) {
                    // Both callbacks dismiss the dialog and reset isBanding first, which ends the
                    // submit started in submitData.
                    dismissLoadingDialog();
                    isBanding = false;
                }

                @Override
                public void onResponse(Call<ApiResponse<SuperMyCoachInfo>> call, Response<ApiResponse<SuperMyCoachInfo>> response) {
                    dismissLoadingDialog();
                    isBanding = false;
                    try {
                        // hotMenuList is replaced by the returned list when that list is
                        // non-empty, and cleared otherwise, including when the body is null.
                        // Exceptions here are only printed, so the checks below still run.
                        if (response.body() != null && response.body().getData() != null && response.body().getData().hotMenuList != null && response.body().getData().hotMenuList.size() > 0) {
                            JKApplication.instance().hotMenuList.clear();
                            JKApplication.instance().hotMenuList.addAll(response.body().getData().hotMenuList);
                        } else {
                            JKApplication.instance().hotMenuList.clear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (response.body() != null && response.body().getData() != null) {
                        if (response.body().getCode() == 1) {
                            SuperMyCoachInfo superMyCoachInfo = response.body().getData();
                            // The popup flag is only ever set to true here, together with its tips
                            // text; other values leave the stored setting unchanged.
                            if ("1".equals(response.body().getData().show_bind_popup)) {
                                AppPrefs.getCommonPrefs().setShowBindPopup(true, superMyCoachInfo.bind_popup_tips);
                            }
                            AppPrefs.getInstance().putString("sc_coach_token", superMyCoachInfo.token);
                            // A coach with baseinfo counts as bound: its details are stored and
                            // the user is sent on. Otherwise is_bind_sc_coach is written false,
                            // overriding the true set in submitData, and this screen stays open.
                            if (superMyCoachInfo.coach != null && superMyCoachInfo.coach.baseinfo != null) {
                                if (superMyCoachInfo.isBindCoach()) {
                                    // Written only when true, so a false result leaves any earlier
                                    // stored value in place.
                                    AppPrefs.getInstance().putBoolean("bind_coach_status", superMyCoachInfo.isBindCoach());
                                }
                                AppPrefs.getInstance().putBoolean("is_bind_sc_coach", true);
                                if (superMyCoachInfo.coach != null) {
                                    if (superMyCoachInfo.coach.cstinfo != null)
                                        AppPrefs.getInstance().putInt("sc_bind_status", superMyCoachInfo.coach.cstinfo.cst_status);
                                    if (superMyCoachInfo.coach.baseinfo != null) {
                                        AppPrefs.getInstance().putString("sc_coach_name", superMyCoachInfo.coach.baseinfo.name);
                                        AppPrefs.getInstance().putString("sc_bind_coachid", superMyCoachInfo.coach.baseinfo.cid);
                                        AppPrefs.getInstance().putString("sc_bind_coachphone", superMyCoachInfo.coach.baseinfo.getRealmobile());
                                        AppPrefs.getInstance().putString("sc_bind_coachavatar", superMyCoachInfo.coach.baseinfo.avatar);
                                        AppPrefs.getInstance().putString("sc_bind_coachschoolname", superMyCoachInfo.coach.baseinfo.schoolname);
                                        AppPrefs.getInstance().putInt("sc_bind_coach_frozen", superMyCoachInfo.coach.baseinfo.frozen);
                                    }

                                    if (superMyCoachInfo.coach != null && !TextUtils.isEmpty(superMyCoachInfo.coach.exam)) {
                                        AppPrefs.getInstance().putString("sc_bind_coachexam", superMyCoachInfo.coach.exam);
                                    } else {
                                        AppPrefs.getInstance().putString("sc_bind_coachexam", "");
                                    }
                                } else {
                                    AppPrefs.getInstance().putString("sc_bind_coachexam", "");
                                }

                                // sc_bind_status is read back from prefs. When cstinfo is null,
                                // this is whatever was stored earlier, or 0. Status 1 opens
                                // SuperMyCoachActivity; any other value opens
                                // SuperScanResultActivity with the coach's mobile number.
                                if (AppPrefs.getInstance().getInt("sc_bind_status", 0) == 1) {
                                    Intent intent = new Intent(SuperBindCoachActivity.this, SuperMyCoachActivity.class);
                                    startActivity(intent);
                                } else {
                                    SuperScanResultActivity.enter(mContext, superMyCoachInfo.coach.baseinfo.getRealmobile());
                                }
                                finish();
                            } else {
                                AppPrefs.getInstance().putBoolean("is_bind_sc_coach", false);
                            }
                        } else {
                            // A body with data but a code other than 1 is reported as a fetch
                            // failure, and nothing is stored.
                            ToastUtils2.show("获取数据失败");
                        }
                    } else {
                        ToastUtils2.show("获取数据失败");
                    }
                }
            });
        }

    }
}
