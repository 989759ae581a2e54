/*
 * Offers a login screen with two choices: a third-party authorization login and a
 * verification-code login. A tap on the first button starts DratetiaShareClient login. Its
 * listener passes the returned code to OauthManager, which answers through getSuccess or getFail.
 * getSuccess then fetches the user profile, shows a ban dialog, or saves an OAuth token and opens
 * LoginWithCodeActivity. A successful profile fetch stores tokens and user info, broadcasts
 * "receiver_login_success" and finishes. The canSubmit flag blocks repeat taps while a request is
 * running; each failure step resets it, and so does onResume.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import analytics.sdk.core.AnalyticsAgent;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.login.pending.LoginPendingAction;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.dratetia.LoginResponse2;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.OauthManager;
import cn.branonex.drivingtest.utils.PermissionResultDispatcher;

import com.blankj.utilcode.util.ToastUtils;
import com.dratetia.clshare.api.DratetiaShareCallback;
import com.dratetia.clshare.api.DratetiaShareClient;
import com.dratetia.libraries.clui.dialog.AlertDialogHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OauthManager.LoginCallback so that after loginByCode registers it, OauthManager
 * reports back through getFail and getSuccess.
 */
public class ChooseLoginChannelActivity extends BaseActionBarActivity implements OauthManager.LoginCallback {

    /**
     * Intent extra keys written by enter and read back in initView.
     */
    public static final String LOGIN_TYPE = "loginType";
    public static final String SCHEMA = "schema";
    public static final String PHONE = "phone";

    @Bind(R.id.login_submit_wx)
    Button loginSubmitWx;
    @Bind(R.id.login_submit_phone)
    Button loginSubmitPhone;

    /**
     * Cleared when the third-party login starts and set again on each failure, cancel or resume;
     * onClick ignores that button while it is false.
     */
    private boolean canSubmit = true;

    /**
     * 跳转到登录页面
     */
    public static void enter(final Context context, Integer loginType, final String schema, final String phone) {
        // A null loginType becomes 0, the same default initView uses when the extra is absent.
        final int realLoginType = loginType == null ? 0 : loginType;
        // LoginUtils.checkBeforeEnter decides whether to navigate; this activity starts only if it
        // calls onNavigate.
        LoginUtils.checkBeforeEnter(context, realLoginType, schema, phone, new LoginUtils.NavigationCallback() {
            @Override
            public void onNavigate() {
                Intent intent = new Intent(context, ChooseLoginChannelActivity.class);
                intent.putExtra(LOGIN_TYPE, realLoginType);
                intent.putExtra(SCHEMA, schema);
                intent.putExtra(PHONE, phone);
                context.startActivity(intent);
            }
        });
    }

    private Integer loginType;
    private String schema;
    private String phone;

    /**
     * Each callback does nothing once the activity is finishing, so no dialog or toast is touched
     * on a closing screen.
     */
    private DratetiaShareCallback loginListener = new DratetiaShareCallback() {
        @Override
        public void onCancel() {
            if (!isFinishing()) {
                canSubmit = true;
                dismissLoadingDialog();
            }
        }

        @Override
        public void onError(int code, String message) {
            if (!isFinishing()) {
                canSubmit = true;
                dismissLoadingDialog();
                ToastUtils.showShort(message);
            }
        }

        @Override
        public void onComplete(Bundle values) {
            if (!isFinishing()) {
                // The authorization code arrives under the "code" key of the result bundle.
                String authorizationCode = values.getString("code");
                loginByCode(authorizationCode);
            }
        }
    };

    private void loginByCode(String code) {
        // The callback is registered before the request is made, so the response can reach
        // getSuccess or getFail.
        OauthManager.getInstance().addLoginCallback(this);
        OauthManager.getInstance().requestLogin(driverCode, code, 1);
    }

    private int lastLoginType;

    private void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("");
        }

        // With a default of 0 the field is never null after onCreate, which the switch on it in
        // getSuccess relies on when unboxing.
        loginType = getIntent().getIntExtra(LOGIN_TYPE, 0);
        schema = getIntent().getStringExtra(SCHEMA);
        phone = getIntent().getStringExtra(PHONE);
        // Stored mode 1 marks the first button and mode 2 the second as last used; getUserInfo
        // writes 1 after a successful login.
        lastLoginType = AppPrefs.getInstance().getLoginMode();

        if (lastLoginType == 1) {
            loginSubmitWx.setText("微信登录（上次登录）");
        } else if (lastLoginType == 2) {
            loginSubmitPhone.setText("验证码登录（上次登录）");
        }

        // Both buttons share onClick, which tells them apart by view id.
        loginSubmitWx.setOnClickListener(this);
        loginSubmitPhone.setOnClickListener(this);
    }

    @Override
    protected void doReceive(Intent intent) {
        String action = intent.getAction();
        // This is the action added in registerReceiver and sent by getUserInfo on success.
        if ("receiver_login_success".equals(action)) {
            PermissionResultDispatcher.getInstance(this).dispatch();
            finish();
        }
    }

    @Override
    public void getFail() {
        canSubmit = true;
        ToastUtils.showShort("网络出错");
        dismissLoadingDialog();
    }

    @Override
    public void getSuccess(LoginResponse2 loginResponse) {
        // Without an OAuth token the response code decides the outcome; canSubmit and the loading
        // dialog stay as they are in the code-1 case until getUserInfo finishes.
        if (loginResponse.data == null || TextUtils.isEmpty(loginResponse.data.oauth_token)) {
            if (loginResponse.getCode() == 1 && loginResponse.data != null) {
                getUserInfo(loginResponse.data);
                AppPrefs.getInstance().putLong("csy_to_s", 0L);
                // Only loginType 1 or 2 logs an event; for example new_user == 1 records "新用户",
                // any other value "老用户".
                switch (loginType) {
                    case 2:
                    case 1:
                        EventTracker.onEvent(ChooseLoginChannelActivity.this, "762_user_login",
                                loginResponse.data.new_user == 1 ? "新用户" : "老用户", true);
                        break;
                }
            } else if (loginResponse.getCode() == 4180) {
                // 用户被封号
                canSubmit = true;
                // The ban case re-enables the buttons before showing a dialog whose positive
                // button calls sendComplaintEmail.
                dismissLoadingDialog();
                AlertDialogHelper.builder(this)
                        .setTitle("提示")
                        .setMessage("你的账号被系统封禁，如果有疑问可以通过邮箱申诉(support@mail.example)")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去申诉", (dialog, which) -> sendComplaintEmail(dialog, which))
                        .create()
                        .show();
            } else {
                canSubmit = true;
                dismissLoadingDialog();
                ToastUtils.showShort(loginResponse.getMsg());
            }
            return;
        }

        // A non-empty token is saved with its expiry, then LoginWithCodeActivity opens with
        // argument 1 while this screen stays open.
        canSubmit = true;
        dismissLoadingDialog();
        // 通过授权码成功获取到token，跳转到登录页面
        OauthManager.getInstance().saveOauthToken(loginResponse.data.oauth_token, loginResponse.data.oauth_token_expire);
        startActivity(LoginWithCodeActivity.enter(this, 1));
    }

    /**
     * Uses the access token from the login response; tokens are saved only if this profile request
     * succeeds.
     */
    public void getUserInfo(final LoginResponse2.LoginData data) {
        ApiClient.getUserApi().getUserInfo(data.ac_token)
                .enqueue(new Callback<UserInfoResponse>() {
                    @Override
                    public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                        canSubmit = true;
                        ToastUtils.showShort("网络异常，请稍后重试！");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                        // The dialog is dismissed first so every response outcome clears it.
                        dismissLoadingDialog();
                        // Retrofit gives a null body for unsuccessful HTTP responses, so this case
                        // only re-enables the buttons.
                        if (response.body() == null) {
                            canSubmit = true;
                            return;
                        }
                        if (response.body().getCode() == 1) {
                            UserInfo authorizedUserInfo = response.body().getData();

                            // Tokens, profile and login mode are stored before the success
                            // broadcast below goes out.
                            getUserPref().saveToken(data.ac_token, data.rf_token, data.expire);
                            getUserPref().saveUserInfo(authorizedUserInfo);
                            AppPrefs.getInstance().setLoginMode(1);
                            EventTracker.onEvent(ChooseLoginChannelActivity.this, "762_user_login", "微信登录成功", true);

                            //同步会员
                            VipSubjectStageAgent.getInstance().refresh(null);

                            Intent intent = new Intent("receiver_login_success");
                            intent.putExtra("login_type", loginType);
                            // The schema travels with the broadcast only for loginType 5.
                            if (loginType == 5) {
                                intent.putExtra("schema", schema);
                            }
                            localBroadcastManager.sendBroadcast(intent);

                            //立马同步favor
                            JKApplication.instance().syncFavors();

                            if (authorizedUserInfo != null) { // 持久化记录用户ID
                                AnalyticsAgent.setUserId(JKApplication.instance(), authorizedUserInfo.getUid());
                            }

                            // RESULT_OK reaches a caller that started this screen for a result;
                            // finish then closes it.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            canSubmit = true;
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }
                });
    }

    /**
     * resolveActivity checks for an app that can handle the send intent before it is started, and
     * a toast is shown otherwise.
     */
    private void sendComplaintEmail(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"}); // recipients
        intent.putExtra(Intent.EXTRA_SUBJECT, "申诉");
        intent.setType("message/rfc822");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.showShort("没有找到邮件程序");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the first button locks canSubmit and shows the loading dialog; the other just hands
        // loginType, schema and phone to LoginUtils.loginWithPhone.
        if (R.id.login_submit_wx == v.getId()) {
            if (canSubmit) {
                canSubmit = false;
                showLoadingDialog();
                DratetiaShareClient.getInstance().login(this, 4, loginListener);
                EventTracker.onEvent(this, "762_user_login", "点击微信登录", true);
            }
        } else {
            if (canSubmit) {
                EventTracker.onEvent(this, "762_user_login", "点击验证码登录", true);
                LoginUtils.loginWithPhone(this, loginType, schema, phone);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Going back broadcasts "receiver_login_cancel" with the loginType and clears
        // LoginPendingAction before the screen closes.
        Intent intent = new Intent("receiver_login_cancel");
        intent.putExtra("login_type", loginType);
        localBroadcastManager.sendBroadcast(intent);
        LoginPendingAction.clear();
        super.onBackPressed();
    }

    @Override
    protected boolean needShareResume() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_login_channel);
        // Views are bound before initView, which reads and changes the buttons.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen re-enables the buttons and clears the dialog even if the login
        // listener never reported back.
        canSubmit = true;
        dismissLoadingDialog();
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adding the action lets doReceive see the success broadcast; returning true is the
        // override's result for the base class.
        filter.addAction("receiver_login_success");
        return true;
    }

    /**
     * Both agreement handlers open a fixed page in WebActivity; the unused View parameter gives
     * them the shape of a click handler.
     */
    public void showAgreementPrivacy(View v) {
        WebActivity.enter(this, "https://links.example/url/privacy");
    }

    public void showAgreementUser(View v) {
        //用户协议
        WebActivity.enter(this, "https://links.example/url/user");
    }
}
