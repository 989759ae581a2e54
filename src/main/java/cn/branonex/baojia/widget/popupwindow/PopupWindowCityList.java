/*
 * Shows a popup for picking a city: a left list of first-level entries with a header row for the
 * located city, and a right-side drawer that lists an entry's children. Both lists are filled by
 * the same `getCityList` call on `cityService`. The call with an entry's id fills the drawer, and
 * the initial call fills the left list. A location fix, either stored or fresh, and the loaded
 * left list are both needed before the code can look up the user's entry. Whichever of the two
 * arrives second calls `autoSelectLocatedCity`, which loads the matching children and writes the
 * matched child into the header row. Picks are reported through `CityPickListener`, and most paths
 * end by dismissing the popup.
 */
package cn.branonex.baojia.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.CityInfo3;
import cn.branonex.baojia.model.CityListResponse;
import cn.branonex.baojia.ui.adapter.CityListAdapter;
import cn.branonex.baojia.widget.PageAlertView;

import com.amap.api.location.AMapLocation;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.location.LocationUtils;
import com.hb.views.PinnedSectionListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择弹出层
 */
public class PopupWindowCityList extends PopupWindow {
    private Context context;
    private View rootView;

    private PinnedSectionListView cityListView;
    private CityListAdapter cityAdapter;
    private List<CityInfo3> cities = new ArrayList<CityInfo3>();
    /**
     * Index into `cityAdapter` with the header row already subtracted.
     */
    private int selectedPosition;

    private ListView subListView;
    private CityListAdapter subAdapter;
    /**
     * Children of the entry loaded most recently; this list is also what `findMatchingCity`
     * searches.
     */
    private List<CityInfo3> subCities = new ArrayList<CityInfo3>();

    private View loadingView;
    private PageAlertView alertView;
    private int screenWidth;

    private DrawerLayout drawerLayout;
    private TextView locationText;
    /**
     * Each popup instance creates its own service.
     */
    ApiService cityService = ApiServiceFactory.create(ApiService.class);

    private LocationHelper locationHelper;
    private String province, city, district;
    /**
     * Both flags must be true before `autoSelectLocatedCity` does anything; each async path sets
     * its own flag and then calls it.
     */
    private boolean located, cityLoaded;
    /**
     * Set only when an automatic location match succeeds. The header row reports them only when
     * the id is non-empty.
     */
    private String selectedCityId, selectedCityName;
    private CityPickListener listener;

    public interface CityPickListener {
        void onCitySelected(String cityId, String cityName);

        void onLocationClicked(String cityId, String cityName);

        void onDismissed();
    }

    /**
     * 设置listener
     */
    public void setCityPickListener(CityPickListener l) {
        this.listener = l;
    }

    /**
     * Both constructors run the same `init`, so the window is set up the same way whichever one is
     * used.
     */
    public PopupWindowCityList(Context context) {
        super(context);
        init(context);
    }

    public PopupWindowCityList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Full width, with height taken from the content.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the window take key input such as back, which dismisses a
        // `PopupWindow`.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);
        // Every dismissal is forwarded to the listener, whatever path caused it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        // `rootView` must be inflated before `initViews`, because every lookup in that method goes
        // through it.
        rootView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_city_list_view, null);
        //初始化View
        initViews();
        setContentView(rootView);
        // Clicks that reach the root view without being consumed by a child close the popup, which
        // acts as tap-outside-to-close on the dimmed area.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * 初始化各个View
     */
    protected void initViews() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        alertView = rootView.findViewById(R.id.bj_alert);
        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        // The drawer opens only from code, when a left-hand entry is tapped.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 设置手势不可滑动出手势菜单页面
        drawerLayout.setScrimColor(0x88000000);

        initCityList(); // 初始化城市列表
        initSubList();  // 初始化子城市列表

        // 如果之前已经定位好了，则不再重新定位
        String storedProvince = LocationUtils.getProvince(context);
        String storedCity = LocationUtils.getCity(context);
        String storedDistrict = LocationUtils.getDistrict(context);
        // Both province and city must be stored to skip a fresh fix; the district may be empty.
        if (!TextUtils.isEmpty(storedProvince) && !TextUtils.isEmpty(storedCity)) {
            province = storedProvince;
            city = storedCity;
            district = storedDistrict;
            located = true;
            // The lists are set up before this call, but it does nothing until `cityLoaded`
            // becomes true in `loadCities`.
            autoSelectLocatedCity();
        } else {
            // 定位
            locationHelper = LocationHelper.getInstance(context);
            locationHelper.setLocationCallback(new LocationHelper.LocationCallback() {
                @Override
                public void location(AMapLocation location) {
                    // `located` is set before `autoSelectLocatedCity` so the check inside it can
                    // pass once the list has also loaded.
                    located = true;
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    autoSelectLocatedCity();
                }

                @Override
                public void fail() {
                }
            });
            locationHelper.startLocation();
        }

        // 加载城市列表
        loadCities();
    }

    /**
     * 定位后自动选择所在城市
     */
    private void autoSelectLocatedCity() {
        // 城市列表返回且定位成功后
        if (cityLoaded && located) {
            // A lookup starts only when the province string equals the city string. Otherwise no
            // children are loaded and the header keeps its initial text.
            if (province.equals(city)) {
                // 省份与城市相同时，在列表中查找该省份并加载其下属城市
                for (int i = 0; i < cities.size(); i++) {
                    CityInfo3 provinceInfo = cities.get(i);
                    // Matching is by containment: the located province must contain the entry's
                    // name. Each entry that matches starts its own child load with `loadLocation`
                    // set.
                    if (province.contains(provinceInfo.getCityName())) {
                        // 加载对应的区
                        loadSubCities(provinceInfo.getCityID(), true);
                    }
                }
            }
        }
    }

    /**
     * 从当前列表中找出匹配的城市
     */
    private String[] findMatchingCity() {
        String[] ret = null;
        for (int i = 0; i < subCities.size(); i++) {
            CityInfo3 subCity = subCities.get(i);
            // Returns the first child whose name is contained in the located `city` string, as
            // {id, name}, or null if none matches or the list is empty.
            if (city.contains(subCity.getCityName())) {
                ret = new String[2];
                ret[0] = subCity.getCityID();
                ret[1] = subCity.getCityName();
                break;
            }
        }
        return ret;
    }

    /**
     * 初始化左边城市列表
     */
    private void initCityList() {
        cityListView = rootView.findViewById(R.id.city_listview);

        // 头部项目，定位城市
        View locationView = LayoutInflater.from(context).inflate(R.layout.bj_activity_city_location_text, null);
        locationText = locationView.findViewById(R.id.location_city);
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a matched id the tap only closes the popup and the listener is not told.
                if(selectedCityId != null && !"".equals(selectedCityId)) {
                    if (listener != null) {
                        listener.onLocationClicked(selectedCityId, selectedCityName);
                    }
                }
                dismiss();
            }
        });
        locationText.setText("正在定位城市...");
        cityListView.addHeaderView(locationView);

        // 城市列表
        cityAdapter = new CityListAdapter(context, false);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // header
                if (position == 0) {
                    return;
                }

                // 选中项目
                selectedPosition = position - cityListView.getHeaderViewsCount();
                CityInfo3 cityInfo = (CityInfo3) cityAdapter.getItem(selectedPosition);
                if (cityInfo == null) {
                    return;
                }

                // 打开右侧子城市抽屉
                if (drawerLayout.isDrawerOpen(subListView)) {
                    drawerLayout.closeDrawer(subListView);
                }
                drawerLayout.openDrawer(subListView);

                // 清空原来城市数据
                subCities.clear();
                subAdapter.clearItems();
                subAdapter.notifyDataSetChanged();

                // 加载对应的区
                loadSubCities(cityInfo.getCityID(), false);
            }
        });
    }

    /**
     * 初始化右边子城市列表
     */
    private void initSubList() {
        subListView = rootView.findViewById(R.id.city_sub_list);
        ViewGroup.LayoutParams params = subListView.getLayoutParams();
        // For example, a 1080 px wide screen gives a drawer 810 px wide.
        params.width = screenWidth * 3 / 4;
        subListView.setLayoutParams(params);
        subAdapter = new CityListAdapter(context, true);
        subListView.setAdapter(subAdapter);
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header count is subtracted as on the left side; `subListView` gets no header
                // here, so this subtracts zero.
                CityInfo3 subCity = (CityInfo3) subAdapter.getItem(position - subListView.getHeaderViewsCount());
                if (subCity == null) {
                    return;
                }
                // With no listener set, a pick neither closes the drawer nor dismisses the popup.
                if (listener != null) {
                    listener.onCitySelected(subCity.getCityID(), subCity.getCityName());
                    if (drawerLayout.isDrawerOpen(subListView)) {
                        drawerLayout.closeDrawer(subListView);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * 加载城市列表
     */
    private void loadCities() {
        loadingView.setVisibility(View.VISIBLE);
        cityService.getCityList("").enqueue(new Callback<CityListResponse>() {
            // Runs on both success and failure, so `cityLoaded` becomes true even when the list
            // stays empty. In that case the lookup loop finds nothing to match.
            private void hideLoading() {
                loadingView.setVisibility(View.GONE);
                cityLoaded = true;
                autoSelectLocatedCity();
            }

            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                // If the hosting activity is gone, the callback returns before touching any view,
                // which also leaves `cityLoaded` false.
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDead()) {
                        return;
                    }
                }
                if (response.body() == null || response.body().data == null) {
                    hideLoading();
                    return;
                }
                cities.clear();
                // `cities` is kept as a separate copy of the data because `autoSelectLocatedCity`
                // searches it.
                cities.addAll(response.body().data);
                cityAdapter.clearItems();
                cityAdapter.addItems(cities);
                cityAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDead()) {
                        return;
                    }
                }
                hideLoading();
            }
        });
    }

    /**
     * 加载子城市列表
     */
    private void loadSubCities(String cityId, final boolean loadLocation) {
        loadingView.setVisibility(View.VISIBLE);
        cityService.getCityList(cityId).enqueue(new Callback<CityListResponse>() {
            private void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDead()) {
                        return;
                    }
                }
                hideLoading();
                // An empty or missing result leaves the drawer as it was. For a location lookup,
                // the header text is then left unchanged.
                if (response.body() == null || response.body().data == null || response.body().data.size() == 0) {
                    return;
                }

                // 显示出来
                showSubCities(response.body().data, loadLocation);
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDead()) {
                        return;
                    }
                }
                hideLoading();
            }
        });
    }

    /**
     * Replaces the drawer contents with `data`. When `loadLocation` is true, it also resolves the
     * located city among them and shows the result in the header.
     */
    private void showSubCities(List<CityInfo3> data, boolean loadLocation) {
        subCities.clear();
        subCities.addAll(data);
        subAdapter.clearItems();
        subAdapter.addItems(subCities);
        subAdapter.notifyDataSetChanged();

        // 滚动到顶部
        if (subAdapter.getCount() > 0) {
            // Scrolls back to the first child, so a list reused from an earlier pick does not open
            // partway down.
            subListView.setSelection(0);
        }

        // 自动定位的子城市
        if (loadLocation) {
            String[] matchedCity = findMatchingCity();
            if (matchedCity != null) {
                selectedCityId = matchedCity[0];
                selectedCityName = matchedCity[1];
                // The matched child becomes what a tap on the header reports.
                locationText.setText(selectedCityName);
            } else {
                locationText.setText("定位失败");
            }
        }
    }
}
