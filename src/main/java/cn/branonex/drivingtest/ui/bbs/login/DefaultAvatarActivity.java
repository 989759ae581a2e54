package cn.branonex.drivingtest.ui.bbs.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.dratetia.support.network.ApiServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * The designers' avatars to choose from. The one tapped goes back as "domain" (the image host)
 * and "pic" (its path); the caller joins them into the avatar's address.
 */
public class DefaultAvatarActivity extends BaseActionBarActivity {

    /** The avatars: one host and the paths under it. */
    static class AvatarList {
        String domain;
        List<String> list;
    }

    interface AvatarApi {
        /** Answers {"code":1,"data":{"domain":"https://...","list":["a.png", ...]}}. */
        @GET("https://api.example/user/default_avatars")
        Call<ApiResponse<AvatarList>> getAvatars();
    }

    private String domain = "";
    private final List<String> pics = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_grid);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("设计师作品");
        GridView grid = findViewById(R.id.ui1_grid);
        final int size = (int) (96 * getResources().getDisplayMetrics().density);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public String getItem(int position) {
                return pics.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(parent.getContext());
                    image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                ImageLoader.getInstance().displayImage(domain + getItem(position), image,
                        ImageOptionsFactory.getDefaultOptions());
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra("domain", domain);
            result.putExtra("pic", pics.get(position));
            setResult(RESULT_OK, result);
            finish();
        });
        ApiServiceFactory.create(AvatarApi.class).getAvatars().enqueue(new Callback<ApiResponse<AvatarList>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<AvatarList>> call, @NonNull Response<ApiResponse<AvatarList>> response) {
                if (isActivityDead()) {
                    return;
                }
                ApiResponse<AvatarList> body = response.body();
                AvatarList data = body == null || body.getCode() != 1 ? null : body.getData();
                if (data == null || data.list == null || data.list.isEmpty()) {
                    ToastUtils2.show("暂无可选头像");
                    return;
                }
                domain = data.domain == null ? "" : data.domain;
                pics.addAll(data.list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<AvatarList>> call, @NonNull Throwable t) {
                ToastUtils2.show("网络不给力，请稍后重试");
            }
        });
    }
}
