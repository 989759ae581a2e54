package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.TrafficSignsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of signs ("title": dashboard lights, function keys, gestures, ...) as a grid
 * ("arrays": the signs); tapping a sign opens the signs' pages at it.
 */
public class TrafficSignsGridActivity extends BaseActionBarActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ARRAYS = "arrays";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_grid);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        final List<TrafficSignsModel> signs = getIntent().getParcelableArrayListExtra(EXTRA_ARRAYS);
        List<String> names = new ArrayList<>();
        if (signs != null) {
            for (TrafficSignsModel sign : signs) {
                names.add(sign.getTitle());
            }
        }
        GridView grid = findViewById(R.id.ui1_grid);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                android.widget.TextView view = (android.widget.TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setMinHeight((int) (72 * getResources().getDisplayMetrics().density));
                view.setBackgroundColor(0xFFF5F5F5);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, TrafficSignsPageActivity.class);
            intent.putExtra(TrafficSignsPageActivity.EXTRA_POSITION, position + 1);
            intent.putParcelableArrayListExtra(TrafficSignsPageActivity.EXTRA_LIST, new ArrayList<>(signs));
            intent.putExtra(TrafficSignsPageActivity.EXTRA_TITLE, getIntent().getStringExtra(EXTRA_TITLE));
            startActivity(intent);
        });
    }
}
