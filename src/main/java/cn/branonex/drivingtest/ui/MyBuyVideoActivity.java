package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.MyVideoListAdapter;
import cn.branonex.drivingtest.model.VideoOrderItem;
import cn.branonex.drivingtest.model.h5.ListResponse;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * The video courses the signed-in user has bought (their orders), from the backend; a course opens in
 * the web screen.
 */
public class MyBuyVideoActivity extends BaseActionBarActivity {

    interface BoughtVideoApi {
        /** Answers {"code":1,"data":[order, ...]} for the signed-in user. */
        @GET("https://api.example/driving/video/bought")
        Call<ListResponse<VideoOrderItem>> getBoughtVideos();
    }

    private final List<VideoOrderItem> videos = new ArrayList<>();
    private MyVideoListAdapter adapter;
    private TextView emptyView;

    public static Intent getPractiseResultIntent(Context context) {
        return new Intent(context, MyBuyVideoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_buy_video);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("已购视频");
        RecyclerView list = findViewById(R.id.my_video_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyVideoListAdapter(videos);
        list.setAdapter(adapter);
        emptyView = findViewById(R.id.my_video_empty);
        adapter.setOnItemClickListener((a, view, position) -> WebActivity.enter(this, videos.get(position).getUrl()));
        load();
    }

    private void load() {
        emptyView.setText("加载中…");
        emptyView.setVisibility(View.VISIBLE);
        ApiServiceFactory.create(BoughtVideoApi.class).getBoughtVideos().enqueue(new Callback<ListResponse<VideoOrderItem>>() {
            @Override
            public void onResponse(@NonNull Call<ListResponse<VideoOrderItem>> call, @NonNull Response<ListResponse<VideoOrderItem>> response) {
                if (isActivityDead()) {
                    return;
                }
                ListResponse<VideoOrderItem> body = response.body();
                videos.clear();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    videos.addAll(body.getData());
                }
                adapter.notifyDataSetChanged();
                emptyView.setText("还没有购买视频课程");
                emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<ListResponse<VideoOrderItem>> call, @NonNull Throwable t) {
                if (!isActivityDead()) {
                    emptyView.setText("加载失败，请检查网络");
                }
            }
        });
    }
}
