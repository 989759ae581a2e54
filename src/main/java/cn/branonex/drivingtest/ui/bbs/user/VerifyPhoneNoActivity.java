package cn.branonex.drivingtest.ui.bbs.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.apply.VerifyPhoneActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The account's phone number: it shows the bound number and changes it. The new number is first
 * proven with a text code (the verification screen), then saved to the account; the screen then
 * closes with RESULT_OK.
 */
public class VerifyPhoneNoActivity extends BaseActionBarActivity {
    private static final int REQUEST_VERIFY = 1;

    private EditText phoneInput;
    private String pendingPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_info);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("手机号");
        UserInfo user = getUserPref().getUserInfo();
        String bound = user == null ? null : user.getPhone();
        ((TextView) findViewById(R.id.ui1_info_title)).setText(TextUtils.isEmpty(bound) ? "未绑定手机号" : mask(bound));
        ((TextView) findViewById(R.id.ui1_info_content)).setText("输入新的手机号，验证后即可更换");
        phoneInput = findViewById(R.id.ui1_info_input);
        phoneInput.setVisibility(View.VISIBLE);
        phoneInput.setHint("新手机号");
        phoneInput.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        Button next = findViewById(R.id.ui1_info_primary);
        next.setVisibility(View.VISIBLE);
        next.setText("获取验证码");
        next.setOnClickListener(v -> verify());
    }

    private void verify() {
        String phone = phoneInput.getText().toString().trim();
        if (phone.length() != 11) {
            ToastUtils2.show("手机号码格式不对");
            return;
        }
        pendingPhone = phone;
        Intent intent = new Intent(this, VerifyPhoneActivity.class);
        intent.putExtra("extra_phone", phone);
        intent.putExtra("extra_is_login", false);
        startActivityForResult(intent, REQUEST_VERIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VERIFY && resultCode == RESULT_OK && pendingPhone != null) {
            savePhone(pendingPhone);
        }
    }

    private void savePhone(final String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("ac_token", getUserPref().getAcToken());
        params.put("phone", phone);
        showLoadingDialog();
        ApiClient.getUserApi().updateUserInfo(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                dismissLoadingDialog();
                if (isActivityDead()) {
                    return;
                }
                BaseResponse body = response.body();
                if (body == null || body.getCode() != 1) {
                    ToastUtils2.show(body != null && !TextUtils.isEmpty(body.getMsg()) ? body.getMsg() : "更换失败");
                    return;
                }
                UserInfo user = getUserPref().getUserInfo();
                if (user != null) {
                    user.setPhone(phone);
                    getUserPref().saveUserInfo(user);
                }
                ToastUtils2.show("手机号已更换");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                dismissLoadingDialog();
                ToastUtils2.show("网络不给力，请稍后重试");
            }
        });
    }

    /** 138****0000 */
    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
