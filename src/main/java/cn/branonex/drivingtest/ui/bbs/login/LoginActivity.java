/*
 * Signs in with a phone number and password. onLoginClick checks the input and sends the login
 * request; on success handleLoginResult loads the profile with the returned token, saves it with
 * that token, sends the finish broadcast and closes. The progress dialog shown before login stays
 * up across both requests and is dismissed on a login failure or when the profile request answers.
 */
package cn.branonex.drivingtest.ui.bbs.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.LoginResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.ToastHelper;
import cn.branonex.drivingtest.utils.UserPrefManager;
import cn.branonex.drivingtest.utils.ValidateUtils;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog;

import com.android.volley.Response.Listener;
import com.android.volley.extend.CachePolicy;

public class LoginActivity extends BaseActionBarActivity {
    /**
     * Optional extra used to prefill the phone field.
     */
    public static final String TAG_PHONE_NUM = "tag_phone_num";

    private EditText phoneInput;
    private EditText passwdInput;
    LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_login);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationbar_btn_back);

        String phone = getIntent().getStringExtra(TAG_PHONE_NUM);

        progressDialog = new LoadingDialog(this);
        phoneInput = findViewById(R.id.phone_et);
        passwdInput = findViewById(R.id.passwd_et);

        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
    }

    /**
     * Adds the finish action that the login, registration and password flows broadcast once a user
     * is saved.
     */
    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_finish_activity");
        return true;
    }

    /**
     * Called only after a response with code 1, so the login data is present. It uses
     * NETWORK_ONLY, whereas the registration and reset flows use NETWORK_ELSE_CACHE.
     */
    private void handleLoginResult(LoginResponse loginResult) {
        final LoginResponse.LoginData data = loginResult.getData();
        ApiClient.addRequest(ApiClient.getUserInfo(data.getAc_token(), CachePolicy.NETWORK_ONLY,
                new Listener<UserInfoResponse>() {
                    @Override
                    public void onResponse(UserInfoResponse response) {
                        progressDialog.dismiss();
                        if (response == null || response.getCode() != 1) {
                            ToastHelper.show(LoginActivity.this, "加载用户信息失败，请重试");
                        } else {
                            UserPrefManager.saveUser(LoginActivity.this, response.getData(), data.getAc_token());
                            localBroadcastManager.sendBroadcast(new Intent("receiver_finish_activity"));
                            finish();
                        }
                    }
                }), "get token user info");
    }

    /**
     * Opens the first password-recovery screen; the View parameter lets it act as a click handler.
     */
    public void onForgotClick(View v) {
        Intent intent = new Intent(this, FindBackPasswdOne.class);
        startActivity(intent);
    }

    /**
     * Checks run in order: phone empty, phone format, password empty; the first failure shows a
     * toast and stops. The keyboard is hidden before the dialog appears.
     */
    public void onLoginClick(View v) {
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.show(this, "输入号码为空");
            return;
        }
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastHelper.show(this, "输入号码格式不对");
            return;
        }
        String passwd = passwdInput.getText().toString();
        if (TextUtils.isEmpty(passwd)) {
            ToastHelper.show(this, "输入密码为空");
            return;
        }
        hideKeyBoard();
        progressDialog.show();

        ApiClient.addRequest(ApiClient.login(phone, passwd,
                new Listener<LoginResponse>() {

                    @Override
                    public void onResponse(LoginResponse response) {
                        // A failed login dismisses the dialog and stops; a success leaves it up
                        // for the profile request.
                        if (response == null || response.getCode() != 1) {
                            progressDialog.dismiss();
                            ToastHelper.show(LoginActivity.this, "登录失败，请重试");
                            return;
                        }
                        handleLoginResult(response);
                    }

                }), "login");
    }

}
