package cn.branonex.drivingtest.ui.bbs.user;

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
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The colleges of a city ("city_id"), for the profile's college. The one chosen goes back to the
 * profile editor ("college_id", "college_name"), which is brought to the front again.
 */
public class CollegeListActivity extends BaseActionBarActivity {
    public static final String EXTRA_CITY_ID = "city_id";

    /** A college: its id and name. */
    static class College {
        String id;
        String name;
    }

    interface CollegeApi {
        /** Answers {"code":1,"data":[{"id","name"}, ...]}. */
        @GET("https://api.example/driving/college/list")
        Call<ListResponse<College>> getColleges(@Query("city_id") String cityId);
    }

    private final List<College> colleges = new ArrayList<>();

    public static Intent getIntent(Context context, String cityId) {
        Intent intent = new Intent(context, CollegeListActivity.class);
        intent.putExtra(EXTRA_CITY_ID, cityId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_list);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("选择学校");
        ListView list = findViewById(R.id.ui1_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        final TextView empty = findViewById(R.id.ui1_list_empty);
        list.setEmptyView(empty);
        empty.setText("加载中…");
        list.setOnItemClickListener((parent, view, position, id) -> choose(colleges.get(position)));
        ApiServiceFactory.create(CollegeApi.class).getColleges(getIntent().getStringExtra(EXTRA_CITY_ID))
                .enqueue(new Callback<ListResponse<College>>() {
                    @Override
                    public void onResponse(@NonNull Call<ListResponse<College>> call, @NonNull Response<ListResponse<College>> response) {
                        if (isActivityDead()) {
                            return;
                        }
                        ListResponse<College> body = response.body();
                        if (body != null && body.getCode() == 1 && body.getData() != null) {
                            for (College college : body.getData()) {
                                colleges.add(college);
                                adapter.add(college.name);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        empty.setText("该城市暂无学校");
                    }

                    @Override
                    public void onFailure(@NonNull Call<ListResponse<College>> call, @NonNull Throwable t) {
                        if (!isActivityDead()) {
                            empty.setText("加载失败，请检查网络");
                        }
                    }
                });
    }

    private void choose(College college) {
        Intent intent = new Intent(this, PersonInfoEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("college_id", college.id);
        intent.putExtra("college_name", college.name);
        startActivity(intent);
        finish();
    }
}
