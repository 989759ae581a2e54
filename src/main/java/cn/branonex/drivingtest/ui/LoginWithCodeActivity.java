/*
 * Runs a phone-number login screen: the user types a phone number and a code sent by text or voice
 * call, checks two agreement boxes, and submits either a captcha login or, in bind mode, a
 * phone-binding request. Sending a text code starts a countdown whose start time is stored in the
 * user prefs, so a recreated screen resumes the remaining wait. A successful captcha login goes on
 * to getUserInfo, which stores tokens and user info, broadcasts the login and finishes with
 * RESULT_OK. A server code of 15100 on the send or login request opens a CaptchaDialog, and the
 * verified ticket is fed back into the same request. Past phone numbers are kept as one
 * comma-joined string in the common prefs and offered as suggestions while typing.
 */
package cn.branonex.drivingtest.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.video.PhoneRecordAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.api.service.AccountService;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.CaptchaVerifyResult;
import cn.branonex.drivingtest.model.StatusVO;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.CaptchaResponse;
import cn.branonex.drivingtest.model.dratetia.LoginResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.dialog.CaptchaDialog;
import cn.branonex.drivingtest.ui.fragment.presenters.BasePresenter;
import cn.branonex.drivingtest.utils.ChipCardHelper;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.MyCount;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.OauthManager;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.SimpleTextWatcher;

import com.blankj.utilcode.util.ToastUtils;
import com.dratetia.support.network.ApiServiceFactory;

import analytics.sdk.core.AnalyticsAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Handles clicks on its own send, voice and submit views through onClick.
 */
public class LoginWithCodeActivity extends BaseActionBarActivity implements View.OnClickListener {

    private static final String EXTRA_LOGIN_FROM_TYPE = "LoginFromType";
    private static final long COUNTDOWN_INTERVAL_MS = 1000L;
    /**
     * Static, so an interval set by the server in requestCaptcha carries over to later instances
     * in the same process. It drives both new countdowns and the resume check in onCreate, and
     * starts at 60 seconds.
     */
    private static int countdownSeconds = 60;

    /**
     * Static and overwritten by every onCreate from EXTRA_LOGIN_FROM_TYPE. It decides the
     * bind-phone title, whether the oauth token is sent with the login, and the login mode saved
     * after success.
     */
    private static int loginFromType;
    public static final int TYPE_LOGIN_NORMAL = 0;
    public static final int TYPE_LOGIN_VIP = 1;
    public static final int TYPE_LOGIN_GUNGUN = 2;
    public static final int TYPE_LOGIN_B_CLOUD = 3;
    public static final int TYPE_LOGIN_NEW_VIP_PAY = 8;
    public static final int TYPE_LOGIN_VIDEO = 6;
    public static final int TYPE_LOGIN_WEB = 5; //web登录 schema

    // 填充手机常量
    public static final String EXTRA_PHONE = "extra_phone";
    /**
     * True sends submit taps to reqPhoneNumIsValidate and requestBindPhone instead of submitLogin.
     */
    public static final String EXTRA_BIND_PHONE = "bind_phone";
    /**
     * Read into loginType, which picks the event names after login and is sent with the success
     * broadcast; it is separate from loginFromType.
     */
    public static final String EXTRA_LOGIN_TYPE = "login_type";

    EditText phoneInput;
    EditText codeInput;
    TextView sendCodeButton;
    TextView voiceCodeView;
    Button submitButton;

    BasePresenter.WeakReferenceHandler<LoginWithCodeActivity> handler;

    MyCount countDownTimer;

    private RecyclerView phoneRecordList;
    private ImageView topTipsIcon;
    private TextView topTipsText;
    CheckBox privacyCheckBox;
    CheckBox userAgreementCheckBox;
    int loginType = 0;
    boolean bindPhone;
    String extraPhone;
    //登录记录的用户手机号
    private String savedPhones;
    //登录手机号记录 页adapter
    private PhoneRecordAdapter phoneRecordAdapter;

    /**
     * 微信登录返回的token
     */
    private String oauthToken = "";
    /**
     * 微信登录返回的到期时间
     */
    private long oauthTokenExpire = 0L;

    /**
     * Drives the send button text while a countdown runs and restores the button when the
     * countdown ends.
     */
    private final MyCount.TickListener countDownListener = new MyCount.TickListener() {

        @Override
        public void onFinish2() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新获取");
            sendCodeButton.setTextColor(getResources().getColor(R.color.orange));
            // Clearing the stored start time keeps onCreate from resuming a finished countdown.
            // With 0, the elapsed time equals the whole clock value, far above any wait.
            getUserPref().putLong("tag_getmsg_start_time", 0L);
        }

        @Override
        public void onTick2(long minute, long second) {
            // Shows the total seconds left, so 1 minute 5 seconds gives "65s".
            sendCodeButton.setText(String.format("%ss", minute * 60 + second));
            // For a 60-second wait the seconds part first reaches 55 five seconds in. That reveals
            // the voice-code link if the handler's 3-second message has not done so already.
            if (second <= 55 && voiceCodeView.getVisibility() == View.INVISIBLE) {
                voiceCodeView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Updated only through checkedChangeListener and written to the session prefs by
     * checkAgreements; both start true.
     */
    boolean conceallAgreementChecked = true;
    boolean registerAgreementChecked = true;
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, checked) -> onAgreementChecked(compoundButton, checked);

    /**
     * Writes the history read in onCreate plus the new number, so history "111,222" and phone 333
     * store "111,222,333". savedPhones is not updated here, so each call on one screen writes that
     * same old history plus its own number. A number already in the history is appended again.
     */
    private void saveLoginPhone(String phone) {

        if (!TextUtils.isEmpty(savedPhones)) {
            getCommonPref().putString("login_phone_userfull", savedPhones + "," + phone);
        } else {
            getCommonPref().putString("login_phone_userfull", phone);
        }

    }

    private void resetAgreementChecks() {
        // Detach the listener so unchecking does not change the stored choices
        privacyCheckBox.setOnCheckedChangeListener(null);
        userAgreementCheckBox.setOnCheckedChangeListener(null);
        // Both boxes start unchecked each time the screen resumes, so agreement must be given
        // again after leaving, for example to read an agreement page.
        privacyCheckBox.setChecked(false);
        userAgreementCheckBox.setChecked(false);
        privacyCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        userAgreementCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * An identity comparison against the two fields decides which stored flag a toggle changes;
     * any other button is ignored.
     */
    private void onAgreementChecked(CompoundButton compoundButton, boolean checked) {
        if (compoundButton == privacyCheckBox) {
            conceallAgreementChecked = checked;
        } else if (compoundButton == userAgreementCheckBox) {
            registerAgreementChecked = checked;
        }
    }

    /**
     * Called by the history adapter with the tapped number.
     */
    private void fillPhone(String phone) {
        // Setting the text fires the text watcher, which clears the suggestions for a full
        // 11-character number.
        phoneInput.setText(phone);
        // Move the cursor to the end
        phoneInput.setSelection(phone.length());
    }

    /**
     * Second step of bind mode, reached only from reqPhoneNumIsValidate after the number is
     * confirmed bindable. The loading dialog opened there is closed in both callbacks here.
     */
    private void requestBindPhone(final String phone, String code) {
        ApiClient.getUserApi().bindPhone(phone, code).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                ToastUtils2.show(getString(R.string.network_error));
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        // On code 1 the phone is written into the locally stored user info before
                        // the screen closes; no activity result is set.
                        UserInfo userInfo = AppPrefs.userPref().getUserInfo();
                        userInfo.setPhone(phone);
                        AppPrefs.userPref().saveUserInfo(userInfo);
                        finish();
                    } else {
                        ToastUtils2.show(response.body().getMsg());
                    }
                }
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Stores the start time first so onCreate can compute what is left if the screen is recreated.
     * It then builds a timer of countdownSeconds with one-second ticks, and greys out and disables
     * the send button until onFinish2.
     */
    private void startCountDown() {
        getUserPref().putLong("tag_getmsg_start_time", System.currentTimeMillis());
        countDownTimer = new MyCount(TimeUnit.SECONDS.toMillis(countdownSeconds), COUNTDOWN_INTERVAL_MS);
        countDownTimer.setFinishListener(countDownListener);
        countDownTimer.start();
        sendCodeButton.setTextColor(getResources().getColor(R.color.font_gray));
        sendCodeButton.setEnabled(false);
    }

    /**
     * Message 1 is posted three seconds after a send tap and reveals the voice-code link.
     */
    BasePresenter.WeakReferenceHandler.MessageListener handleMessage = msg -> {
        if (msg.what == 1) {
            voiceCodeView.setVisibility(View.VISIBLE);
        }
    };

    private void initHandler() {
        // The handler holds the activity weakly and is released in onDestroy.
        handler = new BasePresenter.WeakReferenceHandler<>(this);
        handler.setMessageListener(handleMessage);
    }

    private void clearPending() {
    }

    private void showToast(String msg) {
        ToastUtils2.show(msg);
    }


    /**
     * Validates in a fixed order (phone, code, network, agreements) and stops at the first failure
     * with a toast. captchaResult is null on a plain tap and holds the ticket after a
     * CaptchaDialog retry.
     */
    void submitLogin(CaptchaVerifyResult captchaResult) {
        String phone = phoneInput.getText().toString();
        if (!checkPhone(phone)) {
            return;
        }

        String code = codeInput.getText().toString();
        if (!validateCode(code)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToasty("无网络链接");
            return;
        }
        if (!checkAgreements()) return;

        // The loading dialog is shown only after every check passes, so an early return never
        // leaves it open.
        showLoadingDialog();

        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("captcha", code);
        params.put("login_type", "captcha");
        params.put("gd_citycode", AppPrefs.locationPref().getCityCode());

        // Ticket fields are sent only on the retry after captcha verification.
        if (captchaResult != null) {
            params.put("tc_ticket", captchaResult.ticket);
            params.put("scenario", captchaResult.scenario);
            params.put("tc_randstr", captchaResult.randstr);
        }

        // 微信登录绑定手机号的时候需要传递以下参数
        if (loginFromType == TYPE_LOGIN_VIP) {
            // A null token is sent as an empty string; the expiry goes as a long.
            params.put("oauth_token", oauthToken == null ? "" : oauthToken);
            params.put("oauth_token_expire", oauthTokenExpire);
        }

        ApiServiceFactory.create(AccountService.class).loginByCaptcha(params).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, Throwable t) {
                dismissLoadingDialog();
                // When onResponse forwards a non-2xx reply, t is null and the generic network
                // error text is shown.
                ToastUtils2.show(t != null ? t.getMessage() : getString(R.string.network_error));
            }

            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                dismissLoadingDialog();
                if (response.isSuccessful()) {
                    LoginResponse data = response.body();
                    // A null body throws inside this try, and the catch only closes the dialog, so
                    // the user gets no message.
                    try {
                        if (data.getCode() == 1) {
                            // getUserInfo completes the login; the screen stays open unless that
                            // request succeeds.
                            getUserInfo(data);
                            AppPrefs.sessionPref().putLong("csy_to_s", 0L);

                            // Uses loginType from EXTRA_LOGIN_TYPE, not loginFromType. The event
                            // label tells new users apart from returning ones.
                            if (loginType == TYPE_LOGIN_GUNGUN || loginType == TYPE_LOGIN_VIP) {
                                boolean newUser = data.getData() != null && data.getData().isNewUser();
                                EventTracker.onEvent(JKApplication.instance()
                                        , loginType == TYPE_LOGIN_GUNGUN ? "530_gungun_login" : "520_vip_login"
                                        , newUser ? "注册" : "登录");
                            }

                        } else if (data.getCode() == 4180) {
                            // Code 4180 marks a banned account. A dialog offers to compose an
                            // appeal email and shows a toast if no mail app can take the send
                            // intent.
                            dismissLoadingDialog();
                            com.dratetia.libraries.clui.dialog.AlertDialogHelper.builder(LoginWithCodeActivity.this)
                                    .setTitle("提示")
                                    .setMessage("你的账号被系统封禁，如果有疑问可以通过邮箱申诉(support@mail.example)")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("去申诉", (dialog, which) -> {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                                        intent.putExtra(Intent.EXTRA_SUBJECT, "申诉");
                                        intent.setType("message/rfc822");
                                        // resolveActivity returns null when no installed app
                                        // handles the intent; startActivity would otherwise throw.
                                        if (intent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(intent);
                                        } else {
                                            ToastUtils2.show("没有找到邮件程序");
                                        }
                                    }).create().show();
                        } else if (data.getCode() == 15100) {
                            // Code 15100 asks for a captcha, and the dialog is shown with the
                            // server's appid and scenario. A verification whose ret is not 2
                            // re-runs submitLogin with the ticket, carrying the appid and scenario
                            // from this response.
                            dismissLoadingDialog();
                            CaptchaDialog captchaDialog = new CaptchaDialog(LoginWithCodeActivity.this);
                            captchaDialog.setOnVerifyListener(json -> {
                                CaptchaVerifyResult result = com.dratetia.support.network.JsonHelper.getGson().fromJson(json, CaptchaVerifyResult.class);
                                if (result != null) {
                                    // A ret of 2 counts as a failed verification; JSON that parses
                                    // to null is ignored without a message.
                                    if (result.ret != 2) {
                                        result.appId = data.getData().getAppid();
                                        result.scenario = data.getData().getScenario();
                                        submitLogin(result);
                                    } else {
                                        showToast("验证失败");
                                    }
                                }
                            }, data.getData().getScenario());
                            captchaDialog.showCaptcha(data.getData().getAppid());
                        } else {
                            dismissLoadingDialog();
                            showToast(data.getMsg());
                        }
                    } catch (Throwable e) {
                        dismissLoadingDialog();
                    }
                    // Runs for any 2xx reply whatever its code, marking the client info as needing
                    // a new sync.
                    getUserPref().putBoolean("prefs_client_info_synced", false);
                } else {
                    // Non-2xx replies reuse onFailure with a null throwable.
                    onFailure(call, null);
                }
            }
        });
    }

    /**
     * Accepts any non-empty 11-character string; digits are not checked. Passing input is saved to
     * the login history as a side effect, even if a later check fails.
     */
    boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return false;
        } else if (phone.length() != 11) {
            showToast("手机号码格式不对");
            return false;
        }
        saveLoginPhone(phone);

        return true;
    }

    boolean validateCode(String code) {
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Sends a text code when isVoice is false and a voice call when true (flag 1). Unlike
     * submitLogin, the phone is trimmed and no network or agreement check runs. Empty ticket
     * fields are sent unless captchaResult comes from a CaptchaDialog retry.
     */
    void requestCaptcha(final boolean isVoice, CaptchaVerifyResult captchaResult) {
        String scenario = "";
        String ticket = "";

        String phone = phoneInput.getText().toString().trim();

        if (!checkPhone(phone)) {
            return;
        }

        String randstr = "";
        if (captchaResult != null) {
            ticket = captchaResult.ticket;
            scenario = captchaResult.scenario;
            randstr = captchaResult.randstr;
        }

        ApiServiceFactory.create(AccountService.class).sendCaptcha(phone, isVoice ? 1 : 0, "captcha", ticket, scenario, randstr).enqueue(new Callback<CaptchaResponse>() {
            @Override
            public void onFailure(Call<CaptchaResponse> call, Throwable t) {
                ToastUtils2.show(getString(R.string.network_error));
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(@NonNull Call<CaptchaResponse> call, @NonNull Response<CaptchaResponse> response) {
                // Skips all UI work once the activity is gone.
                if (isActivityDead()) {
                    return;
                }
                dismissLoadingDialog();

                if (response.isSuccessful()) {
                    CaptchaResponse data = response.body();
                    try {
                        if (data.getCode() == 1) {
                            if (isVoice) {
                                showToast("发送成功,请注意接听来电");
                            } else {
                                showToast("验证码已发送");
                            }
                            // Only text codes start the countdown. A server interval above 0 first
                            // replaces countdownSeconds, so 90 gives a 90-second wait here and in
                            // later resume checks.
                            if (!isVoice) {
                                if (data.getData() != null && data.getData().getGet_captcha_interval() > 0) {
                                    countdownSeconds = data.getData().getGet_captcha_interval();
                                }
                                startCountDown();
                            }
                        } else if (data.getCode() == 15100) {
                            // Same captcha loop as in submitLogin, but it re-runs requestCaptcha
                            // with the same isVoice.
                            CaptchaDialog captchaDialog = new CaptchaDialog(LoginWithCodeActivity.this);
                            captchaDialog.setOnVerifyListener(json -> {
                                CaptchaVerifyResult verifyResult = com.dratetia.support.network.JsonHelper.getGson().fromJson(json, CaptchaVerifyResult.class);
                                if (verifyResult != null) {
                                    if (verifyResult.ret != 2) {
                                        verifyResult.appId = data.getData().getAppid();
                                        verifyResult.scenario = data.getData().getScenario();
                                        requestCaptcha(isVoice, verifyResult);
                                    } else {
                                        showToast("验证失败");
                                    }
                                }
                            }, data.getData().getScenario());
                            captchaDialog.showCaptcha(data.getData().getAppid());
                        } else {
                            // Other codes show the server message only when it is non-empty.
                            // Exceptions, such as from a null body, are swallowed without
                            // feedback.
                            String msg = data.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                showToast(msg);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    onFailure(call, null);
                }

            }
        });
        // The dialog is shown after the request is queued, and the callbacks above dismiss it.
        showLoadingDialog();

    }

    /**
     * Builds an intent without starting it. It carries fromType for onCreate to read into
     * loginFromType; the caller must add other extras such as EXTRA_PHONE.
     */
    public static Intent enter(Context context,int fromType){
        Intent intent = new Intent(context,LoginWithCodeActivity.class);
        intent.putExtra(EXTRA_LOGIN_FROM_TYPE,fromType);
        return intent;
    }


    /**
     * Fetches the profile with the new access token. Tokens and profile are stored only when this
     * reply has code 1, so a failure here leaves nothing saved and the screen open.
     */
    public void getUserInfo(final LoginResponse data) {
        LoginResponse.LoginData loginData = data.getData();
        ApiClient.getUserApi().getUserInfo(loginData.getAc_token()).enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                ToastUtils.showShort("网络异常，请稍后重试！");
                LoginWithCodeActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                LoginWithCodeActivity.this.dismissLoadingDialog();
                if (response.body() == null) {
                    return;
                }
                if (response.body().getCode() == 1) {
                    UserInfo userInfo = response.body().getData();
                    LoginWithCodeActivity.this.getUserPref().saveToken(loginData.getAc_token(), loginData.getRf_token(), loginData.getExpire());
                    LoginWithCodeActivity.this.getUserPref().saveUserInfo(userInfo);
                    // Login mode 1 when opened with TYPE_LOGIN_VIP, otherwise 2.
                    if (loginFromType == TYPE_LOGIN_VIP) {
                        AppPrefs.sessionPref().setLoginMode(1);
                        EventTracker.trackEvent(LoginWithCodeActivity.this, "762_user_login", "微信登录成功", true);
                    } else {
                        AppPrefs.sessionPref().setLoginMode(2);
                        EventTracker.trackEvent(LoginWithCodeActivity.this, "762_user_login", "验证码登录成功", true);
                    }
                    VipSubjectStageAgent.getInstance().refresh(null);
                    syncSystemStatus();
                    // A local broadcast announces the login with loginType, adding the schema
                    // extra when loginType is TYPE_LOGIN_WEB; a second action is sent through
                    // ChipCardHelper.
                    final Intent intent = new Intent("receiver_login_success");
                    intent.putExtra("login_type", loginType);
                    if (loginType == TYPE_LOGIN_WEB) {
                        intent.putExtra("schema", getStringFromBundle("schema"));
                    }
                    localBroadcastManager.sendBroadcast(intent);
                    final Intent chipIntent = new Intent("chip_receiver_login_success");
                    ChipCardHelper.Companion.getInstance().sendBroadcast(chipIntent);
                    JKApplication.instance().syncFavors();
                    if (userInfo != null) {
                        AnalyticsAgent.setUserId(JKApplication.instance(), userInfo.getUid());
                    }
                    // RESULT_OK tells a caller that started this screen for a result that login
                    // completed.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Submit goes to the bind check when EXTRA_BIND_PHONE was true, otherwise to the captcha
        // login without a ticket. Voice taps reuse requestCaptcha, which starts no countdown for
        // them.
        switch (v.getId()) {
            case R.id.login_send:
                clearPending();
                requestCaptcha(false, null);
                // Posted even when requestCaptcha returned early on a bad number, so the voice
                // link still appears after three seconds.
                handler.sendEmptyMessageDelayed(1, TimeUnit.SECONDS.toMillis(3));
                break;
            case R.id.login_submit:
                clearPending();
                if (bindPhone) {
                    reqPhoneNumIsValidate();
                } else {
                    submitLogin(null);
                }
                break;
            case R.id.login_voice:
                clearPending();
                requestCaptcha(true, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected int homeAsUpIndicator() {
        return R.drawable.nav_icon_back_white;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_code);

        // Extras are read before the views are set up, so the title and button texts below can
        // depend on them.
        extraPhone = getIntent().getStringExtra(EXTRA_PHONE);
        bindPhone = getIntent().getBooleanExtra(EXTRA_BIND_PHONE, false);
        loginType = getIntent().getIntExtra(EXTRA_LOGIN_TYPE, TYPE_LOGIN_NORMAL);

        this.setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Overwrites the static field for every instance; defaults to TYPE_LOGIN_NORMAL.
        loginFromType = getIntent().getIntExtra(EXTRA_LOGIN_FROM_TYPE, TYPE_LOGIN_NORMAL);

        findViewById(R.id.abs_toolbar_container).setBackgroundColor(getResources().getColor(R.color.transparent));
        getToolbar().setNavigationIcon(R.drawable.nav_icon_back);

        phoneInput = findViewById(R.id.login_phone);
        codeInput = findViewById(R.id.login_code);
        sendCodeButton = findViewById(R.id.login_send);
        voiceCodeView = findViewById(R.id.login_voice);
        privacyCheckBox = findViewById(R.id.checkbox_privacy);
        userAgreementCheckBox = findViewById(R.id.checkbox_user);
        submitButton = findViewById(R.id.login_submit);
        phoneRecordList = findViewById(R.id.login_phone_list);
        topTipsIcon = findViewById(R.id.login_top_tips_icon);
        topTipsText = findViewById(R.id.login_top_tips_text);


        sendCodeButton.setOnClickListener(this);
        voiceCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // 微信登录场景
        if (loginFromType == TYPE_LOGIN_VIP) {
            // TYPE_LOGIN_VIP turns the screen into a bind-phone step and takes the oauth token
            // from OauthManager for submitLogin to send.
            setTitle("绑定手机号");
            submitButton.setText("提交");
            topTipsText.setVisibility(View.VISIBLE);
            oauthToken = OauthManager.getInstance().token;
            oauthTokenExpire = OauthManager.getInstance().tokenExpire;
        } else {
            topTipsIcon.setVisibility(View.VISIBLE);
            setTitle(bindPhone ? "验证手机号码" : "验证码登录");
            submitButton.setText(bindPhone ? R.string.ok : R.string.login);
        }

        //填充之前登录过的手机号列表记录
        savedPhones = getCommonPref().getString("login_phone_userfull", "");
        if (!TextUtils.isEmpty(savedPhones)) {
            // Numbers are stored oldest first; reversing puts the newest first, and at most three
            // are kept. For example, "a,b,c,d" becomes d, c, b, and d is prefilled.
            List<String> phoneHistory = Arrays.asList(savedPhones.split(","));
            Collections.reverse(phoneHistory);
            if (phoneHistory.size() > 3) {
                phoneHistory = phoneHistory.subList(0, 3);//最多取3个
            }
            phoneInput.setText(phoneHistory.get(0));
            phoneInput.setSelection(phoneHistory.get(0).length());
            phoneRecordAdapter = new PhoneRecordAdapter(this, null);
            phoneRecordList.setLayoutManager(new LinearLayoutManager(this));
            phoneRecordList.setAdapter(phoneRecordAdapter);
            phoneRecordAdapter.setOnItemClickListener(this::fillPhone);
            // 设置搜索文本监听
            List<String> finalPhoneHistory = phoneHistory;
            // Suggestions clear on empty input or a full 11 characters. Otherwise each kept number
            // containing the typed text is offered, so typing 138 lists every kept number that
            // includes 138.
            phoneInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onInputChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s) || s.length() == 11) {
                        phoneRecordAdapter.setData(null);
                    } else {
                        //填充匹配的手机号码
                        List<String> newPhoneHistoryList = new ArrayList<>();
                        String mobile = s.toString();
                        for (int i = 0; i < finalPhoneHistory.size(); i++) {
                            String phoneHistory = finalPhoneHistory.get(i);
                            if (phoneHistory.contains(mobile)) {
                                newPhoneHistoryList.add(phoneHistory);
                            }
                        }
                        phoneRecordAdapter.setData(newPhoneHistoryList);
                    }
                }
            });
        }


        // 控制发送按钮的禁用与启用
        long startTime = getUserPref().getLong("tag_getmsg_start_time", 0L);
        // Resumes an unfinished wait. A start 20 s ago with a 60 s interval starts a 40000 ms
        // timer; a start time of 0 makes the elapsed value the full clock, so nothing starts.
        long elapsed = System.currentTimeMillis() - startTime;
        long countdownMillis = TimeUnit.SECONDS.toMillis(countdownSeconds);
        if (elapsed < countdownMillis) {
            countDownTimer = new MyCount(countdownMillis - elapsed, COUNTDOWN_INTERVAL_MS);
            countDownTimer.setFinishListener(countDownListener);
            countDownTimer.start();
            sendCodeButton.setTextColor(getResources().getColor(R.color.font_gray));
            sendCodeButton.setEnabled(false);
        }

        // Runs after the history prefill, so a phone passed in the extra wins over the most recent
        // saved number.
        if (!TextUtils.isEmpty(extraPhone)) {
            try {
                phoneInput.setText(extraPhone);
                phoneInput.setSelection(extraPhone.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The handler is created last; onClick posts to it and onDestroy releases it.
        initHandler();

    }

    @Override
    protected void onDestroy() {
        handler.release();
        // Only the timer stops. The stored start time stays, so reopening the screen resumes the
        // remaining wait.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first.
        resetAgreementChecks();
    }

    /**
     * Fetches the user's status and stores it as JSON under user_system_status. A failed or empty
     * reply leaves the stored value as it was.
     */
    private void syncSystemStatus() {
        ApiClient.getInstance().getUserStatus().enqueue(new Callback<ApiResponse<StatusVO>>() {
            @Override
            public void onResponse(@Nullable Call<ApiResponse<StatusVO>> call, @Nullable Response<ApiResponse<StatusVO>> response) {
                if (response.body() == null || response.body() == null || response.body().getData() == null) {
                    return;
                }
                StatusVO statusVO = response.body().getData();
                AppPrefs.userPref().putString("user_system_status", cn.branonex.baojia.utils.GsonHolder.getGson().toJson(statusVO));
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<StatusVO>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Bind-mode submit. Code 1 means the phone can be bound and goes on to requestBindPhone.
     * Code 14 means it is already registered. The submit button is disabled until this check
     * answers.
     */
    public void reqPhoneNumIsValidate() {

        String phone = phoneInput.getText().toString();
        if (!checkPhone(phone)) {
            return;
        }

        String code = codeInput.getText().toString();
        if (!validateCode(code)) {
            return;
        }

        if (!checkAgreements()) return;
        showLoadingDialog();
        submitButton.setEnabled(false);
        ApiClient.getUserApi().checkPhoneRegistered(phone).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                ToastUtils2.show(getString(R.string.network_error));
                submitButton.setEnabled(true);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Re-enabled on any reply so the user can try again.
                submitButton.setEnabled(true);
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        // The loading dialog stays open here and is closed by
                        // requestBindPhone's callbacks.
                        requestBindPhone(phone, code);
                    } else if (response.body().getCode() == 14) {
                        // Code 14 ends bind mode here for a number that is already registered.
                        ToastUtils2.show("该手机号已注册");
                        dismissLoadingDialog();
                    } else {
                        ToastUtils2.show(response.body().getMsg());
                        dismissLoadingDialog();
                    }
                }
            }
        });

    }


    /**
     * Takes a View so it matches a click-handler signature; opens the privacy policy page in
     * WebActivity.
     */
    public void showAgreementPrivacy(View view) {
        WebActivity.enter(this, "https://agreement.example/url/TcLFRmNL");
    }

    /**
     * Same as showAgreementPrivacy, for the user registration agreement page.
     */
    public void showAgreementUser(View view) {
        WebActivity.enter(this, "https://agreement.example/url/3hNFyaFy");
    }

    /**
     * Each box is checked separately so the toast names what is missing. On success, the two flags
     * kept by onAgreementChecked are stored in the session prefs.
     */
    boolean checkAgreements() {
        if (!this.privacyCheckBox.isChecked() && !this.userAgreementCheckBox.isChecked()) {
            ToastUtils2.show("请先同意隐私政策和用户协议");
            return false;
        }

        if (!this.privacyCheckBox.isChecked()) {
            ToastUtils2.show("请先同意隐私政策");
            return false;
        }

        if (!this.userAgreementCheckBox.isChecked()) {
            ToastUtils2.show("请先同意用户注册协议");
            return false;
        }

        // 保存选择结果
        AppPrefs.sessionPref().putBoolean("login_check_conceal_agreement", this.conceallAgreementChecked);
        AppPrefs.sessionPref().putBoolean("login_check_user_register_agreement", this.registerAgreementChecked);
        return true;
    }
}
