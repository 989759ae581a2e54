/*
 * Lets a user invite a coach by entering the coach's phone, the coach's name and their own name.
 * onCreate sets up the layout, the Butter Knife binding, the toolbar and the views. Tapping submit
 * runs submitData, which validates the fields and then makes one inviteCoach call. On code 1 the
 * callback refreshes the coach binding, sends a local bind broadcast, opens
 * SuperScanResultActivity with the stored coach phone and closes this screen. The tips view serves
 * as the loading, retry and error indicator for that call.
 */
package cn.branonex.supercoach.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuperInviteCoachActivity extends BaseActionBarActivity implements View.OnClickListener {
    private static final int REQUESTCODE = 2;
    public static final String INTENT_SEL_SCHOOL = "selSchool";
    /**
     * Extra key written by enter(Context, String) and read back in initView to prefill the coach's
     * mobile field.
     */
    private static final String PHONE = "phone";

    /**
     * Set by the generated ViewBinder when ButterKnife.bind runs in onCreate, and nulled again on
     * unbind.
     */
    @Bind(R.id.tips_view)
    LoadingDataTipsView tips_view;

    public static void enter(Context context) {
        Intent i = new Intent(context, SuperInviteCoachActivity.class);
        context.startActivity(i);
    }

    public static void enter(Context context, String phone) {
        Intent i = new Intent(context, SuperInviteCoachActivity.class);
        // CLEAR_TOP clears any activities stacked above an existing instance of this screen, so
        // repeated entries do not pile up copies.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(PHONE, phone);
        context.startActivity(i);
    }

    private TextView mSubmitView;
    private EditText mNameView;
    private EditText mMobileView;
    private EditText mMyName;
    private School currentSchool;

    /**
     * Checks the fields in order and stops at the first failure, so each tap shows at most one
     * toast. The mobile number must have at least 11 characters: "1380013" (7 characters) is
     * rejected. The coach's name must be 1 to 6 characters and pass StringUtils.isValidName. The
     * user's own name must be 2 to 6 characters and pass the same check.
     */
    private void submitData() {
        String name = mNameView.getText().toString();
        String myName = mMyName.getText().toString();
        String mobile = mMobileView.getText().toString();
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            ToastUtils2.show("请输入正确的手机号");
            return;
        }
        if (name.isEmpty()) {
            ToastUtils2.show("请输入教练的真实姓名");
            return;
        }
        if (name.length() < 1 || name.length() > 6 || !StringUtils.isValidName(name)) {
            ToastUtils2.show("请输入教练的真实姓名");
            return;
        }
        if (myName.isEmpty()) {
            ToastUtils2.show("请输入您的真实姓名");
            return;
        }

        if (myName.length() < 2 || myName.length() > 6 || !StringUtils.isValidName(myName)) {
            ToastUtils2.show("请输入您的真实姓名");
            return;
        }

        EventTracker.onEvent(JKApplication.instance(), "666_invite_coach", "邀请教练提交");
        // The loading state is shown before the call, and every callback path below replaces it
        // with retry, hidden or error, unless the activity is finishing.
        tips_view.setVisibility(View.VISIBLE);
        tips_view.showLoading();
        ApiClient.getInstance().inviteCoach(getUserPref().getUserId(), mobile, name, myName)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // Callbacks can arrive after the user has left; returning early keeps them
                        // from touching the views of a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils2.show(getString(com.dratetia.clface.R.string.network_error));
                        tips_view.showRetry();
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (isFinishing()) {
                            return;
                        }
                        tips_view.hide();
                        if (response != null && response.body() != null) {
                            BaseResponse body = response.body();
                            // Only code 1 counts as success; any other code shows the server's
                            // message and leaves the form filled in for another try.
                            if (body.getCode() == 1) {
                                JKApplication.instance().refreshUserBindCoachNew();
                                EventTracker.onEvent(JKApplication.instance(), "666_invite_coach", "邀请成功");
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                                }
                                // SuperScanResultActivity listens for this action, so a result
                                // screen that is already registered finishes itself, and the next
                                // line opens a new one with the phone stored under
                                // sc_bind_coachphone.
                                LocalBroadcastManager.getInstance(SuperInviteCoachActivity.this).sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH"));
                                SuperScanResultActivity.enter(SuperInviteCoachActivity.this, AppPrefs.getInstance().getString("sc_bind_coachphone", ""));
                                finish();
                            } else {
                                ToastUtils2.show(body.getMsg());
                            }
                        } else {
                            // A null response or body is shown as a load failure in the tips view
                            // rather than as a toast.
                            tips_view.showError("获取数据失败");
                        }
                    }
                });
    }

    /**
     * Overridden so the soft keyboard is dismissed on every path that calls finish, including the
     * success path above.
     */
    @Override
    public void finish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        super.finish();
    }

    /**
     * Must run after setContentView, or the lookups find nothing. An empty or absent phone extra
     * leaves the mobile field as the layout defines it.
     */
    public void initView() {
        mMyName = findViewById(R.id.activity_invite_my_name);
        mNameView = findViewById(R.id.activity_invite_coach_name);
        mMobileView = findViewById(R.id.activity_invite_coach_mobile);

        mSubmitView = findViewById(R.id.activity_invite_coach_submit);
        mSubmitView.setOnClickListener(this);

        String phone = getIntent().getStringExtra(PHONE);
        if (!TextUtils.isEmpty(phone)) {
            mMobileView.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_invite_coach_submit) {
            submitData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind and findViewById. getSupportActionBar
        // returns the bar only after setSupportActionBar has run.
        setContentView(R.layout.activity_invite_coach);
        ButterKnife.bind(this);
        EventTracker.onEvent(JKApplication.instance(), "666_invite_coach", "邀请教练入驻");
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("关注教练");
        initView();
    }
}
