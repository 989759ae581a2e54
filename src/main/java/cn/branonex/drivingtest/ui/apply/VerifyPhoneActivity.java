/*
 * Verifies a phone number by text or voice code in one of two modes, chosen by an intent extra. In
 * login mode, codes are requested through AccountService with the current captcha values, and
 * SendCaptchaCallback handles the reply. Submitting then logs in, fetches user info, stores the
 * tokens, broadcasts success and finishes. In the other mode, codes go through ApiClient, and
 * submitting checks the code, records the phone as checked and finishes with RESULT_OK. A MyCount
 * countdown keeps the send button disabled between text sends and reveals the voice option. A
 * 15001 reply to either login call shows a captcha, and passing it runs that call again.
 */
package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.api.service.AccountService;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.dratetia.LoginResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.CaptchaManager;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.MyCount;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.dialog.VoiceCodeDialog;

import com.dratetia.libraries.clui.dialog.DialogFactory;
import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class VerifyPhoneActivity extends BaseActionBarActivity {

    /**
     * Intent extra keys, written by enter and read in onCreate.
     */
    static final String EXTRA_PHONE = "extra_phone";
    static final String EXTRA_IS_LOGIN = "extra_is_login";

    @Bind(R.id.apply_verify_code)
    EditText codeView;
    @Bind(R.id.apply_verify_desc)
    TextView descView;
    @Bind(R.id.apply_verify_send)
    TextView sendView;
    @Bind(R.id.apply_verify_voice)
    TextView voiceView;
    @Bind(R.id.apply_verify_submit)
    Button submitView;


    /**
     * Replaced on every successful text send and cancelled in onDestroy.
     */
    MyCount countDown;
    /**
     * Tick period in milliseconds, used by both places that build a countdown.
     */
    long countDownInterval = 1000;
    /**
     * Shared by the login-mode and other-mode countdowns.
     */
    MyCount.TickListener countDownListener = new MyCount.TickListener() {
        @Override
        public void onFinish2() {
            sendView.setEnabled(true);
            sendView.setText("重新获取");
            // On finish, the timestamp stored under this key is reset to 0 as the send button
            // comes back.
            getUserPref().putLong("tag_getmsg_start_time", 0L);
        }

        @Override
        public void onTick2(long min, long sec) {
            // Shows the total seconds left. For example, min 1 and sec 5 displays "65s".
            sendView.setText(String.format("%ss", min * 60 + sec));
            // Only the seconds part is compared, not the total. Once it is 55 or lower, the hidden
            // voice option appears and stays visible.
            if (sec <= 55 && voiceView.getVisibility() == View.INVISIBLE) {
                voiceView.setVisibility(View.VISIBLE);
            }
        }
    };
    boolean isLogin;
    String phone;
    /**
     * Created in onCreate before the first send, because sendCaptcha reads its values.
     */
    CaptchaManager captchaManager = null;
    VoiceCodeDialog voiceDialog;

    /**
     * Requests a login-mode code using the captchaManager values as they are at that moment, with
     * the voice flag sent as 1 or 0.
     */
    private void sendCaptcha(boolean voiceCaptcha, String phone) {
        ApiServiceFactory.create(AccountService.class)
                .requestCaptcha(phone, captchaManager.getVerifyCode(), captchaManager.getImageCode(),
                        captchaManager.getApiTicket(), voiceCaptcha ? 1 : 0)
                .enqueue(new SendCaptchaCallback(VerifyPhoneActivity.this, voiceCaptcha));
    }

    /**
     * Runs before every send, from onCreate and from onSendClick.
     */
    private void resetCaptcha() {
        captchaManager.reset();
    }

    /**
     * Countdown length in seconds for login-mode sends. A positive server interval overwrites it,
     * and being static, it carries over to later instances in the process.
     */
    static int captchaInterval = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        // Must come before sendVerifyCode below, because the login path reads captchaManager.
        captchaManager = new CaptchaManager(this);
        // Binding has to happen before voiceView is used on the next lines.
        ButterKnife.bind(this);

        isLogin = getIntent().getBooleanExtra(EXTRA_IS_LOGIN, false);
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        // The voice option stays hidden until the countdown ticks reveal it.
        voiceView.setVisibility(View.INVISIBLE);
        resetCaptcha();
        // A text code is requested as soon as the screen opens.
        sendVerifyCode(false);
    }

    public static void enter(Context context, String phone, boolean isLogin) {
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        intent.putExtra(EXTRA_IS_LOGIN, isLogin);
        intent.putExtra(EXTRA_PHONE, phone);
        context.startActivity(intent);
    }

    @OnClick({R.id.apply_verify_send, R.id.apply_verify_voice})
    public void onSendClick(View view) {
        resetCaptcha();
        // The voice button's id makes this a voice send; the send button's id makes it a text
        // send.
        sendVerifyCode(view.getId() == R.id.apply_verify_voice);
    }

    /**
     * Rejects only empty input; any non-empty code is passed to the server.
     */
    boolean checkCode(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.show("请输入验证码");
            return false;
        }
        return true;
    }

    @OnClick(R.id.apply_verify_submit)
    public void onSubmitClick() {
        if (!isLogin) {
            reqPhoneNumIsValidate();
        } else {
            submitLogin();
        }
    }

    void submitLogin() {
        final String phone = this.phone;
        final String code = codeView.getText().toString();
        if (!checkCode(code)) {
            return;
        }
        showLoadingDialog();
        // Captcha fields are added only when non-null. A login that has not yet met a captcha
        // sends only phone, captcha and city code.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("captcha", code);
        params.put("gd_citycode", AppPrefs.cityPrefs().getCityCode());
        if (captchaManager.getVerifyCode() != null) {
            params.put("verify_code", captchaManager.getVerifyCode());
        }
        if (captchaManager.getImageCode() != null) {
            params.put("image_code", captchaManager.getImageCode());
        }
        if (captchaManager.getApiTicket() != null) {
            params.put("api_ticket", captchaManager.getApiTicket());
        }
        // The loading dialog shown above is dismissed on every path except code 1, where
        // getUserInfo dismisses it later.
        ApiServiceFactory.create(AccountService.class).loginByCaptcha(params).enqueue(new Callback<LoginResponse>() {

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                ToastUtils2.show(getString(R.string.network_error));
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    try {
                        if (loginResponse.getCode() == 1) {

                            getUserInfo(loginResponse);
                            // On success, the stored value under this key is reset to 0 while user
                            // info is still loading.
                            AppPrefs.defaultPrefs().putLong("csy_to_s", 0L);
                        } else if (loginResponse.getCode() == 4180) {

                            // Code 4180 means the account is banned, and the dialog offers to send
                            // an appeal by email.
                            dismissLoadingDialog();
                            DialogFactory.newAlertBuilder(VerifyPhoneActivity.this)
                                    .setTitle("提示")
                                    .setMessage("你的账号被系统封禁，如果有疑问可以通过邮箱申诉(support@app.example)")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("去申诉", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            String[] tos = {"support@app.example"};
                                            intent.putExtra(Intent.EXTRA_EMAIL, tos);
                                            intent.putExtra(Intent.EXTRA_SUBJECT, "申诉");
                                            // The message/rfc822 type targets email apps.
                                            // resolveActivity checks that one exists, because
                                            // starting an intent nobody handles would throw.
                                            intent.setType("message/rfc822");
                                            if (intent.resolveActivity(getPackageManager()) != null) {
                                                startActivity(intent);
                                            } else {
                                                ToastUtils2.show("没有找到邮件程序");
                                            }
                                        }
                                    })
                                    .create()
                                    .show();
                        } else if (loginResponse.getCode() == 15001) {
                            // Server asks for a captcha check before the login can go on
                            dismissLoadingDialog();
                            // Login replies use different data accessors from SendCaptchaCallback,
                            // namely getCaptchaUrl and getApiTicket.
                            captchaManager.setCaptchaUrl(loginResponse.getData().getCaptchaUrl());
                            captchaManager.setApiTicket(loginResponse.getData().getApiTicket());
                            String msg = loginResponse.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils2.show(msg);
                            }
                            captchaManager.setCaptchaCallback(new CaptchaManager.CaptchaCallback() {
                                @Override
                                public void onCaptchaPassed() {
                                    // Submits the login again, re-reading the code field and now
                                    // sending the captcha values just set.
                                    submitLogin();
                                    captchaManager.dismiss();
                                }
                            });
                            captchaManager.show();
                        } else {
                            dismissLoadingDialog();
                            ToastUtils2.show(loginResponse.getMsg());
                        }
                    } catch (Throwable e) {
                        // Any throw inside, such as from a null body, only hides the loading
                        // dialog, with no message.
                        dismissLoadingDialog();
                    }
                    // Runs for every successful HTTP response, whatever the reply code.
                    getUserPref().putBoolean("prefs_client_info_synced", false);
                } else {
                    // An HTTP error status is treated as a network failure.
                    onFailure(call, null);
                }
            }
        });
    }

    /**
     * In login mode, this hands off to sendCaptcha and SendCaptchaCallback. Otherwise it uses
     * ApiClient with the voice flag as the string "1" or "0".
     */
    void sendVerifyCode(final boolean voiceCaptcha) {
        final String phone = this.phone;
        if (isLogin) {
            sendCaptcha(voiceCaptcha, phone);
        } else {
            ApiClient.getInstance().sendVerifyCode(phone, voiceCaptcha ? "1" : "0")
                    .enqueue(new Callback<ApiResponse<Object>>() {
                        @Override
                        public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                            ToastUtils2.show(getString(R.string.network_error));
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                            dismissLoadingDialog();
                            // The event is logged for every response, whether or not the code was
                            // sent.
                            EventTracker.onEvent(getApplicationContext(), "714_library_enroll", "手机号验证", true);
                            // A null body is ignored silently. A code other than 1 shows the
                            // server message.
                            if (response.body() == null || response.body().getCode() != 1) {
                                if (response.body() != null) {
                                    ToastUtils2.show(response.body().getMsg());
                                }
                            } else {
                                descView.setText("验证码已发送至 " + VerifyPhoneActivity.this.phone);
                                if (voiceCaptcha) {
                                    if (voiceDialog == null) {
                                        voiceDialog = new VoiceCodeDialog(VerifyPhoneActivity.this);
                                    }
                                    voiceDialog.show();
                                } else {
                                    // This mode always counts down 60 000 ms, unlike login mode,
                                    // which uses captchaInterval.
                                    countDown = new MyCount(60000, countDownInterval);
                                    countDown.setFinishListener(countDownListener);
                                    countDown.start();
                                    sendView.setEnabled(false);
                                }
                            }
                        }
                    });
        }
        // Shown after enqueueing. Retrofit delivers callbacks later on the Android main thread, so
        // this runs before any dismiss.
        showLoadingDialog();
    }

    void getUserInfo(LoginResponse loginResponse) {
        // The login tokens are saved only after the user info request succeeds, so a failure here
        // leaves nothing stored.
        final LoginResponse.LoginData data = loginResponse.getData();
        ApiClient.getUserApi().getUserInfo(data.getAc_token())
                .enqueue(new Callback<UserInfoResponse>() {

                    @Override
                    public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                        dismissLoadingDialog();
                        ToastUtils2.show("网络异常，请稍后重试！");
                    }

                    @Override
                    public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                        if (response.body() != null) {
                            if (response.body().getCode() == 1) {
                                final UserInfo uInfo = response.body().getData();
                                if (uInfo != null) {
                                    // Store a missing phone as an empty string
                                    if (TextUtils.isEmpty(uInfo.getPhone())) {
                                        uInfo.setPhone("");
                                    }
                                }
                                // Tokens and user info are saved before the broadcasts, so their
                                // receivers run after the save.
                                getUserPref().saveToken(data.getAc_token(), data.getRf_token(), data.getExpire());
                                getUserPref().saveUserInfo(uInfo);
                                // Two broadcasts go out: one through a fresh
                                // LocalBroadcastManager, the other through the inherited
                                // localBroadcastManager field.
                                LocalBroadcastManager.getInstance(VerifyPhoneActivity.this)
                                        .sendBroadcast(new Intent("receiver_finish_activity"));
                                localBroadcastManager.sendBroadcast(new Intent("receiver_login_success"));
                                JKApplication.instance().syncFavors();
                                // When uInfo is null, saveUserInfo still receives null, but no
                                // user id is set.
                                if (uInfo != null) {
                                    analytics.sdk.core.AnalyticsAgent.setUserId(JKApplication.instance(), uInfo.getUid());
                                }
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // A code other than 1 shows the message and keeps the screen open.
                                // A null body only hides the loading dialog.
                                ToastUtils2.show(response.body().getMsg());
                            }
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    public void reqPhoneNumIsValidate() {
        final String phone = this.phone;
        final String code = codeView.getText().toString();
        if (!checkCode(code)) {
            return;
        }
        // Submit stays disabled until a reply or failure, which blocks duplicate checks.
        submitView.setEnabled(false);
        ApiClient.getInstance().checkVerifyCode(phone, code).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                ToastUtils2.show(getString(R.string.network_error));
                submitView.setEnabled(true);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(@NonNull Call<ApiResponse<Object>> call, @NonNull Response<ApiResponse<Object>> response) {
                submitView.setEnabled(true);
                if (response.body() != null) {
                    if (response.body().getCode() != 1) {
                        ToastUtils2.show(response.body().getMsg());
                    } else {
                        // Appends ",phone" to a comma-separated list without checking for
                        // duplicates. For example, stored "" and phone A gives ",A", and verifying
                        // A again gives ",A,A".
                        String checkedPhones = getUserPref().getString("prefs_phones_checked", "") + "," + phone;
                        getUserPref().putString("prefs_phones_checked", checkedPhones);
                        // Sent through the application context, so receivers registered anywhere
                        // in the app get it.
                        LocalBroadcastManager.getInstance(JKApplication.instance())
                                .sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_VERIFY_PHONE_SUCCESS"));
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                dismissLoadingDialog();
            }
        });
        showLoadingDialog();
    }

    @OnClick(R.id.apply_verify_close)
    public void onCloseClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks from updating views after the activity is destroyed.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
}
