package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.amap.api.maps.model.LatLng;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.model.school.CsSchoolDetail;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.LocationHelper;

/**
 * One training field of a school: its name, address and distance, its pictures, and its place on the
 * map.
 */
public class SchoolExerciseLineActivity extends BaseActivity {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_FIELD = "field";

    public static void start(Context context, String title, CsSchoolDetail.FieldsEntity field) {
        Intent intent = new Intent(context, SchoolExerciseLineActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FIELD, field);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CsSchoolDetail.FieldsEntity field = getIntent().getParcelableExtra(EXTRA_FIELD);
        if (field == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_school_exercise_line);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(TextUtils.isEmpty(title) ? field.getName() : title);
        final LatLng place = new LatLng(field.getLat(), field.getLng());
        ((TextView) findViewById(R.id.exercise_line_name)).setText(field.getName());
        ((TextView) findViewById(R.id.exercise_line_address)).setText(field.getAddress());
        ((TextView) findViewById(R.id.exercise_line_distance)).setText(
                LocationHelper.formatDistance(AppConfig.getInstance().getLatLng(), place));
        findViewById(R.id.exercise_line_pics).setOnClickListener(v -> {
            if (field.getPics() != null && !field.getPics().isEmpty()) {
                CoatchPlaceActivity.start(this, field.getPics(), field.getName(), place, field.getAddress());
            }
        });
        findViewById(R.id.exercise_line_map).setOnClickListener(v ->
                MapActivity.startMapWithFormType(this, place, field.getName(), field.getAddress(), 0));
    }
}
