/*
 * Lists every car of one series, grouped by model year, with a tab per year in a horizontal strip
 * built in code. A tap on a car posts a CarSelectedEvent and closes the page. onCreate reads the
 * series from the intent, works out the pixel sizes and requests the cars. SubCarListCallback
 * hands them to groupByYear, which fills carsByYear and yearTypes, builds the tabs and shows the
 * first year. tabViews and yearTypes are filled in the same loop, so index i of one always matches
 * index i of the other, which YearTabClickListener relies on.
 */
package cn.branonex.baojia;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.adapter.CarInfoAdapter;
import cn.branonex.baojia.api.CarApi;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.baojia.utils.ImageOptions;
import cn.branonex.drivingtest.model.yiche.JsonCarInfoList;
import cn.branonex.baojia.widget.PageAlertView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import cn.branonex.baojia.event.CarSelectedEvent;
import org.greenrobot.eventbus.EventBus;
import java.util.Comparator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.widget.AdapterView;

/**
 * 车款选择页(显示某个车系下所有车款的详细信息)
 */

public class SubCarListActivity extends BaseActivity {
    private String serialId;
    private String serialName;
    public static final String EXTRA_SERIAL_ID = "serialid";
    public static final String EXTRA_SERIAL_NAME = "serialname";
    private HorizontalScrollView yearScrollView;

    ListView listView;
    View loadingView;
    CarInfoAdapter adapter;
    PageAlertView alertView;
    private com.nostra13.universalimageloader.core.DisplayImageOptions myimageOptions;
    /**
     * Starts at 1 and becomes the pixel size of 1 dp in onCreate. Padding is then written as a
     * multiple of it.
     */
    private int density = 1;

    /**
     * A quarter of the screen width less 3 px: a 1080 px screen gives (1080 - 3) / 4 = 269 px per
     * tab after integer division.
     */
    private int tabWidth;

    /**
     * 最后一个年款tab
     **/
    int lastTabIndex;

    /**
     * 存放类型tab的列表
     **/
    List<TextView> tabViews = new ArrayList<>();

    /**
     * Maps a model-year string to the cars of that year, in the order they arrived. Its keys,
     * sorted, make up yearTypes.
     */
    Map<String, List<JsonCarInfoList.CarInfoSubModel>> carsByYear = new HashMap<>();
    List<String> yearTypes = new ArrayList<>();

    /**
     * Index of the tab last tapped; it stays 0 until a tab is tapped.
     */
    int selectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carinfo_baojia);

        serialId = getIntent().getStringExtra(EXTRA_SERIAL_ID);
        serialName = getIntent().getStringExtra(EXTRA_SERIAL_NAME);

        this.myimageOptions = ImageOptions.defaultOptions();

        // Converts 1 dp to pixels, so the padding below scales with screen density.
        density = DensityUtils.dip2px(this, density);

        initToolbar();
        initViews();

        // Worked out before loadCars, so groupByYear finds it set when the answer arrives.
        tabWidth = (getWindowManager().getDefaultDisplay()
                .getWidth() - 3) / 4;

        loadingView.setVisibility(View.VISIBLE);
        loadCars();
    }

    private void initViews() {
        alertView = findViewById(R.id.alert);
        loadingView = findViewById(R.id.loading_view);
        listView = findViewById(R.id.car_listView);
        adapter = new CarInfoAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CarInfoItemClickListener(this));
        yearScrollView = findViewById(R.id.carinfo_year_scrollView);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.bj_abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.navigationbar_btn_back);
        setTitle(serialName);
    }

    private void loadCars() {
        CarApi.getSubCarList(this, serialId, new SubCarListCallback(this));
    }

    /**
     * Expects a non-empty list, which SubCarListCallback checks, because the first tab and first
     * year are read directly at the end. Cars [a 2019, b 2020, c 2019] give {"2019": [a, c],
     * "2020": [b]}.
     */
    private void groupByYear(List<JsonCarInfoList.CarInfoSubModel> carInfoSubList) {
        for (int i = 0; i < carInfoSubList.size(); i++) {
            if (carsByYear.containsKey(carInfoSubList.get(i).getCar_YearType())) {
                carsByYear.get(carInfoSubList.get(i).getCar_YearType()).add(carInfoSubList.get(i));
            } else {
                List<JsonCarInfoList.CarInfoSubModel> cars = new ArrayList<>();
                cars.add(carInfoSubList.get(i));
                carsByYear.put(carInfoSubList.get(i).getCar_YearType(), cars);
            }
        }
        Set<String> keys = carsByYear.keySet();
        if (keys != null) {
            yearTypes.addAll(keys);
        }
        // The string comparison matches numeric order only while every year string has the same
        // number of digits.
        Collections.sort(yearTypes, new YearTypeComparator(this));

        RelativeLayout yearLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        yearLayout.setLayoutParams(layoutParams);

        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setId(R.id.topTitleLayout);
        yearLayout.addView(linearLayout);

        View line;
        LinearLayout.LayoutParams layoutV;
        // 中间的竖线
        for (int i = 0; i < yearTypes.size(); i++) {
            TextView title = new TextView(this);
            // Each tab is tabWidth wide, so about four fit on screen and the rest scroll
            // horizontally.
            title.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            title.setClickable(true);
            title.setBackgroundColor(0xFFFFFFFF);
            title.setGravity(Gravity.CENTER);
            int p = 10;
            // 10 dp of padding on every side, scaled by density.
            title.setPadding(density * p, density * p, density * p, density * p);
            title.setText(yearTypes.get(i) + "款");
            title.setTextAppearance(this, R.style.BaojiaText_Small);

            linearLayout.addView(title);
            tabViews.add(title);

            // A 1 px divider follows each tab, inset 5 dp at top and bottom.
            line = new View(this);
            layoutV = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutV.bottomMargin = DensityUtils.dip2px(this, 5.0F);
            layoutV.topMargin = DensityUtils.dip2px(this, 5.0F);
            line.setLayoutParams(layoutV);
            line.setBackgroundColor(getResources().getColor(R.color.bj_divider));
            linearLayout.addView(line);

            // After the loop this holds yearTypes.size() - 1.
            lastTabIndex = i;
            // The listener keeps its own tab and looks up its index at click time.
            title.setOnClickListener(new YearTabClickListener(this, title));
        }
        yearScrollView.addView(yearLayout);
        // The first tab is the newest year after sorting; it starts selected and its cars fill the
        // list.
        tabViews.get(0).setSelected(true);
        adapter.setCars(carsByYear.get(yearTypes.get(0)));
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
    }

    /** Groups the series' cars by model year, or tells that there are none. */
    static class SubCarListCallback implements Callback<JsonCarInfoList> {
        private final SubCarListActivity activity;

        SubCarListCallback(SubCarListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Call<JsonCarInfoList> call, Response<JsonCarInfoList> response) {
            // Skips all view updates while the activity is closing.
            if (activity.isFinishing()) {
                return;
            }
            activity.loadingView.setVisibility(View.GONE);
            JsonCarInfoList body = response.body();
            // A missing body, missing data or empty data shows the no-cars alert and never builds
            // tabs.
            if (body == null || body.getData() == null || body.getData().isEmpty()) {
                activity.alertView.show("暂无车款", R.drawable.bj_alert_history);
                return;
            }
            activity.groupByYear(body.getData());
        }

        @Override
        public void onFailure(Call<JsonCarInfoList> call, Throwable t) {
            if (activity.isFinishing()) {
                return;
            }
            activity.loadingView.setVisibility(View.GONE);
            activity.alertView.show("网络异常", R.drawable.bj_icon_network_error);
        }
    }

    /** The tapped car is the chosen one: the picker hears of it and this page closes. */
    static class CarInfoItemClickListener implements AdapterView.OnItemClickListener {
        private final SubCarListActivity activity;

        CarInfoItemClickListener(SubCarListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // No header views are added to this list, so the position indexes the adapter
            // directly.
            JsonCarInfoList.CarInfoSubModel car = activity.adapter.getItem(position);
            if (car == null) {
                return;
            }
            CarSelectedEvent event = new CarSelectedEvent();
            event.carId = car.getCar_ID();
            event.carName = car.getCar_YearType() + "款 " + car.getCar_Name();
            event.seriesId = activity.serialId;
            event.seriesName = activity.serialName;
            event.priceWan = String.valueOf(car.getMinPrice());
            // This is the position within the year currently shown, not within the whole series.
            event.selectedIndex = position;
            EventBus.getDefault().post(event);
            activity.finish();
        }
    }

    /** Shows the tapped model year's cars. */
    static class YearTabClickListener implements View.OnClickListener {
        private final SubCarListActivity activity;
        private final TextView tab;

        YearTabClickListener(SubCarListActivity activity, TextView tab) {
            this.activity = activity;
            this.tab = tab;
        }

        @Override
        public void onClick(View v) {
            // Valid as an index into yearTypes because both lists were filled in the same order.
            int index = activity.tabViews.indexOf(tab);
            for (TextView view : activity.tabViews) {
                // Exactly one tab ends up selected: the one this listener belongs to.
                view.setSelected(view == tab);
            }
            activity.selectedTab = index;
            activity.adapter.setCars(activity.carsByYear.get(activity.yearTypes.get(index)));
            activity.adapter.notifyDataSetChanged();
        }
    }

    /** Newest model year first: "2020" before "2019". */
    static class YearTypeComparator implements Comparator<String> {
        YearTypeComparator(SubCarListActivity activity) {
        }

        @Override
        public int compare(String lhs, String rhs) {
            return rhs.compareTo(lhs);
        }
    }
}
