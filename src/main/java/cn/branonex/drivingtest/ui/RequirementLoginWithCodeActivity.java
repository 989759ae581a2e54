/*
 * Collects a user's name before opening RequirementActivity, and first binds a phone number by
 * verification code when the stored user has no usable phone. onCreate picks the mode. A logged-in
 * user with a phone that is neither empty nor "0" only enters a name. Everyone else sees the phone
 * and code inputs, and a resend countdown is restored from a stored start time. Submit always
 * validates the name, then either sends a mobile login or saves the name and moves on. Responses
 * go to listener objects. onUserInfoLoaded and checkBindStatus are follow-up steps that this
 * class's own click handlers never call.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.UserPref;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.model.school.CsQrCode;
import cn.branonex.drivingtest.ui.cs.RequirementActivity;
import cn.branonex.drivingtest.utils.MyCount;
import cn.branonex.drivingtest.utils.ValidateUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog;

import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;

public class RequirementLoginWithCodeActivity extends BaseActivity implements View.OnClickListener {
    static final String EXTRA_IMATCH = "imatch";
    private static final String EXTRA_QRCODE = "qrcode";

    EditText nameEdit;
    EditText phoneEdit;
    EditText codeEdit;
    TextView sendCodeView;
    Button submitButton;
    View loginContainer;
    View agreementView;
    View voiceButton;

    /**
     * countDown ticks every countDownInterval (1000 ms), and codeIntervalMillis (60000 ms) is how
     * long resending stays locked after a code request.
     */
    MyCount countDown;
    UserPref userManager;
    long countDownInterval = 1000;
    long codeIntervalMillis = 60000L;

    /**
     * True when submit must log in with phone and code; false when only the name is collected.
     */
    boolean bindingPhone;
    int imatch;
    CsQrCode qrCode;
    LoadingDialog loadingDialog;
    ObjectRequest statusRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requirement_login_info);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameEdit = findViewById(R.id.requirement_login_name);
        phoneEdit = findViewById(R.id.requirement_login_phone);
        codeEdit = findViewById(R.id.requirement_login_code);
        sendCodeView = findViewById(R.id.requirement_login_send);
        submitButton = findViewById(R.id.requirement_login_submit);
        loginContainer = findViewById(R.id.requirement_login_container);
        agreementView = findViewById(R.id.requirement_login_fwxy);
        voiceButton = findViewById(R.id.requirement_login_voice);
        voiceButton.setVisibility(View.INVISIBLE);
        imatch = getIntent().getIntExtra(EXTRA_IMATCH, 0);
        qrCode = getIntent().getParcelableExtra(EXTRA_QRCODE);

        sendCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);

        userManager = AppPrefs.getUserPrefs();
        // A phone of "0" is treated like an empty one, so such users go through phone binding.
        if (userManager.isLogin() && userManager.getUserInfo() != null
                && !TextUtils.isEmpty(userManager.getUserInfo().getPhone()) && !"0".equals(userManager.getUserInfo().getPhone())) {
            setTitle("填写姓名");
            bindingPhone = false;
            loginContainer.setVisibility(View.GONE);
            agreementView.setVisibility(View.GONE);
            // Prefills the name saved by saveNameAndNext under "prefs_requirement_name".
            nameEdit.setText(userManager.getString("prefs_requirement_name", null));
            nameEdit.setSelection(nameEdit.getText().length());
        } else {
            setTitle("绑定手机号码");
            bindingPhone = true;
            // Resumes any lock still running. Example: a start time 20 s ago gives an elapsed time
            // of 20000 < 60000, so a 40000 ms countdown starts and the send view is greyed and
            // disabled. A missing key defaults to 0, which makes the elapsed time far above 60000,
            // so no countdown starts.
            long tag_getmsg_start_time = userManager.getLong("tag_getmsg_start_time", 0L);
            long nowTime = System.currentTimeMillis();
            if (nowTime - tag_getmsg_start_time < codeIntervalMillis) {
                countDown = new MyCount(codeIntervalMillis - (nowTime - tag_getmsg_start_time), countDownInterval);
                countDown.setOnCountListener(countDownListener);
                countDown.start();
                sendCodeView.setTextColor(getResources().getColor(R.color.font_gray));
                sendCodeView.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown before teardown so it stops calling countDownListener.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.requirement_login_send:
                requestVerifyCode(false);
                break;
            case R.id.requirement_login_voice:
                requestVerifyCode(true);
                break;
            case R.id.requirement_login_submit:
                // The name is checked first in both modes. In binding mode, submitLogin then
                // checks the phone and the code, so at most one toast appears per tap.
                if (validateName(nameEdit.getText().toString())) {
                    if (bindingPhone) {
                        submitLogin();
                    } else {
                        saveNameAndNext();
                    }
                }
                break;
        }
    }

    /**
     * An empty number gets its own message. A non-empty one must pass ValidateUtils.isPhoneNumber,
     * otherwise a format toast is shown.
     */
    boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号码");
            return false;
        } else {
            if (ValidateUtils.isPhoneNumber(phone)) {
                return true;
            } else {
                ToastUtils.show(this, "手机号码格式不对");
                return false;
            }
        }
    }

    boolean validateCode(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "请输入验证码");
            return false;
        }
        return true;
    }

    boolean validateName(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "请输入姓名");
            return false;
        }
        return true;
    }


    /**
     * The voice flag is passed to both the request and its listener, so a single path serves both
     * SMS and voice codes. With an invalid phone nothing is queued and the keyboard stays open.
     */
    void requestVerifyCode(final boolean voice) {
        String phone = phoneEdit.getText().toString();
        if (validatePhone(phone)) {
            ObjectRequest codeRequest = RequestManager.getVerifyCode(phone, voice, new VerifyCodeListener(this, voice));
            RequestManager.addToRequestQueue(codeRequest, "get verify code");
            hideKeyBoard();
        }
    }

    void submitLogin() {
        String phone = phoneEdit.getText().toString();
        if (validatePhone(phone)) {
            String code = codeEdit.getText().toString();
            if (validateCode(code)) {
                hideKeyBoard();
                ObjectRequest loginRequest = RequestManager.mobileLogin(phone, code, new MobileLoginListener(this));
                RequestManager.addToRequestQueue(loginRequest, "mobile login");
            }
        }
    }

    /**
     * 接口返回之后用用户的基本信息请求用户的详细资料
     */
    void onUserInfoLoaded(UserInfoResponse response) {
        // Expects response.getData() to be non-null. Its access token is used for a NETWORK_ONLY
        // lookup, and the basic data goes to the listener together with the detailed result.
        UserInfoResponse.UserInfoData data = response.getData();
        ObjectRequest request = RequestManager.getUserInfoByToken(data.getAc_token(), CachePolicy.NETWORK_ONLY, new TokenUserInfoListener(this, data));
        RequestManager.addToRequestQueue(request, "get token user info");
    }

    void checkBindStatus() {
        // Cancels a status request that is still pending, so only one status request is in flight
        // from this method at a time.
        if (statusRequest != null && !statusRequest.isCanceled()) {
            statusRequest.cancel();
        }

        // The token is read from prefs at call time, so it reflects whatever login was stored
        // before this call.
        String ac_token = AppPrefs.getUserPrefs().getAcToken();
        ObjectRequest laterRequest = RequestManager.check(new CheckListener(this));
        RequestManager.addToRequestQueue(laterRequest, "check");
        statusRequest = RequestManager.getMyStatus(CachePolicy.NETWORK_ONLY, ac_token, new MyStatusListener(this));
        RequestManager.addToRequestQueue(statusRequest, "my status");
    }

    public void showAgreement(View view) {
        // Opens the service agreement in WebActivity, with its URL taken from a string resource
        // and sharing turned off.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "服务协议");
        intent.putExtra("url", getString(R.string.user_agreement));
        intent.putExtra("extra_show_share", false);
        startActivity(intent);
    }

    /**
     * A field initializer runs during construction, before onCreate, so the listener already
     * exists when onCreate restarts a countdown.
     */
    MyCount.OnCountListener countDownListener = new VerifyCodeCountDownListener(this);

    void saveNameAndNext() {
        // The name is stored under the key that onCreate reads to prefill it next time. The
        // activity then finishes, so back from RequirementActivity does not return here.
        userManager.putString("prefs_requirement_name", nameEdit.getText().toString());
        RequirementActivity.start(this, JKApplication.getInstance().location, imatch, qrCode, 99);
        finish();
    }

    public static void start(Context context, int imatch) {
        // Starts without a QR code, which puts a null EXTRA_QRCODE extra in the intent.
        start(context, imatch, null);
    }

    public static void start(Context context, int imatch, CsQrCode qrCode) {
        Intent intent = new Intent(context, RequirementLoginWithCodeActivity.class);
        intent.putExtra(EXTRA_IMATCH, imatch);
        intent.putExtra(EXTRA_QRCODE, qrCode);
        context.startActivity(intent);
    }
}
