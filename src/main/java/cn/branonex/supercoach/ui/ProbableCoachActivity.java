package cn.branonex.supercoach.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Is this your coach?": the coach the server matches to the user's phone number. Confirming
 * opens the bind page for that coach; otherwise the user goes on to the other ways of binding.
 */
public class ProbableCoachActivity extends BaseActionBarActivity {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void enter(Context context) {
            Intent intent = new Intent(context, ProbableCoachActivity.class);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private View coachLayout;
    private TextView stateView;
    private String coachId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probable_coach);
        Toolbar toolbar = findViewById(R.id.probable_coach_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("找到你的教练");
        toolbar.setNavigationOnClickListener(v -> finish());
        coachLayout = findViewById(R.id.probable_coach_layout);
        stateView = findViewById(R.id.probable_coach_state);
        findViewById(R.id.probable_coach_confirm).setOnClickListener(v -> {
            Intent intent = new Intent(this, SuperBindCoachActivity.class);
            intent.putExtra(SuperBindCoachActivity.COACHID, coachId);
            startActivity(intent);
            finish();
        });
        findViewById(R.id.probable_coach_other).setOnClickListener(v -> {
            startActivity(new Intent(this, SuperBindIndexCoachActivity.class));
            finish();
        });
        load();
    }

    private void load() {
        UserInfo userInfo = AppPrefs.getInstance().getUserInfo();
        if (!AppPrefs.getInstance().isLogin() || userInfo == null) {
            showNone();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            params.put("tel", userInfo.getPhone());
        }
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getToken())) {
            params.put("token", AppPrefs.getInstance().getToken());
        }
        stateView.setText("正在查找…");
        ApiClient.getInstance().getMyCoach(params).enqueue(new Callback<ApiResponse<SuperMyCoachInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<SuperMyCoachInfo>> call, Response<ApiResponse<SuperMyCoachInfo>> response) {
                if (isFinishing()) {
                    return;
                }
                SuperMyCoachInfo info = response.body() != null && response.body().getCode() == 1
                        ? response.body().getData() : null;
                if (info == null || info.coach == null || info.coach.baseinfo == null
                        || TextUtils.isEmpty(info.coach.baseinfo.cid)) {
                    showNone();
                    return;
                }
                coachId = info.coach.baseinfo.cid;
                stateView.setVisibility(View.GONE);
                coachLayout.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.probable_coach_name)).setText(info.coach.baseinfo.name);
                ((TextView) findViewById(R.id.probable_coach_school)).setText(info.coach.baseinfo.schoolname);
                if (!TextUtils.isEmpty(info.coach.baseinfo.avatar)) {
                    Glide.with(ProbableCoachActivity.this).load(info.coach.baseinfo.avatar)
                            .into((ImageView) findViewById(R.id.probable_coach_avatar));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<SuperMyCoachInfo>> call, Throwable t) {
                if (!isFinishing()) {
                    showNone();
                }
            }
        });
    }

    private void showNone() {
        coachLayout.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setText("没有找到与你手机号匹配的教练");
    }
}
