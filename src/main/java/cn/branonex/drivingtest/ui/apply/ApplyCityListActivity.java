/*
 * Shows a city picker: a letter-grouped list with pinned titles and a side index bar, a header
 * holding the located city and a grid of hot cities, and a search box filtering an in-memory copy
 * of all cities. onCreate wires the adapters, rebuilds the located city from prefs or else
 * registers a LocationManager callback, then starts the CityLocator and loads the list. The list
 * is drawn first from cached JSON, then replaced by the network response, or by the bmcity.txt
 * asset if the request fails. Every pick ends in selectCity, which opens the college list or
 * stores and broadcasts the new city and closes.
 */
package cn.branonex.drivingtest.ui.apply;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.drivingtest.widget.dialog.RequestPermissionDialog;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.apply.HotCityAdapter;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.LocationPrefs;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.wrap.CityListResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.BasePermissActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.bbs.user.CollegeListActivity;
import cn.branonex.drivingtest.utils.ActivityStateUtils;
import cn.branonex.drivingtest.utils.ApkInstallUtils;
import cn.branonex.drivingtest.utils.CityLocator;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.PermissionHelper;
import cn.branonex.drivingtest.widget.AutoHeightGridView;
import cn.branonex.drivingtest.widget.baojia.StickyListSideBar;
import cn.branonex.drivingtest.widget.text.AnimTextView;

import com.amap.api.location.AMapLocation;
import com.hb.views.PinnedSectionListView;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 支持城市的选择
 */
public class ApplyCityListActivity extends BaseActionBarActivity implements AutoHeightGridView.OnItemClickListener, AdapterView.OnItemClickListener, CityLocator.Host {

    /**
     * Extra key for a string; when it is empty while isFromSetCarType is true, selectCity applies
     * even the city that is already current.
     */
    public static final String TEXT="text";
    /**
     * Extra key read in onCreate and copied, with the city name, into the city-changed broadcast
     * when its value is true.
     */
    public static final String ISSUBJECT14 = "isSubject14";

    /**
     * The six view fields below are filled by ButterKnife.bind in onCreate and set to null in
     * onDestroy, so they cannot be used before setContentView or after destruction.
     */
    @Bind(R.id.apply_city_filter)
    EditText mFilterName;
    @Bind(R.id.apply_city_list)
    PinnedSectionListView mListView;
    @Bind(R.id.apply_city_sidebar)
    StickyListSideBar mQuickSideBarView;
    @Bind(R.id.apply_city_search_list)
    ListView mSearchListView;
    @Bind(R.id.apply_city_search_empty)
    View mSearchEmpty;
    @Bind(R.id.atv_text)
    AnimTextView animTextView;

    /**
     * Wraps the list header; it is created in onCreate before restoreCachedLocation runs, because
     * that method writes to its location label.
     */
    HeaderHolder headerHolder;
    PinCityListAdapter pinCityAdapter;
    HotCityAdapter hotCityAdapter;

    /**
     * Holds the filtered subset of cityList while the search box has text.
     */
    CityListAdapter searchAdapter;

    /**
     * Built from the saved province id and city name by restoreCachedLocation; resetLocateCity
     * overwrites its ids, and a header click passes it to selectCity, which ignores it while it is
     * null.
     */
    CityInfo locatedCity;

    LocalBroadcastManager localBroadcastManager;

    // 搜索列表中的数据
    ArrayList<CityInfo> cityList = new ArrayList<>();

    boolean isSubject14=false;

    public static final String CITYNAME = "cityName";
    /**
     * When true, selectCity opens the college list for the picked city instead of changing the
     * app's city, and the screen stays open.
     */
    private boolean isCollegeFlag = false;
    public static final String ISCOLLEGEFLAG = "isCollegeFlag";

    /**
     * Together with an empty text, makes selectCity apply the pick even when it equals the current
     * city.
     */
    private boolean isFromSetCarType=false;
    public static final String ISFROMSETCARTYPE = "isFromSetCarType";
    private String text;
    /**
     * Asks for location access through RequestPermissionDialog; its positive button runs relocate,
     * which goes back through runPermissionAndLogic.
     */
    private void showLocationPermissionDialog() {
        RequestPermissionDialog locationPermissionDialog = new RequestPermissionDialog(PermissionHelper.getLocationPermissions(), true);
        locationPermissionDialog.setOnPositive(this::relocate);
        JkDialogManager.show(1, locationPermissionDialog);
    }

    /**
     * Starts the picker with no extras, so every flag stays false and text stays null; the bottom
     * slide-in matches the slide-out played in finish.
     */
    public static void enter(Activity context) {
        Intent intent = new Intent(context, ApplyCityListActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_nothing);
    }

    /**
     * 请求定位权限，授权后开始定位
     */
    private void runPermissionAndLogic() {
        // Location is requested only when the permissions are granted; a plain denial does
        // nothing, while a denial that calls for a rationale opens the settings dialog.
        requestPermissionHasDialog(PermissionHelper.getLocationPermissions(), new BasePermissActivity.PermissionListener() {

            @Override
            public void onGranted() {
                LocationManager.getInstance().requestLocation();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermission) {
                showDialogSetLocationService();
            }
        });
    }

    /**
     * Typed as Unit so it fits the Kotlin-style callback chain used by relocate; it returns null.
     */
    private Unit triggerLocationPermission() {
        runPermissionAndLogic();
        return null;
    }

    /**
     * Fills both adapters up to twice: at once from the cached JSON so the list appears without
     * waiting, then again when the request completes. A body from the server replaces the cache
     * and the lists; a failed request replaces them with the bundled bmcity.txt data instead of
     * keeping the cached list. Each fill clears first, so entries never double up.
     */
    void loadCityList() {
        String cache = AppPrefs.getDefault().getCityListCache();
        if (!TextUtils.isEmpty(cache)) {
            CityListResponse cities = GsonHolder.getGson().fromJson(cache, CityListResponse.class);
            if (cities != null && cities.getData() != null) {
                // clear also empties cityList, so search results always follow the latest data
                // that was loaded.
                pinCityAdapter.clear();
                pinCityAdapter.addCities(cities.getData().getList());
                pinCityAdapter.notifyDataSetChanged();

                hotCityAdapter.clearItems();
                hotCityAdapter.addItems(cities.getData().getHot());
                hotCityAdapter.refresh();
            }
        }

        // Retrofit delivers enqueue callbacks on Android's main thread, so the adapters are
        // updated directly inside them.
        ApiClient.getInstance().getApplyCityList().enqueue(new Callback<CityListResponse>() {
            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                try {
                    // An IOException while opening or reading the asset is printed and leaves the
                    // lists as they were.
                    CityListResponse cities = ApkInstallUtils.parseJson(getResources().getAssets().open("bmcity.txt"), CityListResponse.class);
                    if (cities != null && cities.getData() != null) {
                        pinCityAdapter.clear();
                        pinCityAdapter.addCities(cities.getData().getList());
                        pinCityAdapter.notifyDataSetChanged();

                        hotCityAdapter.clearItems();
                        hotCityAdapter.addItems(cities.getData().getHot());
                        hotCityAdapter.refresh();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                // The whole body is cached even when getData is null; only a body that has data
                // updates the lists.
                if (response.body() != null){
                    String json = GsonHolder.getGson().toJson(response.body());
                    AppPrefs.getDefault().setCityListCache(json);
                }

                if (response.body() != null && response.body().getData() != null) {
                    pinCityAdapter.clear();
                    pinCityAdapter.addCities(response.body().getData().getList());
                    pinCityAdapter.notifyDataSetChanged();

                    hotCityAdapter.clearItems();
                    hotCityAdapter.addItems(response.body().getData().getHot());
                    hotCityAdapter.refresh();
                }
            }
        });

    }

    /**
     * Plays the slide-out to the bottom on every close, mirroring the slide-in used by each enter
     * method.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_nothing, R.anim.slide_out_from_bottom);
    }

    /**
     * Created in onCreate with this activity as its CityLocator.Host and released in onDestroy; it
     * is null-checked before each use.
     */
    CityLocator locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        // Must follow setContentView, since the bound views are looked up in that layout.
        ButterKnife.bind(this);

        isFromSetCarType=getIntent().getBooleanExtra(ISFROMSETCARTYPE,false);
        isCollegeFlag = getIntent().getBooleanExtra(ISCOLLEGEFLAG, false);
        text=getIntent().getStringExtra(TEXT);

        isSubject14 = getIntent().getBooleanExtra(ISSUBJECT14,false);
        locationHelper = new CityLocator(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("选择城市");

        // Inflated with mListView as parent only for layout params, then added as a header before
        // setAdapter, which older Android versions require; the header takes list position 0,
        // which is why clicks subtract getHeaderViewsCount.
        View topView = getLayoutInflater().inflate(R.layout.layout_apply_city_list_header, mListView, false);
        headerHolder = new HeaderHolder(topView);
        mListView.addHeaderView(topView);

        /**
         * 搜索框
         */
        searchAdapter = new CityListAdapter(this, null);
        // The adapter starts with null contents; the text watcher gives it data through
        // setContents.
        mSearchListView.setAdapter(searchAdapter);
        mSearchListView.setOnItemClickListener(this);
        mFilterName.addTextChangedListener(searchTextWatcher);

        pinCityAdapter = new PinCityListAdapter();
        mListView.setAdapter(pinCityAdapter);
        mListView.setShadowVisible(false);
        // The side bar asks pinCityAdapter, as its SectionPositionProvider, which row a tapped
        // letter maps to.
        mQuickSideBarView.attachListView(mListView, pinCityAdapter);

        hotCityAdapter = new HotCityAdapter(this, null);
        // The activity takes grid taps and list taps through its two onItemClick overloads.
        hotCityAdapter.setOnItemClickListener(this);
        headerHolder.hotGrid.setAdapter(hotCityAdapter);

        mListView.setOnItemClickListener(this);

        // If a province id and city name are saved, locatedCity is rebuilt from them and no
        // callback is registered; otherwise the callback waits for a LocationManager result.
        if (!restoreCachedLocation()) {
            LocationManager.getInstance().addCallback(new LocationManager.LocationCallback() {
                @Override
                public void fail() {
                    // Checks the app's current activity rather than this one, because
                    // showDialogSetLocationService builds its dialog on that activity.
                    if (!ActivityStateUtils.isFinishing(JKApplication.instance().getCustomActivity())) {
                        if(headerHolder!=null&&headerHolder.location!=null){
                            headerHolder.location.setText("定位失败");
                        }

                        showDialogSetLocationService();
                    }
                }

                @Override
                public void location(AMapLocation location) {
                    // locationHelper is marked located even when location is null; only the city
                    // name is skipped in that case.
                    if(locationHelper!=null){
                        locationHelper.setLocated(true);
                        if (location!=null){
                            locationHelper.setCityName(location.getCity());
                        }
                    }
                    // Reads the prefs again so locatedCity and the header label are rebuilt if a
                    // province id and city name are saved by now; otherwise it returns false and
                    // changes nothing.
                    restoreCachedLocation();
                    if (locationHelper != null && locationHelper.isLocated()) {
                        locationHelper.requestCityInfo();
                    }
                }
            });
        }

        // start runs in both branches, after the callback setup, and the list load comes last.
        locationHelper.start();
        loadCityList();
    }

    @Override
    protected void onDestroy() {
        if (locationHelper != null) {
            // Released before the activity is torn down; ButterKnife.unbind afterwards sets the
            // six bound fields to null.
            locationHelper.release();
        }
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Inner class so onLocationClick can reach the activity's state; its fields are bound to the
     * header view, not the activity layout.
     */
    class HeaderHolder {
        @Bind(R.id.apply_city_location)
        TextView location;
        @Bind(R.id.apply_city_hot)
        AutoHeightGridView hotGrid;

        public HeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @SuppressLint("NonConstantResourceId")
        @OnClick(R.id.apply_city_location_container)
        public void onLocationClick() {
            if (headerHolder != null && headerHolder.location != null && !TextUtils.isEmpty(headerHolder.location.getText().toString())) {
                if (ContextCompat.checkSelfPermission(ApplyCityListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ApplyCityListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    runPermissionAndLogic();
                } else {
                    showLocationPermissionDialog();
                }
            }
            selectCity(ApplyCityListActivity.this.locatedCity);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (position < 0 || position >= hotCityAdapter.getItemCount()) {
            return;
        }
        Object city = hotCityAdapter.getCity(position);
        if (city instanceof CityInfo) {
            getCommonPref().putBoolean("manualchangecity", true);
            selectCity((CityInfo) city);
            // 统计选择城市
            EventTracker.onEvent(JKApplication.instance(),"660_bm_city" , ((CityInfo) city).getCityName());
        }
    }

    /**
     * Fills in the ids of locatedCity once they are known; does nothing while locatedCity is null.
     */
    public void resetLocateCity(String cityId, String province_id) {
        if (locatedCity != null) {
            locatedCity.setCityId(cityId);
            locatedCity.setProvince_id(province_id);
        }
    }

    /**
     * Shows the given name, or the failure text for a null or empty name; skipped while the header
     * is not bound.
     */
    public void setLocationText(String cityName) {
        if(headerHolder!=null&&headerHolder.location!=null){
            if (!TextUtils.isEmpty(cityName)) {
                headerHolder.location.setText(cityName);
            } else {
                headerHolder.location.setText("定位失败");
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled on the app's current activity, so the user must
     * pick one of the two buttons. The settings button opens this app's system detail page; any
     * exception, while building or while starting settings, is printed and swallowed.
     */
    public void showDialogSetLocationService() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(JKApplication.instance().getCustomActivity());
            builder.setCancelable(false);
            builder.setTitle("请允许获取定位服务");
            builder.setMessage("由于示例应用无法获取定位服务，不能正常运行，请开启定位服务后再使用");
            builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // This action string equals Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        // and the package URI selects this app's own page.
                        Intent appDetailSettingIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        appDetailSettingIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(appDetailSettingIntent);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both the province id and the city name are saved; it then builds
     * locatedCity, sets the header to the locating text, and marks locationHelper as located with
     * that name. It writes to headerHolder, so it may only run after onCreate has built the
     * header.
     */
    boolean restoreCachedLocation() {
        LocationPrefs prefs = AppPrefs.getLocation();
        String provinceId = prefs.getLocatedProvinceId();
        String cityName = prefs.getLocatedCityName();
        // Empty strings pass this check; only null counts as missing.
        if (provinceId == null || cityName == null) {
            return false;
        }
        locatedCity = new CityInfo(null, cityName, provinceId);
        headerHolder.location.setText("定位中..");
        if (locationHelper != null) {

            locationHelper.setLocated(true);
            locationHelper.setCityName(cityName);
        }
        return true;
    }

    /**
     * Null input is ignored. In college mode it opens the college list for the city's id and
     * leaves this screen open. Otherwise it applies the city only when it differs from the app's
     * current city, or when the car type flow passed empty text, and then always finishes.
     * Example: picking the current city with no flags just closes the screen.
     */
    void selectCity(CityInfo cityInfo) {
        if (cityInfo == null)
            return;

        if (isCollegeFlag){
            startActivity(CollegeListActivity.getIntent(this, cityInfo.getCityId()));
        }else {
            if (!cityInfo.equals(JKApplication.instance().getCityInfo())||(isFromSetCarType&&TextUtils.isEmpty(text))) {
                if (locationHelper != null) {
                    locationHelper.onCitySelected(cityInfo);
                }
                // Coordinates are saved under the baidu keys before the city is set and broadcast.
                AppPrefs.getLocation().putCoordinate("baidu_lat", cityInfo.getBd_lat());
                AppPrefs.getLocation().putCoordinate("baidu_lng", cityInfo.getBd_lng());
                Intent intent = new Intent("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED");
                // The subject flag and the city name ride on the broadcast only in the subject14
                // flow.
                if (isSubject14){
                    intent.putExtra(ISSUBJECT14,isSubject14);
                    intent.putExtra(CITYNAME,cityInfo.getCityName());
                }
                // The app-wide city and both change flags are set before the broadcast goes out.
                JKApplication.instance().setCityInfo(cityInfo, true);
                AppPrefs.getDefault().setCityChanged(true);
                AppPrefs.getDefault().setCityRefreshRequired(true);
                // sendBroadcast queues delivery to the main thread, so receivers run after this
                // method returns and also see the sel_lat and sel_lng values written below.
                localBroadcastManager.sendBroadcast(intent);
                AppPrefs.getLocation().putString("sel_lat", String.valueOf(cityInfo.getBd_lat()));
                AppPrefs.getLocation().putString("sel_lng", String.valueOf(cityInfo.getBd_lng()));
            }
            finish();
        }
    }

    /**
     * Holds one flat list mixing String group titles and CityInfo rows, for example ["A", city,
     * city, "B", city]; view type, letter lookup and click handling all tell the two apart with
     * instanceof.
     */
    class PinCityListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, StickyListSideBar.SectionPositionProvider {
        static final int VIEW_TYPE_ITEM = 0;
        static final int VIEW_TYPE_GROUP = 1;

        List<Object> items = new ArrayList<>();

        @Override
        public int getPositionForLetter(String filterWord) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof String) {
                    if (filterWord.equalsIgnoreCase((String) item)) {
                        animTextView.setMyText(filterWord);
                        return mListView.getHeaderViewsCount() + i;
                    }
                }
            }
            return -1;
        }

        /**
         * Also empties cityList, which addCities refills, so the search data and the grouped list
         * stay in step.
         */
        void clear() {
            if (items != null) {
                items.clear();
            }

            if (cityList != null) {
                cityList.clear();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is refilled.
            return position;
        }

        class GroupHolder {
            @Bind(R.id.apply_city_list_group_item)
            TextView title;

            public GroupHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        class ItemHolder {
            @Bind(R.id.apply_city_list_item)
            TextView item;

            public ItemHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a CityInfo, which here means each String title, counts as a
            // group row.
            return (getItem(position) instanceof CityInfo) ? VIEW_TYPE_ITEM : VIEW_TYPE_GROUP;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two types above so recycling only hands a row a convertView of its
            // own type, which keeps the getTag casts valid.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == VIEW_TYPE_GROUP) {
                GroupHolder holder;
                if (convertView == null) {
                    // The holder is stored as the view's tag, so its views are bound once per
                    // inflated view and reused on recycling.
                    convertView = getLayoutInflater().inflate(R.layout.layout_apply_city_list_group_item, null);
                    holder = new GroupHolder(convertView);

                    convertView.setTag(holder);
                } else {
                    holder = (GroupHolder) convertView.getTag();
                }

                // toString on a String title gives the group letter itself.
                holder.title.setText(getItem(position).toString());
            } else {
                ItemHolder holder;
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.layout_apply_city_list_city_item, null);
                    holder = new ItemHolder(convertView);

                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }

                // The cast holds because getItemViewType put only CityInfo rows in this branch.
                holder.item.setText(((CityInfo) getItem(position)).getCityName());
            }
            return convertView;
        }

        @Override
        public boolean isItemViewTypePinned(int position) {
            return position == VIEW_TYPE_GROUP;
        }


        /**
         * 此方法把城市数据组装成分组，用TextView做分组提示，配合ListView的分组显示和滑动
         */
        public void addCities(HashMap<String, ArrayList<CityInfo>> cities) {
            // cities must be non-null. Keys sort by String natural order, so "A" precedes "B" and
            // uppercase precedes lowercase. Null or empty groups are skipped, so no title is added
            // without rows.
            Set<String> keySet = cities.keySet();
            List<String> keys = new ArrayList<>(keySet);
            Collections.sort(keys);
            for (int i = 0; i < keys.size(); i++) {
                String group = keys.get(i);
                ArrayList<CityInfo> groupItems = cities.get(group);
                if (groupItems != null && groupItems.size() > 0) {
                    items.add(group);
                    items.addAll(groupItems);

                    // 搜索功能中的数据
                    cityList.addAll(groupItems);
                }
            }
        }
    }

    /**
     * Starts the picker with only the subject14 flag set.
     */
    public static void enter(Activity activity, boolean isSubject14){
        Intent intent = new Intent(activity, ApplyCityListActivity.class);
        intent.putExtra(ISSUBJECT14,isSubject14);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_nothing);
    }

    /**
     * Starts the picker with the subject14 flag and college mode; in college mode a pick opens the
     * college list instead of changing the app's city.
     */
    public static void enter(Activity activity, boolean isSubject14,boolean isCollegeFlag){
        Intent intent = new Intent(activity, ApplyCityListActivity.class);
        intent.putExtra(ISSUBJECT14,isSubject14);
        intent.putExtra(ISCOLLEGEFLAG, isCollegeFlag);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_nothing);
    }

    /**
     * Started for a result with the given request code; the cast needs the fragment to be attached
     * to an Activity.
     */
    public static void enter(Fragment fragment, boolean isSubject14, int code){
        Intent intent = new Intent(fragment.getContext(), ApplyCityListActivity.class);
        intent.putExtra(ISSUBJECT14,isSubject14);
        fragment.startActivityForResult(intent, code);
        ((Activity) fragment.getContext()).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_nothing);
    }

    /**
     * Starts the picker from the car type flow; an empty text makes selectCity apply even the
     * current city.
     */
    public static void enter(Activity activity,boolean isFromSetCarType,String text){
        Intent intent = new Intent(activity, ApplyCityListActivity.class);
        intent.putExtra(ISFROMSETCARTYPE,isFromSetCarType);
        intent.putExtra(TEXT,text);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_nothing);
    }

    /**
     * 本地搜索
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)){
                List<CityInfo> data = new ArrayList<>();
                String filterWord = s.toString().toLowerCase();

                for (int i=0;i<cityList.size();i++){
                    CityInfo cityInfo = cityList.get(i);
                    if (cityInfo!=null){
                        if ((cityInfo.getCityName()!=null&&cityInfo.getCityName().contains(filterWord))
                                ||(cityInfo.getPinyin()!=null&&cityInfo.getPinyin().toLowerCase().contains(filterWord))
                                ||(cityInfo.getPinyinShort()!=null&&cityInfo.getPinyinShort().contains(filterWord))){
                            data.add(cityInfo);
                        }
                    }
                }

                // The whole result list is replaced on each keystroke rather than narrowed from
                // the previous one.
                searchAdapter.setContents(data);
                searchAdapter.notifyDataSetChanged();
                mSearchListView.setVisibility(View.VISIBLE);
                mSearchEmpty.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
            }else{
                mSearchListView.setVisibility(View.GONE);
                mSearchEmpty.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Adapter for search results; it reuses the row layout of the grouped list but with its own
     * ItemHolder.
     */
    class CityListAdapter extends BaseListAdapter2<CityInfo> {

        public CityListAdapter(Context context) {
            super(context);
        }

        public CityListAdapter(Context context, List<CityInfo> contents) {
            super(context, contents);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                convertView = ApplyCityListActivity.this.getLayoutInflater().inflate(R.layout.layout_apply_city_list_city_item, null);
                holder = new ItemHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            holder.item.setText(getItem(position).getCityName());
            return convertView;
        }

        class ItemHolder {
            @Bind(R.id.apply_city_list_item)
            TextView item;

            public ItemHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent == mListView) {
            position = position - mListView.getHeaderViewsCount();
            if (position < 0 || position >= pinCityAdapter.getCount())
                return;
            Object item = pinCityAdapter.getItem(position);
            if (item instanceof CityInfo) {
                selectCity((CityInfo) item);
            }
        }else if (parent == mSearchListView){
            position = position - mSearchListView.getHeaderViewsCount();
            if (position < 0 || position >= searchAdapter.getCount())
                return;
            Object item = searchAdapter.getItem(position);
            if (item instanceof CityInfo) {
                selectCity((CityInfo) item);
            }
        }
    }

    /**
     * Runs from the permission dialog's positive button and restarts the permission flow; it
     * returns null as its Unit.
     */
    public Unit relocate() {
        triggerLocationPermission();
        return null;
    }
}
