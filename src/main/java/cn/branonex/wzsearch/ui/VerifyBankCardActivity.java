package cn.branonex.wzsearch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.dratetia.support.network.ApiServiceFactory;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.service.FacePlusPlusService;
import cn.branonex.drivingtest.model.h5.ApiMessage;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the number read from the bank card for the user to correct, then has it verified. The
 * server's answer goes back as RESULT_OK with "code" (0 verified) and "msg".
 */
public class VerifyBankCardActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_bank_card);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("确认银行卡号");
        final String tid = getIntent().getStringExtra(FacePlusPlusActivity.FACE_TID);
        final EditText number = findViewById(R.id.bank_card_number);
        number.setText(getIntent().getStringExtra("CONTENT_BANK_NUMBER"));
        findViewById(R.id.bank_card_confirm).setOnClickListener(v -> ApiServiceFactory.create(FacePlusPlusService.class)
                .verifyBankNumber(tid, number.getText().toString().replace(" ", ""))
                .enqueue(new Callback<ApiMessage>() {
                    @Override
                    public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                        ApiMessage body = response.body();
                        answer(body == null ? -1 : body.getCode(), body == null ? "验证失败，请重试" : body.getMsg());
                    }

                    @Override
                    public void onFailure(Call<ApiMessage> call, Throwable t) {
                        answer(-1, "网络连接失败，请检查网络后再试");
                    }
                }));
    }

    private void answer(int code, String msg) {
        setResult(RESULT_OK, new Intent().putExtra("code", code).putExtra("msg", msg));
        finish();
    }
}
