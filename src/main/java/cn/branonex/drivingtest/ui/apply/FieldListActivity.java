package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.apply.FieldInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A school's training fields; a field opens on its map, with its pictures. */
public class FieldListActivity extends BaseActionBarActivity {

    private static final String EXTRA_SCHOOL_ID = "school_id";

    public static void enter(Context context, String schoolId) {
        Intent intent = new Intent(context, FieldListActivity.class);
        intent.putExtra(EXTRA_SCHOOL_ID, schoolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("训练场");
        final ListView list = findViewById(R.id.listview);
        final LoadingDataTipsView tips = findViewById(R.id.tips_view);
        tips.showLoading();
        ApiClient.getApi().getSchoolFields(getIntent().getStringExtra(EXTRA_SCHOOL_ID))
                .enqueue(new Callback<ApiResponse<ArrayList<FieldInfo>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ArrayList<FieldInfo>>> call,
                                           Response<ApiResponse<ArrayList<FieldInfo>>> response) {
                        final ArrayList<FieldInfo> fields = response.body() != null ? response.body().getData() : null;
                        if (fields == null || fields.isEmpty()) {
                            tips.showNoData();
                            return;
                        }
                        tips.hide();
                        ArrayList<String> rows = new ArrayList<>();
                        for (FieldInfo field : fields) {
                            rows.add(field.getName() + "  " + field.getAddress());
                        }
                        list.setAdapter(new ArrayAdapter<>(FieldListActivity.this, android.R.layout.simple_list_item_1, rows));
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                MapActivity.enter(FieldListActivity.this, fields.get(position - list.getHeaderViewsCount()));
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ArrayList<FieldInfo>>> call, Throwable t) {
                        tips.showNetError();
                    }
                });
    }
}
