package cn.branonex.supercoach.ui;

import android.app.Activity;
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
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.supercoach.jsonbean.SuperCoachInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A coach's visiting card: picture, name, school, rating and students, with a call button. The
 * coach is given by phone number (11 digits) or by coach id.
 */
public class SuperVisitingCardActivity extends BaseActionBarActivity {

    public static final String EXTRA_COACH = "coach";

    private ImageView avatarView;
    private TextView nameView;
    private TextView schoolView;
    private TextView statsView;
    private TextView stateView;
    private View callView;
    private String mobile;

    public static void enter(Activity activity, String coachPhoneOrId) {
        Intent intent = new Intent(activity, SuperVisitingCardActivity.class);
        intent.putExtra(EXTRA_COACH, coachPhoneOrId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_visiting_card);
        Toolbar toolbar = findViewById(R.id.super_card_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("教练名片");
        toolbar.setNavigationOnClickListener(v -> finish());
        avatarView = findViewById(R.id.super_card_avatar);
        nameView = findViewById(R.id.super_card_name);
        schoolView = findViewById(R.id.super_card_school);
        statsView = findViewById(R.id.super_card_stats);
        stateView = findViewById(R.id.super_card_state);
        callView = findViewById(R.id.super_card_call);
        callView.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        });
        load(getIntent().getStringExtra(EXTRA_COACH));
    }

    private void load(String coach) {
        if (TextUtils.isEmpty(coach)) {
            stateView.setText("没有找到该教练");
            return;
        }
        boolean isPhone = coach.matches("\\d{11}");
        String params = isPhone ? null : "cid=" + Uri.encode(coach);
        String phone = isPhone ? coach : null;
        stateView.setText("加载中…");
        ApiClient.getInstance().getScanCoachInfo(getUserPref().getUserId(), params, phone)
                .enqueue(new Callback<ApiResponse<SuperCoachInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<SuperCoachInfo>> call, Response<ApiResponse<SuperCoachInfo>> response) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response.body() == null || response.body().getCode() != 1 || response.body().getData() == null) {
                            stateView.setText("没有找到该教练");
                            return;
                        }
                        bind(response.body().getData());
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<SuperCoachInfo>> call, Throwable t) {
                        if (!isFinishing()) {
                            stateView.setText("网络不给力，请稍后再试");
                        }
                    }
                });
    }

    private void bind(SuperCoachInfo info) {
        stateView.setVisibility(View.GONE);
        nameView.setText(info.name);
        schoolView.setText(info.schoolname);
        statsView.setText(String.format("评分 %.1f  ·  学员 %d人", info.stars, info.stuCount));
        if (!TextUtils.isEmpty(info.avatar)) {
            Glide.with(this).load(info.avatar).into(avatarView);
        }
        mobile = info.getMobile();
        callView.setVisibility(TextUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);
    }
}
