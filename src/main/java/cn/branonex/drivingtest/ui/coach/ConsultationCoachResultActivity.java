package cn.branonex.drivingtest.ui.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.RecommendModel;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.base.BaseListAdapter;
import cn.branonex.drivingtest.ui.searchschoolandcoach.CoachItemBinder;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;

/**
 * The coaches recommended for a coach consultation ("leaderId", "type" of the consultation), as
 * the backend matched them.
 */
public class ConsultationCoachResultActivity extends BaseActionBarActivity {
    public static final String EXTRA_LEADER_ID = "leaderId";
    public static final String EXTRA_TYPE = "type";

    private BaseListAdapter adapter;
    private TextView tipView;

    public static void enter(Activity activity, String leaderId, int type) {
        Intent intent = new Intent(activity, ConsultationCoachResultActivity.class);
        intent.putExtra(EXTRA_LEADER_ID, leaderId);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_recycler);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("为您推荐的教练");
        tipView = findViewById(R.id.ui1_recycler_tip);
        RecyclerView recyclerView = findViewById(R.id.ui1_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseListAdapter();
        adapter.setHasFootView(false);
        adapter.register(SuperJsonCoachInfo.InfolistEntity.class, new CoachItemBinder(this, false));
        recyclerView.setAdapter(adapter);
        load(getIntent().getStringExtra(EXTRA_LEADER_ID), getIntent().getIntExtra(EXTRA_TYPE, 1));
    }

    private void load(String leaderId, int type) {
        tipView.setText("正在为您匹配教练…");
        ApiClient.getApi().getRecommendResult(leaderId, type).enqueue(new retrofit2.Callback<ApiResponse<RecommendModel>>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<ApiResponse<RecommendModel>> call,
                                   @NonNull retrofit2.Response<ApiResponse<RecommendModel>> response) {
                if (isActivityDead()) {
                    return;
                }
                ApiResponse<RecommendModel> body = response.body();
                RecommendModel model = body == null ? null : body.getData();
                if (model == null || model.getCoaches() == null || model.getCoaches().isEmpty()) {
                    tipView.setText("亲，暂时没有找到推荐的教练，稍后会有专人与您联系");
                    return;
                }
                tipView.setText("根据您的学车需求，为您匹配了以下教练");
                adapter.setItems(model.getCoaches());
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<ApiResponse<RecommendModel>> call, @NonNull Throwable t) {
                if (!isActivityDead()) {
                    tipView.setText("网络不给力，请稍后重试");
                }
            }
        });
    }
}
