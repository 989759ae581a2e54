/*
 * Second step of password recovery: sends a reset code to the phone number from the intent, then
 * submits that code with a new password. onCreate requests a code immediately and runs a 60-second
 * countdown that keeps the resend button disabled; each resend restarts it. A successful reset
 * returns a token, which fetchUserInfo uses to load and save the user before sending the finish
 * broadcast and closing. countDown is the only timer and is cancelled in onDestroy.
 */
package cn.branonex.drivingtest.ui.bbs.login;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.LoginResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.MyCount;
import cn.branonex.drivingtest.utils.ToastHelper;
import cn.branonex.drivingtest.utils.UserPrefManager;
import cn.branonex.drivingtest.utils.pref.CommonPrefManager;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog;

import com.android.volley.Response.Listener;
import com.android.volley.extend.CachePolicy;

public class FindBackPasswdTwo extends BaseActionBarActivity implements
        OnClickListener {

    /**
     * Extra key for the phone number; without it no code is requested.
     */
    public static final String TAG_PASSWD_PHONE_NUM = "tagPasswdPhoneNum";
    LoadingDialog progressDialog;
    EditText newPasswdInput;

    private TextView phoneText;
    private EditText codeInput;

    Button resendButton;
    Button submitButton;

    String phoneNum;

    /**
     * Only one countdown is kept; every restart cancels the previous one before replacing it.
     */
    private MyCount countDown;

    @Override
    public void onClick(View v) {
        if (v == resendButton) {
            requestResetCode();
        } else if (v == submitButton) {
            submitReset();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled so no further ticks update the buttons after the screen is destroyed.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findback_passwd);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationbar_btn_back);

        progressDialog = new LoadingDialog(this);
        phoneNum = getIntent().getStringExtra(TAG_PASSWD_PHONE_NUM);

        phoneText = findViewById(R.id.find_pwd_phone);
        codeInput = findViewById(R.id.find_pwd_code);
        newPasswdInput = findViewById(R.id.find_pwd_pwd);
        resendButton = findViewById(R.id.find_pwd_code_resend);
        resendButton.setOnClickListener(this);

        phoneText.setText(phoneNum);
        submitButton = findViewById(R.id.find_pwd_submit);
        submitButton.setOnClickListener(this);

        // requestResetCode may already have started a countdown. It is cancelled and replaced
        // here, so exactly one timer drives the button, and this one also runs when phoneNum is
        // null and no code was sent.
        requestResetCode();
        if (countDown != null) {
            countDown.cancel();
        }
        countDown = new MyCount(60000, 1000);
        countDown.start();
        countDown
                .setOnCountListener(new MyCount.OnCountListener() {
                    @Override
                    public void onTick(long total, long leave) {
                        // leave is in milliseconds and the division truncates: 59500 ms shows as
                        // 59.
                        int second = (int) (leave / 1000);
                        resendButton.setText("重新发送(" + second + "秒)");
                    }

                    @Override
                    public void onFinish() {
                        resendButton.setText("重新发送");
                        resendButton.setEnabled(true);
                    }
                });
        resendButton.setEnabled(false);
    }

    /**
     * The code is checked first, then the password; the progress dialog appears only after both
     * pass.
     */
    private void submitReset() {
        String code = codeInput.getText().toString();
        if (!isValidCode(code)) {
            ToastHelper.show(this, "输入验证码格式不对");
            return;
        }
        String newPwd = newPasswdInput.getText().toString();
        if (!isValidPasswd(newPwd)) {
            ToastHelper.show(this, "输入手机号码格式不对");
            return;
        }

        progressDialog.show();
        ApiClient.addRequest(
                ApiClient.resetPassword(phoneNum, code, newPwd,
                        new Listener<LoginResponse>() {

                            @Override
                            public void onResponse(
                                    LoginResponse response) {
                                // On success the dialog stays up for the profile request; on
                                // failure it is dismissed here.
                                if (response != null
                                        && response.getCode() == 1) {
                                    LoginResponse.LoginData data = response.getData();
                                    String token = data.getAc_token();
                                    fetchUserInfo(token, response);
                                } else {
                                    progressDialog.dismiss();
                                    ToastHelper.show(FindBackPasswdTwo.this, "修改密码失败，请重试");
                                }
                            }

                        }), "find passwd " + phoneNum + ", " + code);
    }

    /**
     * Dismisses the dialog first in every case. On success it saves the profile with the reset
     * token, broadcasts receiver_finish_activity and closes the screen.
     */
    private void fetchUserInfo(String token, final LoginResponse loginResult) {
        ApiClient.addRequest(ApiClient.getUserInfo(token, CachePolicy.NETWORK_ELSE_CACHE,
                new Listener<UserInfoResponse>() {
                    @Override
                    public void onResponse(UserInfoResponse response) {
                        progressDialog.dismiss();
                        if (response == null || response.getCode() != 1) {
                            ToastHelper.show(FindBackPasswdTwo.this, "加载用户信息失败，请重试");
                        } else {
                            UserPrefManager.saveUser(FindBackPasswdTwo.this, response.getData(),
                                    loginResult.getData().getAc_token());
                            localBroadcastManager.sendBroadcast(new Intent("receiver_finish_activity"));
                            finish();
                        }
                    }
                }), "get user info ");
    }

    /**
     * Does nothing when phoneNum is null. It stores the request time under LAST_VERIFY_CODE_TIME,
     * which Register2Activity reads to resume its countdown. A failed request only shows a toast,
     * and the countdown keeps running.
     */
    private void requestResetCode() {
        if (phoneNum != null) {
            CommonPrefManager.putValue(this, CommonPrefManager.LAST_VERIFY_CODE_TIME, System.currentTimeMillis());
            if (countDown != null) {
                countDown.cancel();
            }
            countDown = new MyCount(60000, 1000);
            countDown.start();
            resendButton.setEnabled(false);
            countDown
                    .setOnCountListener(new MyCount.OnCountListener() {
                        @Override
                        public void onTick(long total, long leave) {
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

            ApiClient.addRequest(
                    ApiClient.getResetVerifyCode(phoneNum,
                            new Listener<BaseResponse>() {

                                @Override
                                public void onResponse(BaseResponse response) {
                                    if (response == null
                                            || response.getCode() != 1) {
                                        ToastHelper.show(FindBackPasswdTwo.this, "获取验证码失败，请重试");
                                    }
                                }

                            }), "get reset verify code " + phoneNum);
        }
    }

    /**
     * matches requires the whole string to fit: "123456" passes, while "12345" and "12345a" fail,
     * and null is rejected.
     */
    private boolean isValidCode(String code) {
        return code == null ? false : code.matches("[0-9]{6}");
    }

    /**
     * Requires 6 to 20 ASCII letters or digits: "abc123" passes, "abc12" is too short, and
     * "abc_123" fails on the underscore.
     */
    private boolean isValidPasswd(String newPwd) {
        return newPwd == null ? false : newPwd.matches("[A-Za-z0-9]{6,20}");
    }
}
