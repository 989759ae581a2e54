package cn.branonex.drivingtest.ui.bbs.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.MyCount;
import cn.branonex.drivingtest.utils.ToastHelper;
import cn.branonex.drivingtest.utils.ValidateUtils;
import cn.branonex.drivingtest.utils.pref.CommonPrefManager;

import com.android.volley.Response.Listener;
import com.android.volley.extend.ObjectRequest;

/**
 * Second registration step: collects the SMS code, nickname and password for the phone number
 * handed over by Register1Activity and registers the account. On open, a resend countdown resumes
 * when the time stored under LAST_VERIFY_CODE_TIME is less than 60 s old. A successful
 * registration opens FillUserInfose with the phone, password and nickname.
 */
public class Register2Activity extends BaseActionBarActivity {
    public static final String AGREEMENT_URL = "http://picture.host.example/docs/agreement.html";
    public static final String TAG_PHONE_NUM = "tag_phone_num";

    Button resendButton;
    Button submitButton;
    TextView phoneView;
    TextView agreementView;

    EditText codeInput;
    EditText nameInput;
    EditText pwdInput;
    String phoneNum;
    MyCount countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_register2);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationbar_btn_back);

        phoneNum = getIntent().getStringExtra(TAG_PHONE_NUM);

        phoneView = findViewById(R.id.register_phone);
        codeInput = findViewById(R.id.register_code);
        nameInput = findViewById(R.id.register_name);
        pwdInput = findViewById(R.id.register_pwd);
        resendButton = findViewById(R.id.register_code_resend);
        agreementView = findViewById(R.id.register_explain);
        submitButton = findViewById(R.id.register_submit);
        agreementView.setSelected(true);
        codeInput.requestFocus();
        submitButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The phone comes from the intent rather than from a field. All four checks run
                // before the results are combined, so isValidNickname can show its toast even when
                // the code is invalid.
                String phone = phoneNum;
                String code = codeInput.getText().toString();
                String name = nameInput.getText().toString();
                String pwd = pwdInput.getText().toString();
                boolean phoneCorrect = ValidateUtils
                        .isPhoneNumber(phone);
                boolean codeCorrect = ValidateUtils
                        .isVerifyCode(code);
                boolean nameCorrect = isValidNickname(name);
                boolean pwdCorrect = ValidateUtils
                        .isPassword(pwd);
                if (phoneCorrect && codeCorrect && nameCorrect && pwdCorrect) {
                    submitRegister(phone, code, name, pwd);
                }
            }
        });
        agreementView.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAgreement(v);
            }
        });

        // A missing phone number is shown as empty text.
        phoneView.setText(phoneNum == null ? "" : phoneNum);
        // resume the resend countdown if a code was requested shortly before
        long lastTime = CommonPrefManager.getLong(this,
                CommonPrefManager.LAST_VERIFY_CODE_TIME);
        long now = System.currentTimeMillis();
        // Resumes only if the last request was within 60000 ms. The countdown runs for 60 s minus
        // the elapsed time; a request 20 s ago gives a 40 s countdown.
        if ((now - lastTime) < 60000) {
            countDown = new MyCount(60000 - (now - lastTime),
                    1000);
            countDown.start();
            countDown
                    .setOnCountListener(new MyCount.OnCountListener() {
                        @Override
                        public void onTick(long total, long leave) {
                            // The division truncates milliseconds to whole seconds, as in the
                            // other countdowns.
                            int second = (int) (leave / 1000);
                            resendButton.setText("重新发送(" + second
                                    + "秒)");
                        }

                        @Override
                        public void onFinish() {
                            resendButton.setText("重新发送");
                            resendButton.setEnabled(true);
                        }
                    });
            resendButton.setEnabled(false);
        }

        // Sends a new code request; the button is enabled unless a resumed countdown is still
        // running.
        resendButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
    }

    /**
     * Opens WebActivity with a title, the agreement URL and sharing turned off.
     */
    public void showAgreement(View v) {
        Log.d("showAgreement", "view");
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", AGREEMENT_URL);
        intent.putExtra("extra_show_share", false);
        startActivity(intent);
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_finish_activity");
        return true;
    }

    /**
     * The button stays disabled after success, so the account is not registered twice.
     * FillUserInfose receives the password and nickname that were submitted with the request.
     */
    final void submitRegister(final String phone, final String code, final String name,
            final String pwd) {
        submitButton.setEnabled(false);
        ApiClient.addRequest(
                ApiClient.register(phone, code, name, pwd,
                        new Listener<BaseResponse>() {

                            @Override
                            public void onResponse(BaseResponse response) {
                                if (response != null
                                        && response.getCode() == 1) {
                                    Intent intent = new Intent(Register2Activity.this,
                                            FillUserInfose.class);
                                    // phoneNum holds the same value passed in as phone, because
                                    // the submit handler reads it from this field.
                                    intent.putExtra(FillUserInfose.TAG_PHONE_NUM, phoneNum);
                                    intent.putExtra(FillUserInfose.TAG_PASSWD_MIMA, pwd);
                                    intent.putExtra(FillUserInfose.TAG_NICKNAME, name);
                                    startActivity(intent);
                                } else {
                                    submitButton.setEnabled(true);
                                    ToastHelper.show(Register2Activity.this, "注册失败，请重试");
                                }
                            }

                        }), "register " + phone + ", " + name);
    }

    /**
     * Does nothing when phoneNum is empty, and adds the request only when getVerifyCode returns
     * one. A failed response only shows a toast.
     */
    final void requestVerifyCode() {
        if (!TextUtils.isEmpty(phoneNum)) {
            ObjectRequest request = ApiClient.getVerifyCode(0, phoneNum,
                    new Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse response) {
                            if (response == null || response.getCode() != 1) {
                                ToastHelper.show(Register2Activity.this, "获取验证码失败，请重试");
                            }
                        }
                    });
            if (request != null) {
                ApiClient.addRequest(request, "get verify code " + phoneNum);
            }
        }
    }

    /**
     * Length is counted in UTF-16 chars: "ab" passes, "a" or 13 chars fail. Each failure shows its
     * own toast.
     */
    public boolean isValidNickname(String nickname) {
        boolean valid = false;

        if (TextUtils.isEmpty(nickname)) {
            ToastHelper.show(this, "昵称为空");
        } else if (nickname.length() < 2 || nickname.length() > 12) {
            ToastHelper.show(this, "昵称格式不对");
        } else {
            valid = true;
        }
        return valid;
    }
}
