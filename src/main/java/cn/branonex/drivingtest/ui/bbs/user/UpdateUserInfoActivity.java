package cn.branonex.drivingtest.ui.bbs.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits one field of the user's profile: "type" 1 the nickname, 3 the signature ("info" is the
 * title, "content" the current value). The new value is saved to the account, then announced
 * ("req_receiver_update_niname" / "req_receiver_update_sign" with "content") and the screen closes.
 */
public class UpdateUserInfoActivity extends BaseActionBarActivity {
    public static final int TYPE_NICK = 1;
    public static final int TYPE_SIGN = 3;
    private static final int MAX_NICK = 16;
    private static final int MAX_SIGN = 60;

    private int type;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_info);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        type = getIntent().getIntExtra("type", TYPE_NICK);
        String info = getIntent().getStringExtra("info");
        setTitle(TextUtils.isEmpty(info) ? (type == TYPE_SIGN ? "修改签名" : "修改昵称") : info);
        ((TextView) findViewById(R.id.ui1_info_content)).setText(type == TYPE_SIGN
                ? "签名最多" + MAX_SIGN + "个字" : "昵称最多" + MAX_NICK + "个字");
        input = findViewById(R.id.ui1_info_input);
        input.setVisibility(View.VISIBLE);
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            input.setText(content);
            input.setSelection(content.length());
        }
        Button save = findViewById(R.id.ui1_info_primary);
        save.setVisibility(View.VISIBLE);
        save.setText("保存");
        save.setOnClickListener(v -> save());
    }

    private void save() {
        final String value = input.getText().toString().trim();
        int max = type == TYPE_SIGN ? MAX_SIGN : MAX_NICK;
        if ((type != TYPE_SIGN && value.isEmpty()) || value.length() > max) {
            ToastUtils2.show(type == TYPE_SIGN ? "签名最多" + MAX_SIGN + "个字" : "昵称需为1到" + MAX_NICK + "个字");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ac_token", getUserPref().getAcToken());
        params.put(type == TYPE_SIGN ? "sign" : "nick", value);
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
                    ToastUtils2.show(body != null && !TextUtils.isEmpty(body.getMsg()) ? body.getMsg() : "保存失败");
                    return;
                }
                Intent changed = new Intent(type == TYPE_SIGN ? "req_receiver_update_sign" : "req_receiver_update_niname");
                changed.putExtra("content", value);
                sendLocalBroadcast(changed);
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                dismissLoadingDialog();
                ToastUtils2.show("网络不给力，请稍后重试");
            }
        });
    }
}
