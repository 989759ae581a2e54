/*
 * First registration step: validates the typed phone number, asks the server to check it, and on
 * success opens Register2Activity with that number. The next button stays disabled while the check
 * is pending and is re-enabled only when the check fails.
 */
package cn.branonex.drivingtest.ui.bbs.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.ToastHelper;
import cn.branonex.drivingtest.utils.ValidateUtils;

import com.android.volley.Response.Listener;
import com.android.volley.extend.CachePolicy;

public class Register1Activity extends BaseActionBarActivity {
    EditText phoneInput;
    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_register1);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationbar_btn_back);

        phoneInput = findViewById(R.id.phone_number);
        nextButton = findViewById(R.id.phone_number_action);

        // Empty input is checked before format; either failure shows a toast and sends no request.
        nextButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.show(Register1Activity.this, "输入号码为空");
                    return;
                }
                if (!ValidateUtils.isPhoneNumber(phone)) {
                    ToastHelper.show(Register1Activity.this, "输入号码格式不对");
                    return;
                }
                checkPhone(phone);
            }
        });
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_finish_activity");
        return true;
    }

    /**
     * Disabling the button blocks repeated checks while one is pending. After a success it stays
     * disabled, and NETWORK_ONLY keeps the answer from coming from a cache.
     */
    public void checkPhone(final String phone) {
        nextButton.setEnabled(false);
        ApiClient.addRequest(ApiClient.checkPhone(phone, CachePolicy.NETWORK_ONLY,
                new Listener<BaseResponse>() {

                    @Override
                    public void onResponse(BaseResponse response) {
                        if (response == null || response.getCode() != 1) {
                            nextButton.setEnabled(true);
                            ToastHelper.show(Register1Activity.this, "校验手机号码失败，请重试");
                        } else {
                            Intent intent = new Intent(Register1Activity.this, Register2Activity.class);
                            intent.putExtra(Register2Activity.TAG_PHONE_NUM, phone);
                            startActivity(intent);
                        }
                    }
                }), "check phone " + phone);
    }
}
