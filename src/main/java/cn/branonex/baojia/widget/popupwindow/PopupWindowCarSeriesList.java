/*
 * Shows a popup for picking a car series. On construction it loads the full brand list and a
 * hot-brand list. Brands are shown under pinned letter headers, with a side bar for jumping
 * between letters. Tapping a brand row or a hot-brand grid cell unlocks and opens a right-hand
 * drawer, then loads that brand's series into brandAdapter. Tapping a series reports its id and
 * alias name to the listener and dismisses the popup. The shared state is mode, which fixes the
 * flat list layout, and seriesCall, which marks the latest series request so that earlier
 * responses are dropped.
 */
package cn.branonex.baojia.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.CarBrand;
import cn.branonex.baojia.model.CarListResponse;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.HotBrandResponse;
import cn.branonex.baojia.model.SeriesGroupResponse;
import cn.branonex.baojia.ui.adapter.BrandAdapter;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.baojia.widget.StickyListSideBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.hb.views.PinnedSectionListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 车型分类浮层
 *
 */
public class PopupWindowCarSeriesList extends PopupWindow {
    public static final String EXTRA_TYPE = "extra_type";


    public static final int MODE_ALL_TYPES = 1000; //全部车型
    public static final int MODE_SERIES = 1001;
    /**
     * Controls the flat list layout. In MODE_ALL_TYPES, showCarList adds a "全部车型" section first,
     * so rows are: all header 0, all item 1, hot header 2, hot row 3, first letter header 4. In
     * MODE_SERIES, the hot header is at 0 and the hot row at 1.
     */
    private int mode = MODE_ALL_TYPES;
    private StickyListSideBar sideBar;
    private RelativeLayout rightDrawerLayout;
    private ListView subListView;
    private PageAlertView alertView;
    private PageAlertView subAlertView;
    private View loadingView;
    private DrawerLayout drawerLayout;
    private CarSeriesAdapter carAdapter;
    private BrandAdapter brandAdapter;
    private Context context;
    private PinnedSectionListView carListView;
    private View contentView;
    private OnCarSeriesSelectedListener listener;
    /**
     * Holds the flat position of the brand last tapped in the main list, or the grid index of the
     * last hot brand. It is assigned just before the list refresh.
     */
    private int selectedIndex = -1;
    private View hotCarRowView;
    private GridView hotCarGridView;
    private int screenWidth;
    private HotCarAdapter hotCarAdapter;
    /**
     * Bound to the popup's context and shared by both adapters for loading logos.
     */
    RequestManager glideManager;

    /**
     * Light grey placeholder shown in both lists while a logo image loads.
     */
    ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);

    /**
     * Sent as the requested count for hot brands, and also caps HotCarAdapter.getCount, so any
     * extra brands returned are never shown.
     */
    private static final int HOT_CAR_LIMIT = 12;
    ApiService carApi = ApiServiceFactory.create(ApiService.class);
    /**
     * Holds the latest series request. Callbacks compare their call with this field, so after a
     * new tap, replies for earlier brands are ignored.
     */
    private Call<SeriesGroupResponse> seriesCall;

    public PopupWindowCarSeriesList(Context context) {
        super(context);
        initView(context);
    }

    public PopupWindowCarSeriesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Sets context and glideManager first, because setupViews and both adapters use them. The
     * content view is then built and bound before it is attached with setContentView.
     */
    private void initView(Context context) {
        this.context = context;
        glideManager = Glide.with(context);
        setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Translucent dark backdrop drawn behind the popup content.
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);

        // Every dismissal forwards to listener.onDismiss, including the dismiss() calls after a
        // selection. A pick therefore delivers onCarSeriesSelected first and onDismiss second.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        contentView = LayoutInflater.from(context).inflate(
                R.layout.bj_popupwindow_cartype_list_view, null);
        setupViews();
        setContentView(contentView);

        // A click that reaches the root view, meaning no child consumed it, closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

    }

    /**
     * Needs screenWidth to be set already, which setupViews does before calling this. Otherwise
     * the drawer width would come out as zero minus the margin.
     */
    private void bindViews() {
        sideBar = contentView.findViewById(R.id.sidebar);
        rightDrawerLayout = contentView.findViewById(R.id.right_drawer_layout);
        ViewGroup.LayoutParams params = rightDrawerLayout.getLayoutParams();
        // Drawer width is the screen width minus a fixed margin. For example, 1080 px minus a 200
        // px margin gives an 880 px drawer.
        params.width = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.bj_brand_sublist_margin);
        rightDrawerLayout.setLayoutParams(params);
        alertView = contentView.findViewById(R.id.bj_alert);
        subAlertView = contentView.findViewById(R.id.subAlert);
        loadingView = contentView.findViewById(R.id.bj_loading_view);
        drawerLayout = contentView.findViewById(R.id.drawer_layout);
        // A scrim of 0 keeps the brand list behind the open drawer undimmed.
        drawerLayout.setScrimColor(0);
        // Locked closed so the user cannot swipe the drawer open. Brand taps unlock it before
        // opening.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        carListView = contentView.findViewById(R.id.car_listView);
        carListView.setShadowVisible(false);
        carAdapter = new CarSeriesAdapter();

        carListView.setAdapter(carAdapter);
        // Hands the side bar the list and adapter so it can turn a letter into a row through
        // getToSelectionPosition.
        sideBar.bindListView(carListView, carAdapter);

        subListView = contentView.findViewById(R.id.car_sub_list);
        brandAdapter = new BrandAdapter(context, false);
        subListView.setAdapter(brandAdapter);

        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count list header views, so they are subtracted before indexing
                // brandAdapter.
                int headerViewsCount = subListView.getHeaderViewsCount();
                CarSeries series = brandAdapter.getItem(position - headerViewsCount);

                if (listener != null) {
                    // The numeric series id is turned into a string by concatenation.
                    listener.onCarSeriesSelected(series.getSerialID() + "", series.getAliasName());
                }
                PopupWindowCarSeriesList.this.dismiss();
            }
        });

    }

    /**
     * Computes screenWidth before bindViews and before any adapter measures against it.
     */
    private void setupViews() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        bindViews();
        loadCarList(context);

        // Casts the context to Activity, so this popup must be created from an Activity context.
        // This row is what carAdapter.getView returns for the hot-brand section.
        hotCarRowView = ((Activity) context).getLayoutInflater().inflate(R.layout.bj_row_hot_car_list, null);

        hotCarGridView = hotCarRowView.findViewById(R.id.gridview);
        hotCarAdapter = new HotCarAdapter(context);
        hotCarGridView.setAdapter(hotCarAdapter);
        loadHotCars();

    }

    /**
     * Shows the shared loading view, then fills carAdapter through showCarList when the reply
     * carries code 1.
     */
    private void loadCarList(Context context) {
        loadingView.setVisibility(View.VISIBLE);
        carApi.getCarBrandList().enqueue(new Callback<CarListResponse>() {
            @Override
            public void onFailure(Call<CarListResponse> call, Throwable throwable) {
                // Callbacks stop early once a BaseActionBarActivity host reports it is dead, so
                // views of a finished screen are not touched.
                if (context instanceof BaseActionBarActivity && ((BaseActionBarActivity) context).isActivityDead()) {
                    return;
                }
                // The error alert appears only when nothing is listed yet. An existing list stays
                // visible without an alert.
                if (carAdapter.getCount() == 0) {
                    alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    alertView.hideAlert();
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<CarListResponse> call, Response<CarListResponse> response) {
                if (context instanceof BaseActionBarActivity && ((BaseActionBarActivity) context).isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                CarListResponse resp = response.body();
                // A null body hides the loader but leaves the alert and the list as they were.
                if (resp != null) {
                    if (resp.getCode() == 1) {
                        alertView.hideAlert();
                        showCarList(resp);
                    } else {
                        alertView.showAlert(resp.getMsg(), R.drawable.bj_icon_network_error);
                    }
                }
            }
        });
    }

    private void loadHotCars() {
        // A grid tap does the same as a tapped brand row: unlock and open the drawer, empty the
        // old series, then request the brand at that grid position.
        hotCarGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerLayout.openDrawer(rightDrawerLayout);
                brandAdapter.clear();
                brandAdapter.notifyDataSetChanged();
                loadSeriesForBrand(hotCarAdapter.getItems().get(position).getMasterID(), hotCarAdapter.getItems().get(position).getName());
                selectedIndex = position;
                brandAdapter.notifyDataSetChanged();
            }
        });

        // Falls back to an empty city name when there is no current city or its name is empty.
        String cityName = "";
        if (AppConfig.currentCity != null && !TextUtils.isEmpty(AppConfig.currentCity.getCityName())) {
            cityName = AppConfig.currentCity.getCityName();
        }

        carApi.getHotBrands(HOT_CAR_LIMIT, cityName).enqueue(new Callback<HotBrandResponse>() {

            // A null list empties the hot-brand items. Otherwise the items are replaced and the
            // grid is refreshed.
            private void showBrands(List<CarBrand> data) {
                if (data == null) {
                    hotCarAdapter.clear();
                } else {
                    hotCarAdapter.setItems(data);
                }
            }

            @Override
            public void onFailure(Call<HotBrandResponse> call, Throwable throwable) {
                showBrands(null);
            }

            @Override
            public void onResponse(Call<HotBrandResponse> call, Response<HotBrandResponse> response) {
                HotBrandResponse resp = response.body();
                // Only code 1 with a non-empty data list counts as usable. Failures and every
                // other reply empty the grid.
                if (resp != null && resp.getCode() == 1 && resp.getData() != null && resp.getData().size() > 0) {
                    showBrands(resp.getData());
                } else {
                    showBrands(null);
                }
            }
        });
    }

    /**
     * Cancels any series request still in flight before starting a new one, so at most one series
     * request is current.
     */
    private void loadSeriesForBrand(long brandId, final String brandName) {
        if (seriesCall != null) {
            seriesCall.cancel();
        }
        seriesCall = carApi.getSeriesList(brandId);
        seriesCall.enqueue(new Callback<SeriesGroupResponse>() {

            @Override
            public void onFailure(Call<SeriesGroupResponse> call, Throwable throwable) {
                // The && binds tighter than ||. The callback returns if it belongs to an older
                // call, or if the host activity is dead. The onFailure from a cancelled earlier
                // call is caught by the first test.
                if (call != seriesCall || context instanceof BaseActionBarActivity && ((BaseActionBarActivity) context).isActivityDead()) {
                    return;
                }
                hideLoading();

                if (brandAdapter.getCount() == 0) {
                    subAlertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    subAlertView.hideAlert();
                }

            }

            // Hides the same loading view that the brand list uses.
            public void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<SeriesGroupResponse> call, Response<SeriesGroupResponse> response) {
                if (call != seriesCall || context instanceof BaseActionBarActivity && ((BaseActionBarActivity) context).isActivityDead()) {
                    return;
                }
                hideLoading();

                SeriesGroupResponse resp = response.body();
                // A failed or empty reply shows the "no quoted models" alert. The series list
                // stays empty, because the tap handler already cleared it.
                if (resp == null || resp.getCode() != 1 || resp.getData() == null || resp.getData().isEmpty()) {
                    subAlertView.showAlert("暂无报价车型", R.drawable.bj_alert_history);
                    return;
                }

                List<CarSeries> seriesList = new ArrayList<>();

                // Flattens the groups in order and tags each series with its group name. For
                // example, groups of 2 and 3 series give 5 rows.
                for (SeriesGroupResponse.SeriesGroup group : resp.getData()) {
                    List<CarSeries> list = group.GroupList;

                    if (list != null && list.size() > 0) {
                        for (CarSeries serial : group.GroupList) {
                            serial.setBrandName(group.GroupName);
                            seriesList.add(serial);
                        }
                    }

                }

                // When every group is empty, neither the series list nor the alert changes.
                if (seriesList.size() > 0) {
                    brandAdapter.clear();
                    brandAdapter.addItems(seriesList);
                    brandAdapter.notifyDataSetChanged();

                    if (brandAdapter.getCount() > 0) {
                        // Scrolls the drawer list back to the top for the newly loaded brand.
                        subListView.setSelection(0);
                    }

                    if (brandAdapter.getCount() == 0) {
                        subAlertView.showAlert("暂无报价车型", R.drawable.bj_alert_history);
                    } else {
                        subAlertView.hideAlert();
                    }
                }

            }
        });
    }

    /**
     * Groups brands by the first character of their spelling. An empty spelling makes substring
     * throw.
     */
    private void showCarList(CarListResponse resp) {
        List<CarBrand> data = resp.getData();
        if (data != null && data.size() > 0) {
            // TreeMap keeps the letter keys in String order, so sections come out as A, B, C and
            // so on. Any uppercase key sorts before every lowercase key.
            TreeMap<String, List<CarBrand>> map = new TreeMap<>();

            for (int i = 0; i < data.size(); i++) {
                CarBrand brand = data.get(i);
                String firstChar = brand.getSpelling().substring(0, 1);

                if (!map.containsKey(firstChar)) {
                    map.put(firstChar, new ArrayList<CarBrand>());
                }

                map.get(firstChar).add(brand);
            }

            List<CarBrand> typeInfo;
            if (mode == MODE_ALL_TYPES) {
                typeInfo = new ArrayList<>();
                // The cover photo field holds the section title as a marker. getView checks this
                // marker to hide the image of the all-types row.
                CarBrand all = new CarBrand();
                all.setName("全部车型");
                all.setCoverPhoto("全部车型");
                typeInfo.add(all);
                carAdapter.sections.add(new Pair<>("全部车型", typeInfo));
            }

            typeInfo = new ArrayList<>();
            // A single placeholder item takes the hot section's one row. getView swaps in
            // hotCarRowView at that position while the grid row is visible.
            CarBrand hotItem = new CarBrand();
            hotItem.setCoverPhoto("热销品牌");
            typeInfo.add(hotItem);
            carAdapter.sections.add(new Pair<>("热销品牌", typeInfo));

            // Letter sections are appended after the fixed sections, to whatever
            // carAdapter.sections already holds.
            for (String key : map.keySet()) {
                List<CarBrand> list = map.get(key);
                Pair<String, List<CarBrand>> sectionInfo = new Pair<>(key, list);
                carAdapter.sections.add(sectionInfo);
            }

            carAdapter.notifyDataSetChanged();
        }
    }

    public void setListener(OnCarSeriesSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for a series pick and for every dismissal. An all-types pick passes a null id and
     * an empty name.
     */
    public interface OnCarSeriesSelectedListener {
        void onCarSeriesSelected(String carSeriesId, String carSeriesName);
        void onDismiss();
    }

    // Each section takes one header row followed by its item rows.
    class CarSeriesAdapter extends BaseAdapter implements SectionIndexer, StickyListSideBar.SectionIndexer2, PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * Flat row layout: section i's header sits at count + i, where count is the number of items in
         * earlier sections, and its items follow. With section sizes 1, 1 and 3, headers are at 0,
         * 2 and 4, items at 1, 3 and 5–7, and getCount is 5 + 3 = 8.
         */
        List<Pair<String, List<CarBrand>>> sections = new ArrayList<Pair<String, List<CarBrand>>>();
        /**
         * The values 0 and 1 match getViewTypeCount of 2, because ListView needs view types from 0
         * up to the count minus 1.
         */
        static final int TYPE_ITEM = 0;
        static final int TYPE_HEADER = 1;

        /**
         * Reuses a recycled header view through its holder, then shows the title of the section
         * that contains the position.
         */
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;

            if (convertView == null) {

                holder = new HeaderViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.bj_view_city_header, parent, false);
                holder.headerText = convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            int sectionForPosition = getSectionForPosition(position);
            String text = sections.get(sectionForPosition).first;
            holder.headerText.setText(text);
            return convertView;
        }

        /**
         * Returns null for header rows and for positions past the last item.
         */
        @Override
        public CarBrand getItem(int position) {
            if (getItemViewType(position) == TYPE_HEADER) {
                return null;
            }

            int count = 0;

            for (int i = 0; i < sections.size(); i++) {
                // The range includes the header position, but headers already returned null above,
                // so a match here is always an item. Index = position − count − i − 1; for position
                // 6 with sizes 1, 1, 3 that is 6 − 2 − 2 − 1 = 1.
                if (position >= count + i && position <= count + i
                        + sections.get(i).second.size()) {
                    return sections.get(i).second.get(position - count - i
                            - 1);
                }
                count += sections.get(i).second.size();
            }

            return null;
        }

        @Override
        public String[] getSections() {
            // Section titles in list order, including the two fixed titles.
            String[] letters = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                letters[i] = sections.get(i).first;
            }
            return letters;
        }

        /**
         * Adds one header row per section. Sizes 1, 1 and 3 give 5 items plus 3 headers, which is
         * 8.
         */
        @Override
        public int getCount() {
            int sum = 0;
            for (int i = 0; i < sections.size(); i++) {
                sum += sections.get(i).second.size();
            }
            return sum + sections.size();
        }

        /**
         * A position is a header exactly when it equals count + i. With sizes 1, 1 and 3, position
         * 2 matches at i = 1 with count 1.
         */
        @Override
        public int getItemViewType(int position) {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position == count + i) {
                    return TYPE_HEADER;
                }
                count += sections.get(i).second.size();
            }

            return TYPE_ITEM;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (getItemViewType(position) == TYPE_HEADER) {
                return getHeaderView(position, convertView, parent);
            }

            // The hot-brand grid takes the place of the hot section's single item row only while
            // hotCarRowView is visible. Otherwise that row is drawn as a normal brand row.
            if ((mode == MODE_SERIES && position == 1) || (mode == MODE_ALL_TYPES && position == 3)) {
                if (hotCarRowView.getVisibility() == View.VISIBLE) {
                    return hotCarRowView;
                }
            }

            BrandViewHolder holder;

            // hotCarRowView carries no BrandViewHolder tag, so it cannot be recycled as a brand
            // row and a fresh row is inflated instead.
            if (convertView == null || convertView == hotCarRowView) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.bj_row_brand_item, null);
                holder = new BrandViewHolder().bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BrandViewHolder) convertView.getTag();
            }

            final CarBrand brand = getItem(position);
            // The listener is set again on each bind so it captures this row's current position
            // and brand.
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                    // In MODE_ALL_TYPES, position 1 is the all-types item. It reports a null id
                    // and dismisses instead of opening the drawer. The drawer was still unlocked
                    // just above.
                    if (mode == MODE_ALL_TYPES && position == 1) {
                        if (listener != null) {
                            listener.onCarSeriesSelected(null, "");
                        }
                        PopupWindowCarSeriesList.this.dismiss();
                    } else {
                        drawerLayout.openDrawer(rightDrawerLayout);
                        brandAdapter.clear();
                        brandAdapter.notifyDataSetChanged();

                        loadSeriesForBrand(brand.getMasterID(), brand.getName());

                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                }
            });

            holder.brandName.setText(brand.getName());

            // The marker title hides the image. A non-null cover photo has its "{0}" placeholder
            // filled with "1" before loading. A null cover photo leaves the image visibility as
            // the recycled row had it.
            if ("全部车型".equals(brand.getCoverPhoto())) {
                holder.brandImage.setVisibility(View.GONE);
            } else if (brand.getCoverPhoto() != null) {
                holder.brandImage.setVisibility(View.VISIBLE);
                String imgUrl = brand.getCoverPhoto().replace("{0}", "1");
                glideManager.load(imgUrl).placeholder(placeholderDrawable).into(holder.brandImage);
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only header rows pin at the top while scrolling.
            return viewType == TYPE_HEADER;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Clamps the section into range, then returns that section's header row. Section 2 with
         * sizes 1, 1 and 3 gives 2 + 2 = 4. With no sections the clamp gives -1 and the result is
         * 0.
         */
        @Override
        public int getPositionForSection(int section) {
            if (section < 0)
                section = 0;
            if (section >= sections.size())
                section = sections.size() - 1;

            int count = 0;

            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return count + i;
                }
                count += sections.get(i).second.size();
            }
            return 0;
        }

        /**
         * The range covers the header row and its items. Position 6 with sizes 1, 1 and 3 falls in
         * section 2, and positions past the end give -1.
         */
        @Override
        public int getSectionForPosition(int position) {
            int count = 0;

            for (int i = 0; i < sections.size(); i++) {
                if (position >= count + i && position <= count + i
                        + sections.get(i).second.size()) {
                    return i;
                }
                count += sections.get(i).second.size();
            }
            return -1;
        }

        private class BrandViewHolder {
            View rowView;
            ImageView brandImage;
            TextView brandName = null;
            ImageView redPointView;

            /**
             * Binds the row's views and always hides the red dot.
             */
            protected BrandViewHolder bindViews(View view) {
                rowView = view.findViewById(R.id.row);
                brandImage = view.findViewById(R.id.brand_img);
                brandName = view.findViewById(R.id.brand_name);
                redPointView = view.findViewById(R.id.redPointView);
                redPointView.setVisibility(View.GONE);

                return this;
            }
        }

        private class HeaderViewHolder {
            TextView headerText;
        }

        /**
         * Compares the key with each title's first character, ignoring case, and the first match
         * wins. List header views are added in. With sizes 1, 1 and 3 before a "B" section, key
         * 'b' gives 5 + 3 + header views.
         */
        @Override
        public int getToSelectionPosition(char key) {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (("" + key).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
                    return count + carListView.getHeaderViewsCount() + i;
                }
                count += sections.get(i).second.size();
            }
            return -1;
        }
    }

    /**
     * Holds the image and name views of one hot-brand grid cell, stored as the view tag.
     */
    public static class GridItemHolder {
        ImageView carImage;
        TextView carName;
    }

    /**
     * Feeds the hot-brand grid. Its item list is replaced by setItems and read by the grid's click
     * handler in loadHotCars.
     */
    class HotCarAdapter extends BaseAdapter {
        private Context context;
        private List<CarBrand> items = new ArrayList<>();
        private LayoutInflater inflater;

        public HotCarAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void clear() {
            items.clear();
        }

        @Override
        public int getCount() {
            // Shows at most HOT_CAR_LIMIT cells, even when more items were set.
            if (items.size() <= HOT_CAR_LIMIT) {
                return items.size();
            }

            return HOT_CAR_LIMIT;
        }

        @Override
        public CarBrand getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bj_row_grid_cartype, null);
                holder = new GridItemHolder();
                holder.carImage = convertView.findViewById(R.id.car_img);
                holder.carName = convertView.findViewById(R.id.car_name);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            final CarBrand brand = getItem(position);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.carImage.getLayoutParams();
            // Fits five images across the screen after a fixed allowance. If dp2px(105) returns
            // 315 on a 1080 px screen, each image is (1080 − 315) / 5 = 153 px wide.
            params.width = (screenWidth - DensityUtils.dp2px(105.0F)) / 5;
            holder.carImage.setLayoutParams(params);

            // Fills the URL template's "{0}" with "3". A brand with a null cover photo would throw
            // here.
            String url = brand.getCoverPhoto().replace("{0}", "3");
            glideManager.load(url).placeholder(placeholderDrawable).into(holder.carImage);

            holder.carName.setText(brand.getName());
            return convertView;
        }

        /**
         * Returns the live list. The grid click handler indexes it by grid position, which stays
         * below the count shown.
         */
        public List<CarBrand> getItems() {
            return items;
        }

        /**
         * Copies the brands into this adapter's own list, then refreshes the grid.
         */
        public void setItems(List<CarBrand> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
}
