package cn.branonex.drivingtest.ui.bbs.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.ToastHelper;
import cn.branonex.drivingtest.utils.ValidateUtils;

/** First step of password recovery: the account's phone number, handed to the code step. */
public class FindBackPasswdOne extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findback_passwd_one);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final EditText phoneInput = findViewById(R.id.find_pwd_phone_input);
        findViewById(R.id.find_pwd_next).setOnClickListener(v -> {
            String phone = phoneInput.getText().toString();
            if (!ValidateUtils.isPhoneNumber(phone)) {
                ToastHelper.show(this, "输入号码格式不对");
                return;
            }
            Intent intent = new Intent(this, FindBackPasswdTwo.class);
            intent.putExtra(FindBackPasswdTwo.TAG_PASSWD_PHONE_NUM, phone);
            startActivity(intent);
        });
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_finish_activity");
        return true;
    }
}
