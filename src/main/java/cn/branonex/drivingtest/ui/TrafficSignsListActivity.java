package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.TrafficSignsModel;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The traffic signal signs, from the app's sign data (traffic_signs.json, category
 * "traffic_signs"): each sign with what it means.
 */
public class TrafficSignsListActivity extends BaseActionBarActivity {
    private static final String ASSET = "traffic_signs.json";
    private static final String CATEGORY = "traffic_signs";

    private static class Data {
        List<Category> categories;
    }

    private static class Category {
        String key;
        String title;
        List<TrafficSignsModel> items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_list);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("交通信号");
        Category category = loadCategory();
        final List<TrafficSignsModel> signs = category == null || category.items == null
                ? new ArrayList<>() : category.items;
        if (category != null && category.title != null) {
            setTitle(category.title);
        }
        List<String> rows = new ArrayList<>();
        for (TrafficSignsModel sign : signs) {
            rows.add(sign.getTitle() + "\n" + sign.getDesc());
        }
        ListView list = findViewById(R.id.ui1_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        TextView empty = findViewById(R.id.ui1_list_empty);
        empty.setText("暂无内容");
        list.setEmptyView(empty);
    }

    private Category loadCategory() {
        try (Reader reader = new InputStreamReader(getAssets().open(ASSET), StandardCharsets.UTF_8)) {
            Data data = new Gson().fromJson(reader, Data.class);
            if (data != null && data.categories != null) {
                for (Category category : data.categories) {
                    if (CATEGORY.equals(category.key)) {
                        return category;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
