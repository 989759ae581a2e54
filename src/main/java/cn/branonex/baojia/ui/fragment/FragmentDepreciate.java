/*
 * Shows a paged list of car price drops, filtered by car series and city and ordered by one of
 * four sort types, with a three-item menu that changes each filter. Each filter change calls
 * resetList and then loadData. loadData requests one page of PAGE_SIZE rows through Retrofit; each
 * response adds its rows to depreciateList, advances page and sets the footer to load-more or
 * no-more. Only the call held in depreciateCall may update views. The root view is built once and
 * reused when the view is recreated, and a brand list response may start a background tips task
 * that onDestroyView stops.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextSwitcher;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.BrandListResponse;
import cn.branonex.baojia.model.CarDepreciateModel;
import cn.branonex.baojia.model.DepreciateListResponse;
import cn.branonex.baojia.ui.DepreciateDetailsActivity;
import cn.branonex.baojia.ui.adapter.DepreciateAdapter;
import cn.branonex.baojia.utils.PopupHelper;
import cn.branonex.baojia.utils.PrefsUtil;
import cn.branonex.baojia.utils.PreloadTask;
import cn.branonex.baojia.widget.FootView;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.baojia.widget.SelectMenuView;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarSeriesList;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCityList;

import com.dratetia.support.config.OnlineConfig;
import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.List;

/**
 * 降价一览
 */
public class FragmentDepreciate extends Fragment {

    /**
     * 请求码
     */
    private static final int REQUEST_CODE_PRIMARY = 0x44C;
    /**
     * 请求码
     */
    private static final int REQUEST_CODE_SECONDARY = 0x44D;
    /**
     * 分页size
     */
    private static final int PAGE_SIZE = 20;


    /**
     * Retrofit service shared by the page requests in loadData and the brand request in
     * loadBrandList.
     */
    ApiService carApi = ApiServiceFactory.create(ApiService.class);

    private View rootView;
    private ListView listView;
    private FootView footView;
    private View loadingView;
    private PageAlertView alertView;
    /**
     * 筛选菜单
     */
    private SelectMenuView menuView;
    /**
     * 适配器
     */
    private DepreciateAdapter adapter;
    /**
     * popup窗口助手类
     */
    private PopupHelper menuHelper;

    /**
     * 切换城市
     */
    private PopupWindowCityList cityPopup;
    /**
     * 数据列表
     */
    private List<CarDepreciateModel> depreciateList = new ArrayList<>();
    /**
     * 排序选项
     */
    private int[] sortTypes = {1, 2, 3, 4};
    /**
     * 排序数据
     */
    private String[] sortLabels = {"降幅最大", "最新发布", "最贵", "最便宜"};
    /**
     * 排序条件
     */
    private int sortType = sortTypes[0];
    /**
     * 车系id
     */
    private String seriesId;
    /**
     * 城市id
     */
    private String cityId;
    /**
     * 城市名称
     */
    private String cityName;
    /**
     * 车型名称
     */
    private String carTypeName;
    /**
     * Online config value read once on first view creation; only "1" lets loadBrandList show the
     * tips switcher and start the preload task.
     */
    private String newOrderVisible = "";
    /**
     * Next page to request, counting from 1; resetList sets it back to 1, and onResponse raises it
     * only after a non-empty page.
     */
    private int page = 1;
    private int screenWidth;
    /**
     * Stays true until the first non-empty response, so that first load does not force a scroll to
     * the top.
     */
    private boolean firstLoad = true;

    private PopupWindowCarSeriesList carSeriesPopup;

    private PreloadTask preloadTask;

    /**
     * The most recent page request; callbacks of any older call compare against this and return
     * without touching views.
     */
    private Call<DepreciateListResponse> depreciateCall;

    private TextSwitcher tipsSwitcher;

    /**
     * Copy of the last brand items received; it is cleared and refilled on each code-1 response
     * that carries a list.
     */
    private List<BrandListResponse.BrandItem> brandList = new ArrayList<>();

    /**
     * Prepares for a reload under new filters: without it the next loadData would ask for the
     * current page and append to the old rows. It scrolls to the top only when rows exist, then
     * empties both the backing list and the adapter and hides the list until a response shows it.
     */
    private void resetList() {
        if (adapter.getCount() > 0) listView.setSelection(0);
        page = 1;
        alertView.hide();
        depreciateList.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.GONE);
    }

    /**
     * Runs once, when the root view is first built. initView must come before setupListListeners
     * because that method uses the listView and footView that initView assigns. The city comes
     * from AppConfig.currentCity. The series comes from the arguments only when both id and name
     * are non-empty; otherwise both come from the values the series popup saved in preferences.
     * The adapter is created after cityId and cityName are known because it takes them in its
     * constructor.
     */
    private void setupContent(final LayoutInflater inflater) {
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        menuHelper.init();

        menuView = rootView.findViewById(R.id.select_menu_view);
        menuView.setMenuItems(new String[]{"降幅最大", "城市", "全部车型"});

        menuView.setOnMenuSelectListener(new SelectMenuView.MenuSelectListener() {

            @Override
            public void onMenuSelect(View view, final int position, boolean isChecked) {
                // Menu slot 0 is sort, 1 is city and 2 is car series; the same indexes are used
                // for setMenuText throughout this class.
                if (position == 0) {
                    menuHelper.showMenu(view, new PopupHelper.MenuItemCallback() {
                        @Override
                        public void onMenuItemSelected(int index) {
                            // The picked index selects the sort code and label at the same
                            // position, so both arrays must stay the same length. For example,
                            // index 1 gives sortType 2 and the label "最新发布".
                            sortType = sortTypes[index];
                            menuView.setMenuText(position, sortLabels[index]);

                            resetList();
                            loadData();
                        }
                    });
                } else if (position == 1) {
                    // Each popup is created and given its listener only on first use, then reused
                    // for later taps.
                    if (cityPopup == null) {
                        cityPopup = new PopupWindowCityList(getActivity());
                        cityPopup.setCityPickListener(new PopupWindowCityList.CityPickListener() {
                            @Override
                            public void onLocationClicked(String cityId, String cityName) {
                                // An empty id or name is ignored. A pick of the current city only
                                // updates the label. A new city replaces the adapter, because the
                                // adapter holds the city given to its constructor, and then
                                // reloads from page 1.
                                if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
                                    return;
                                }
                                menuView.setMenuText(position, cityName);
                                if (cityId.equals(FragmentDepreciate.this.cityId)) {
                                    return;
                                }
                                FragmentDepreciate.this.cityId = cityId;
                                FragmentDepreciate.this.cityName = cityName;
                                resetList();
                                adapter = new DepreciateAdapter(getContext(), cityId, cityName);
                                listView.setAdapter(adapter);
                                loadData();
                            }

                            @Override
                            public void onCitySelected(String cityId, String cityName) {
                                // A city chosen from the list is handled the same way as the
                                // location entry.
                                onLocationClicked(cityId, cityName);
                            }

                            @Override
                            public void onDismissed() {
                                // Clears the menu slot's selected state once the popup closes.
                                view.setSelected(false);
                            }
                        });
                    }
                    cityPopup.showAsDropDown(view, 0, 1);
                } else if (position == 2) {
                    if (carSeriesPopup == null) {
                        carSeriesPopup = new PopupWindowCarSeriesList(getActivity());
                        carSeriesPopup.setListener(new PopupWindowCarSeriesList.OnCarSeriesSelectedListener() {
                            @Override
                            public void onCarSeriesSelected(String bid, String carSeries) {
                                // Both values are saved even when empty, and setupContent reads
                                // them back when the fragment has no series arguments.
                                PrefsUtil.putString(getContext(), "car_brand_id", bid);
                                PrefsUtil.putString(getContext(), "car_brand_name", carSeries);

                                if (!TextUtils.isEmpty(carSeries)) {
                                    menuView.setMenuText(position, carSeries);
                                } else {
                                    menuView.setMenuText(position, "全部车型");
                                }
                                // Reloads only when the picked id differs from seriesId, with null
                                // compared by hand. For example, bid null with seriesId "5"
                                // reloads, both null does nothing, and bid "5" with seriesId null
                                // reloads because "5".equals(null) is false.
                                if ((bid == null && seriesId != null) || (bid != null && !bid.equals(seriesId))) {
                                    seriesId = bid;
                                    resetList();
                                    loadData();
                                }
                            }

                            @Override
                            public void onDismiss() {
                                view.setSelected(false);
                            }
                        });
                    }
                    carSeriesPopup.showAsDropDown(view, 0, 1);
                }
            }
        });

        inflateTitleRight();
        initView();
        setupListListeners();
        // AppConfig.currentCity may be null, and then the city stays as it was and the menu shows
        // "选择城市".
        if (AppConfig.currentCity != null) {
            cityId = AppConfig.currentCity.getCityId();
            cityName = AppConfig.currentCity.getCityName();
        }
        if (TextUtils.isEmpty(seriesId) || TextUtils.isEmpty(carTypeName)) {
            seriesId = PrefsUtil.getString(getContext(), "car_brand_id", null);
            carTypeName = PrefsUtil.getString(getContext(), "car_brand_name", "");
        }

        if (!TextUtils.isEmpty(seriesId) && !TextUtils.isEmpty(carTypeName)) {
            menuView.setMenuText(2, carTypeName);
        } else {
            menuView.setMenuText(2, "全部车型");
        }

        if(!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            menuView.setMenuText(1, cityName);
        } else {
            menuView.setMenuText(1, "选择城市");
        }

        adapter = new DepreciateAdapter(getContext(), cityId, cityName);
        listView.setAdapter(adapter);

        loadData();
        loadBrandList();
    }

    private void setupListListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position counts header rows, so the header count is subtracted to index
                // the adapter data. The footer is added as not selectable, so it does not reach
                // this listener. The raw position is also passed on to the details screen.
                CarDepreciateModel model = (CarDepreciateModel) adapter.getData().get(position - listView.getHeaderViewsCount());
                DepreciateDetailsActivity.enter(getContext(), model.getSerialID(), model.getCarID(), model.getNewsID(), cityId, cityName, position);
            }
        });

        footView.setOnMoreListener(new FootView.LoadMoreListener() {
            @Override
            public void getMore() {
                loadData();
            }
        });
    }

    private void inflateTitleRight() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.bj_include_depreciate_title_right, null);
    }

    private void initView() {
        tipsSwitcher = rootView.findViewById(R.id.tab_main_tips);
        listView = rootView.findViewById(R.id.car_listView);
        // The footer is tied to the list and added as not selectable, so its load-more, retry and
        // no-more states are managed only through footView.
        footView = new FootView(getContext(), R.drawable.bj_selector_shape_list_item_white);
        footView.setListView(listView);
        listView.addFooterView(footView, null, false);

        alertView = rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
    }

    /**
     * 降价一览入口
     */
    public static Fragment newInstance(String carSerialID, String carTypeName) {
        // The two argument keys are read back in onCreate.
        Fragment fragment = new FragmentDepreciate();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_series_id", carSerialID);
        bundle.putString("extra_string_car_type_name", carTypeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadData() {
        // The full-page loading view is shown only for the first page; later pages rely on the
        // footer.
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // seriesId may be null, which is how "全部车型" is requested; cityId may also be null when no
        // city is known.
        final Call<DepreciateListResponse> request = carApi.getDepreciateList(
                seriesId,
                cityId,
                sortType,
                page,
                PAGE_SIZE
        );
        // Recorded before enqueueing so that every callback can check that it still belongs to the
        // latest request.
        depreciateCall = request;
        request.enqueue(new Callback<DepreciateListResponse>() {

            @Override
            public void onFailure(Call<DepreciateListResponse> call, Throwable throwable) {
                // Once the fragment has no activity, or a newer request has been made, the result
                // is dropped without touching views.
                if (getActivity() == null || request != depreciateCall) {
                    return;
                }
                // With no rows yet, the error page replaces the list. With rows, the retry footer
                // appears only when the row count is a multiple of PAGE_SIZE, meaning the last
                // page was full and more may exist. For example, 40 rows show retry and 35 rows
                // change nothing.
                loadingView.setVisibility(View.GONE);
                if (depreciateList == null || depreciateList.size() == 0) {
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                    listView.setVisibility(View.GONE);
                } else if (depreciateList.size() % PAGE_SIZE == 0) {
                    footView.showRetry("点击重新加载", true);
                    alertView.hide();
                }
            }

            @Override
            public void onResponse(Call<DepreciateListResponse> call, Response<DepreciateListResponse> response) {
                if (getActivity() == null || request != depreciateCall) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // An empty first page shows the no-data alert and leaves the list hidden. An empty
                // later page only marks the end and keeps the list shown.
                if (page == 1 && (response.body() == null || response.body().getData() == null || response.body().getData().size() == 0)) {
                    alertView.show("没有降价车", R.drawable.bj_alert_history);
                    footView.showNoMore();
                    return;
                }
                List<CarDepreciateModel> list = response.body() == null ? null : response.body().getData();
                if (list == null || list.size() == 0) {
                    footView.showNoMore();
                    listView.setVisibility(View.VISIBLE);
                    return;
                }
                // The new rows are appended to the backing list and the adapter is refilled from
                // all of it. page is not advanced here for an empty page, so a later load asks for
                // the same page again.
                depreciateList.addAll(list);
                adapter.clear();
                adapter.setData(depreciateList);
                adapter.notifyDataSetChanged();
                // Only a page-1 reload after the first load scrolls to the top; the very first
                // load and all later pages keep the current position.
                if (page != 1 || firstLoad) {
                    firstLoad = false;
                } else if (adapter.getCount() > 0) {
                    listView.setSelection(0);
                }
                // A short page ends paging. For example, 20 rows show load-more and move page to
                // 2, while 12 rows show no-more.
                if (list.size() < PAGE_SIZE) {
                    footView.showNoMore();
                } else {
                    footView.showLoadMore(false);
                }
                page++;
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called on first setup and again after view recreation when a tips task existed. Failures are
     * ignored, and a code other than 1 leaves the tips switcher as it was.
     */
    public void loadBrandList() {
        carApi.getBrandList()
                .enqueue(new Callback<BrandListResponse>() {

                    @Override
                    public void onResponse(Call<BrandListResponse> call, Response<BrandListResponse> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.body() != null && response.body().getCode() == 1) {
                            // This local variable hides the field of the same name, so the field
                            // is reached through FragmentDepreciate.this.
                            BrandListResponse.BrandList brandList = response.body().getData();
                            // Missing data is replaced by an empty BrandList; if its list is also
                            // null, the tips switcher is hidden.
                            if (brandList == null) {
                                brandList = new BrandListResponse.BrandList();
                            }
                            List<BrandListResponse.BrandItem> itemList = brandList.getList();
                            if (itemList != null) {
                                FragmentDepreciate.this.brandList.clear();
                                FragmentDepreciate.this.brandList.addAll(itemList);
                                if ("1".equals(newOrderVisible)) {
                                    tipsSwitcher.setVisibility(View.VISIBLE);
                                    // The preload task gets the whole response and runs on its own
                                    // thread; the reference is kept so onDestroyView can stop it.
                                    preloadTask = new PreloadTask(getContext(), FragmentDepreciate.this, tipsSwitcher, response.body());
                                    if (getContext() != null) {
                                        new Thread(preloadTask).start();
                                    }
                                }

                            } else {
                                tipsSwitcher.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<BrandListResponse> call, Throwable throwable) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup helper and the arguments are taken here, before onCreateView and setupContent
        // use them.
        menuHelper = PopupHelper.getInstance(getActivity());
        if (getArguments() != null) {
            seriesId = getArguments().getString("extra_string_series_id");
            carTypeName = getArguments().getString("extra_string_car_type_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built only once. On a later call it is detached from its old parent,
        // since a view with a parent cannot be added to another container, and the city and series
        // labels are set again from the current fields.
        if (rootView == null) {
            newOrderVisible = OnlineConfig.getInstance().getString("is_new_order_visible");
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.bj_fragment_depreciate, null);
            setupContent(inflater);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
                inflateTitleRight();
                if (!TextUtils.isEmpty(seriesId) && !TextUtils.isEmpty(carTypeName)) {
                    menuView.setMenuText(2, carTypeName);
                } else {
                    menuView.setMenuText(2, "全部车型");
                }

                if(!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
                    menuView.setMenuText(1, cityName);
                } else {
                    menuView.setMenuText(1, "选择城市");
                }
            }
            // The tips task stopped in onDestroyView is started again with fresh brand data.
            if (preloadTask != null) {
                loadBrandList();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the background tips task when the view goes away; the cached root view and list
        // data are kept for the next onCreateView.
        if (preloadTask != null) {
            preloadTask.stop();
        }
    }
}
