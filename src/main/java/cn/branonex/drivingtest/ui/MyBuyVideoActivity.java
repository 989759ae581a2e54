package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.h5.ListResponse;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * The video courses the signed-in user has bought, from the backend; a course opens in the web
 * screen.
 */
public class MyBuyVideoActivity extends BaseActionBarActivity {

    /** A bought course: its name and its page. */
    static class BoughtVideo {
        String title;
        String url;
    }

    interface BoughtVideoApi {
        /** Answers {"code":1,"data":[{"title","url"}, ...]} for the signed-in user. */
        @GET("https://api.example/driving/video/bought")
        Call<ListResponse<BoughtVideo>> getBoughtVideos();
    }

    private final List<BoughtVideo> videos = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static Intent getPractiseResultIntent(Context context) {
        return new Intent(context, MyBuyVideoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_list);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("已购视频");
        ListView list = findViewById(R.id.ui1_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        emptyView = findViewById(R.id.ui1_list_empty);
        list.setEmptyView(emptyView);
        list.setOnItemClickListener((parent, view, position, id) -> WebActivity.enter(this, videos.get(position).url));
        load();
    }

    private void load() {
        emptyView.setText("加载中…");
        ApiServiceFactory.create(BoughtVideoApi.class).getBoughtVideos().enqueue(new Callback<ListResponse<BoughtVideo>>() {
            @Override
            public void onResponse(@NonNull Call<ListResponse<BoughtVideo>> call, @NonNull Response<ListResponse<BoughtVideo>> response) {
                if (isActivityDead()) {
                    return;
                }
                ListResponse<BoughtVideo> body = response.body();
                videos.clear();
                adapter.clear();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    for (BoughtVideo video : body.getData()) {
                        videos.add(video);
                        adapter.add(video.title);
                    }
                }
                adapter.notifyDataSetChanged();
                emptyView.setText("还没有购买视频课程");
            }

            @Override
            public void onFailure(@NonNull Call<ListResponse<BoughtVideo>> call, @NonNull Throwable t) {
                if (!isActivityDead()) {
                    emptyView.setText("加载失败，请检查网络");
                }
            }
        });
    }
}
