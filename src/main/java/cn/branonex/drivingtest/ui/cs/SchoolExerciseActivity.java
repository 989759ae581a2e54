/*
 * Lists the practice fields handed over in the intent, gives the adapter the position stored in
 * AppConfig, and opens SchoolExerciseLineActivity for a tapped field. onCreate finishes at once,
 * before any layout is inflated, when the list is missing or empty. start packs the title and list
 * that this screen needs.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.ExerciseAdapter;
import cn.branonex.drivingtest.model.school.CsSchoolDetail;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.widget.LoadMoreListView;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾校练车
 */
public class SchoolExerciseActivity extends BaseActivity {
    public static final String EXTRA_LIST = "extra_list";
    public static final String EXTRA_TITLE = "extra_title";
    @Bind(R.id.exercise_listview)
    LoadMoreListView mListView;
    ExerciseAdapter exerciseAdapter;

    List<CsSchoolDetail.FieldsEntity> fields;
    String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, so a missing list ends the screen without building any
        // views.
        fields = getIntent().getParcelableArrayListExtra(
                EXTRA_LIST);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        if (fields == null || fields.size() == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_school_all_exercise);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        // Bound after setContentView; mListView stays null until then.
        ButterKnife.bind(this);

        // getLatLng is dereferenced directly for lat and lon, so AppConfig must hold a non-null
        // position when this screen opens.
        LatLng currentPos = AppConfig.getInstance().getLatLng();
        double lat = AppConfig.getInstance().getLatLng().latitude, lon = AppConfig.getInstance().getLatLng().longitude;
        if (lat == 0 && lon == 0 && currentPos != null) {
            lat = currentPos.latitude;
            lon = currentPos.longitude;
        }

        exerciseAdapter = new ExerciseAdapter(this);
        exerciseAdapter.setLocation(new LatLng(lat, lon));
        mListView.setAdapter(exerciseAdapter);
        // The whole list arrives in the intent, so the load-more footer is turned off.
        mListView.setShowLoadMore(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added, so the click position indexes the adapter directly.
                CsSchoolDetail.FieldsEntity field = exerciseAdapter.getItem(position);
                if (field != null) {
                    SchoolExerciseLineActivity.start(SchoolExerciseActivity.this, null, field);
                }
            }
        });

        exerciseAdapter.setData(fields);
        exerciseAdapter.notifyDataSetChanged();

    }

    /**
     * Title and list go into the extras read by onCreate; a null or empty list makes the screen
     * close immediately.
     */
    public static void start(Context context, String title, ArrayList<CsSchoolDetail.FieldsEntity> list) {
        Intent intent = new Intent(context, SchoolExerciseActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putParcelableArrayListExtra(
                EXTRA_LIST, list);
        context.startActivity(intent);
    }

}
