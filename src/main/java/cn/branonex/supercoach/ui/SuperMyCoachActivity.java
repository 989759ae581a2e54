package cn.branonex.supercoach.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
 * The user's bound coach: name, school, phone and picture as last stored, refreshed from the
 * server on open. The coach can be called or their card opened.
 */
public class SuperMyCoachActivity extends BaseActionBarActivity {

    public static final String EXTRA_FROM = "from";

    private ImageView avatarView;
    private TextView nameView;
    private TextView schoolView;
    private TextView phoneView;

    public static void entry(Context context, int from) {
        Intent intent = new Intent(context, SuperMyCoachActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_my_coach);
        Toolbar toolbar = findViewById(R.id.super_my_coach_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("我的教练");
        toolbar.setNavigationOnClickListener(v -> finish());

        avatarView = findViewById(R.id.super_my_coach_avatar);
        nameView = findViewById(R.id.super_my_coach_name);
        schoolView = findViewById(R.id.super_my_coach_school);
        phoneView = findViewById(R.id.super_my_coach_phone);
        findViewById(R.id.super_my_coach_call).setOnClickListener(v -> callCoach());
        findViewById(R.id.super_my_coach_card).setOnClickListener(v -> {
            String phone = AppPrefs.getInstance().getString("sc_bind_coachphone", "");
            if (!TextUtils.isEmpty(phone)) {
                SuperVisitingCardActivity.enter(this, phone);
            }
        });
        bindStored();
        refresh();
    }

    private void bindStored() {
        String name = AppPrefs.getInstance().getString("sc_coach_name", "");
        nameView.setText(TextUtils.isEmpty(name) ? "暂未绑定教练" : name);
        schoolView.setText(AppPrefs.getInstance().getString("sc_bind_coachschoolname", ""));
        phoneView.setText(AppPrefs.getInstance().getString("sc_bind_coachphone", ""));
        String avatar = AppPrefs.getInstance().getString("sc_bind_coachavatar", "");
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(this).load(avatar).into(avatarView);
        }
        boolean hasPhone = !TextUtils.isEmpty(phoneView.getText());
        findViewById(R.id.super_my_coach_call).setVisibility(hasPhone ? View.VISIBLE : View.GONE);
        findViewById(R.id.super_my_coach_card).setVisibility(hasPhone ? View.VISIBLE : View.GONE);
    }

    private void refresh() {
        UserInfo userInfo = AppPrefs.getInstance().getUserInfo();
        if (!AppPrefs.getInstance().isLogin() || userInfo == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            params.put("tel", userInfo.getPhone());
        }
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getToken())) {
            params.put("token", AppPrefs.getInstance().getToken());
        }
        ApiClient.getInstance().getMyCoach(params).enqueue(new Callback<ApiResponse<SuperMyCoachInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<SuperMyCoachInfo>> call, Response<ApiResponse<SuperMyCoachInfo>> response) {
                if (isFinishing() || isDestroyed() || response.body() == null || response.body().getCode() != 1) {
                    return;
                }
                SuperMyCoachInfo info = response.body().getData();
                if (info == null || !info.isBindCoach() || info.coach == null || info.coach.baseinfo == null) {
                    return;
                }
                AppPrefs.getInstance().putString("sc_coach_name", info.coach.baseinfo.name);
                AppPrefs.getInstance().putString("sc_bind_coachphone", info.coach.baseinfo.getRealmobile());
                AppPrefs.getInstance().putString("sc_bind_coachavatar", info.coach.baseinfo.avatar);
                AppPrefs.getInstance().putString("sc_bind_coachschoolname", info.coach.baseinfo.schoolname);
                bindStored();
            }

            @Override
            public void onFailure(Call<ApiResponse<SuperMyCoachInfo>> call, Throwable t) {
                // The stored values stay on screen.
            }
        });
    }

    private void callCoach() {
        String phone = AppPrefs.getInstance().getString("sc_bind_coachphone", "");
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
