package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.service.AccountService;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Account cancellation: says what is lost and, on the button, asks the server to delete the
 * account. Once the server agrees, the local account is cleared as on logout and the screen closes.
 */
public class AccountCancellationActivity extends BaseActionBarActivity {

    public static void enter(Context context) {
        context.startActivity(new Intent(context, AccountCancellationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancellation);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("注销账号");
        findViewById(R.id.btn_cancellation).setOnClickListener(v -> requestCancellation());
    }

    private void requestCancellation() {
        tipDialog.showLoading("正在提交...");
        ApiServiceFactory.create(AccountService.class).cancelAccount().enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (isFinishing()) {
                    return;
                }
                if (response.body() != null && response.body().getCode() == 1) {
                    AppPrefs.getAccountPrefs().clear();
                    getUserPref().clear();
                    getUserPref().onLogout();
                    sendLocalBroadcast(new Intent("receiver_logout_success"));
                    tipDialog.setDismissListener(() -> finish());
                    tipDialog.showResult("账号已注销", true);
                } else {
                    tipDialog.showFail(response.body() != null ? response.body().getMsg() : "注销失败");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if (!isFinishing()) {
                    tipDialog.showFail("注销失败，请检查网络");
                }
            }
        });
    }
}
