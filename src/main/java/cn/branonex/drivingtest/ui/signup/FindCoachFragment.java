package cn.branonex.drivingtest.ui.signup;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.services.core.PoiItem;
import com.android.volley.extend.GsonHelper;
import com.google.gson.reflect.TypeToken;
import com.dratetia.support.network.ApiServiceFactory;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.FilterItem;
import cn.branonex.drivingtest.model.SparringListData;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.wrap.CityInfoWrapper;
import cn.branonex.drivingtest.ui.fragment.BaseFragment;
import cn.branonex.drivingtest.ui.searchschoolandcoach.CoachItemBinder;
import cn.branonex.drivingtest.utils.CidUtils;
import cn.branonex.drivingtest.utils.ExposureTracker;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * "找教练" tab of the sign-up page: the coaches of the user's city, page by page, with the
 * filters chosen on the filter page (broadcast) and the server's sort options; pull to refresh,
 * scroll to the end for the next page. The sparring tab is built on it with its own source.
 */
public class FindCoachFragment extends BaseFragment {

    public static final int COACH_TYPE = 1;
    public static final int PAGE_SIZE = 20;
    public static final String ACTION_COACH_FILTER_CHANGED = "cn.branonex.drivingtest.ACTION_APPLY_COACH_FILTER_CHANGED";
    public static final String ACTION_POI_CHANGED = "cn.branonex.drivingtest.ACTION_APPLY_POI_CHANGED";

    /** Footer row shown when the server has no more coaches. */
    public static class FindSchoolNoMore {
    }

    interface CoachListApi {
        /** Answers {"code":1,"data":{"list":[...],"sorterList":[...]}}. */
        @GET("https://api.example/coach/list")
        Call<ApiResponse<SparringListData>> getCoachList(@QueryMap Map<String, Object> params);

        /** The city's sign-up settings (activity banners). */
        @GET("https://api.example/city/signup_info")
        Call<CityInfoWrapper> getCityInfo(@Query("city_id") String cityId);
    }

    protected View rootView;
    protected View contentLayout;
    protected RecyclerView listView;
    protected ImageView activityBanner;
    protected SorterView sorterContainView;
    protected View sorterAnchor;
    protected int sorterSelection;
    protected SwipeRefreshLayout refreshLayout;
    protected TextView stateView;

    protected final Map<String, List<FilterItem>> filterMap = new HashMap<>();
    protected int pageIndex = 1;
    protected boolean isRefresh = true;
    protected boolean hasLoadedData;
    protected boolean loadSucceeded;
    protected PoiItem poiItem;

    private CoachListAdapter listAdapter;
    private List<FilterItem> sorters = new ArrayList<>();
    private boolean loading;
    private boolean noMore;
    private int requestSeq;

    public static FindCoachFragment newInstance() {
        FindCoachFragment fragment = new FindCoachFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find_coach, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(savedInstanceState);
        resetFilters();
        loadData();
        loadCityInfo();
    }

    /** Finds the views and sets up the list; subclasses add their own after calling this. */
    protected void initViews(@Nullable Bundle savedInstanceState) {
        contentLayout = rootView.findViewById(R.id.find_coach_content);
        activityBanner = rootView.findViewById(R.id.find_coach_banner);
        sorterContainView = rootView.findViewById(R.id.find_coach_sorter);
        sorterAnchor = sorterContainView;
        stateView = rootView.findViewById(R.id.find_coach_state);
        refreshLayout = rootView.findViewById(R.id.find_coach_refresh);
        listView = rootView.findViewById(R.id.find_coach_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new CoachListAdapter(createAdapter());
        listView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshListener(() -> {
            pageIndex = 1;
            isRefresh = true;
            refreshList();
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (dy > 0 && manager != null && !loading && !noMore
                        && manager.findLastVisibleItemPosition() >= listAdapter.getItemCount() - 3) {
                    pageIndex++;
                    isRefresh = false;
                    refreshList();
                }
            }
        });
        sorterContainView.setVisibility(supportsSorting() ? View.VISIBLE : View.GONE);
    }

    /** The binder of the list's coach rows. */
    public CoachItemBinder createAdapter() {
        return new CoachItemBinder(getActivity(), true);
    }

    /** The list's adapter (rows are coaches, then possibly the "no more" footer). */
    public CoachListAdapter getListAdapter() {
        return listAdapter;
    }

    public void refreshList() {
        loadData();
    }

    /** Loads the page pageIndex of the coaches of the city, with the filters and the sort chosen. */
    public void loadData() {
        if (!hasLoadedData) {
            showNoDataLoading();
        }
        loading = true;
        loadSucceeded = false;
        Map<String, Object> params = new HashMap<>();
        CityInfo city = JKApplication.instance().getCityInfo();
        if (city != null && !TextUtils.isEmpty(city.getCityId())) {
            params.put("city_id", city.getCityId());
        }
        params.put("page", pageIndex);
        params.put("page_size", PAGE_SIZE);
        params.put("type", getType());
        for (Map.Entry<String, List<FilterItem>> filter : filterMap.entrySet()) {
            List<String> values = new ArrayList<>();
            for (FilterItem item : filter.getValue()) {
                values.add(item.getValue());
            }
            params.put(filter.getKey(), TextUtils.join(",", values));
        }
        if (supportsSorting() && sorterSelection >= 0 && sorterSelection < sorters.size()) {
            params.put("sort", sorters.get(sorterSelection).getValue());
        }
        final int seq = ++requestSeq;
        ApiServiceFactory.create(CoachListApi.class).getCoachList(params).enqueue(new Callback<ApiResponse<SparringListData>>() {
            @Override
            public void onResponse(Call<ApiResponse<SparringListData>> call, Response<ApiResponse<SparringListData>> response) {
                if (seq != requestSeq) {
                    return;
                }
                loadSucceeded = true;
                loading = false;
                if (getActivity() == null || getView() == null) {
                    return;
                }
                ApiResponse<SparringListData> body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    bindListData(body.getData());
                    if (supportsSorting() && body.getData().getSorterList() != null && !body.getData().getSorterList().isEmpty()) {
                        sorterContainView.setVisibility(View.VISIBLE);
                        sorterContainView.populateItems(body.getData().getSorterList(), sorterSelection, sorterAnchor, getSorterListener());
                    }
                } else if (!hasLoadedData) {
                    showState("暂无教练");
                }
                setRefreshComplete();
            }

            @Override
            public void onFailure(Call<ApiResponse<SparringListData>> call, Throwable t) {
                if (seq != requestSeq) {
                    return;
                }
                loadSucceeded = false;
                loading = false;
                if (!isRefresh && pageIndex > 1) {
                    pageIndex--;
                }
                if (getActivity() == null || getView() == null) {
                    return;
                }
                if (!hasLoadedData) {
                    showState("网络不给力，下拉重试");
                }
                setRefreshComplete();
            }
        });
    }

    private void loadCityInfo() {
        CityInfo city = JKApplication.instance().getCityInfo();
        if (city == null || TextUtils.isEmpty(city.getCityId())) {
            updateActivityBanner();
            return;
        }
        ApiServiceFactory.create(CoachListApi.class).getCityInfo(city.getCityId()).enqueue(new Callback<CityInfoWrapper>() {
            @Override
            public void onResponse(Call<CityInfoWrapper> call, Response<CityInfoWrapper> response) {
                if (getActivity() != null && getView() != null) {
                    onCityInfoLoaded(response.body());
                }
            }

            @Override
            public void onFailure(Call<CityInfoWrapper> call, Throwable t) {
                if (getActivity() != null && getView() != null) {
                    updateActivityBanner();
                }
            }
        });
    }

    /** The city's settings arrived; the coach tab has no activity banner. */
    public void onCityInfoLoaded(CityInfoWrapper result) {
        updateActivityBanner();
    }

    /** Hides the activity banner when there is no running activity. */
    public void updateActivityBanner() {
        if (activityBanner != null) {
            activityBanner.setVisibility(View.GONE);
        }
    }

    /** Puts a loaded page into the list: a refresh replaces it, a later page is appended. */
    protected void bindListData(SparringListData data) {
        List<SuperJsonCoachInfo.InfolistEntity> list = data.getList() != null ? data.getList() : new ArrayList<>();
        if (isRefresh || pageIndex == 1) {
            listAdapter.clear();
        }
        sorters = data.getSorterList() != null ? data.getSorterList() : sorters;
        noMore = list.size() < PAGE_SIZE;
        listAdapter.addAll(list, noMore);
        hasLoadedData = true;
        if (listAdapter.getItemCount() == 0 || (listAdapter.getItemCount() == 1 && noMore)) {
            showState("暂无教练");
        } else {
            stateView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        scheduleDelayedRefresh();
    }

    /** The list is shown and laid out; the sparring tab counts exposures then. */
    protected void scheduleDelayedRefresh() {
    }

    protected void showNoDataLoading() {
        showState("加载中…");
    }

    private void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    protected void setRefreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /** Back to no filters. */
    protected void resetFilters() {
        filterMap.clear();
    }

    /** A sort option was picked: reload from the first page. */
    protected SorterView.OnSorterSelectedListener getSorterListener() {
        return index -> {
            sorterSelection = index;
            pageIndex = 1;
            isRefresh = true;
            refreshList();
        };
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction(ACTION_COACH_FILTER_CHANGED);
        filter.addAction(ACTION_POI_CHANGED);
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        if (intent != null && ACTION_COACH_FILTER_CHANGED.equals(intent.getAction())) {
            applySelectedFilters(intent);
            pageIndex = 1;
            isRefresh = true;
            refreshList();
        }
    }

    /**
     * The filter broadcast's extra_select_map replaces the whole filter set. An empty or
     * unparsable extra leaves no filters and falls back to the defaults.
     */
    protected void applySelectedFilters(Intent intent) {
        Map<String, List<FilterItem>> selectMap = GsonHelper.getGsonInstance().fromJson(
                intent.getStringExtra("extra_select_map"),
                new TypeToken<Map<String, List<FilterItem>>>() {
                }.getType());
        filterMap.clear();
        if (selectMap != null) filterMap.putAll(selectMap);
        if (filterMap.size() == 0) {
            resetFilters();
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        onUserVisibleChanged(isVisibleToUser);
    }

    /** The tab became visible or hidden. */
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentShow();
    }

    @Override
    public void onPause() {
        onFragmentHide();
        super.onPause();
    }

    protected void onFragmentShow() {
    }

    protected void onFragmentHide() {
    }

    /** A row came into view: counts it for the list's exposure event. */
    protected void trackItemExposure(int pos) {
        Object item = listAdapter.getItem(pos);
        if (item instanceof SuperJsonCoachInfo.InfolistEntity) {
            ExposureTracker.getInstance().addExposure(
                    CidUtils.convert(((SuperJsonCoachInfo.InfolistEntity) item).report_cid), "752_coach_list_show");
        }
    }

    public String getPageId() {
        return "309";
    }

    public String getSourceId() {
        return "0";
    }

    public int getType() {
        return COACH_TYPE;
    }

    public boolean supportsSorting() {
        return true;
    }

    /** Rows of the coach list: coaches through the binder, then the "no more" footer. */
    public static class CoachListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_COACH = 0;
        private static final int TYPE_NO_MORE = 1;

        private final CoachItemBinder binder;
        private final List<Object> items = new ArrayList<>();

        public CoachListAdapter(CoachItemBinder binder) {
            this.binder = binder;
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        void addAll(List<SuperJsonCoachInfo.InfolistEntity> coaches, boolean noMore) {
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof FindSchoolNoMore) {
                items.remove(items.size() - 1);
            }
            items.addAll(coaches);
            if (noMore) {
                items.add(new FindSchoolNoMore());
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof FindSchoolNoMore ? TYPE_NO_MORE : TYPE_COACH;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_NO_MORE) {
                TextView footer = new TextView(parent.getContext());
                footer.setGravity(Gravity.CENTER);
                footer.setPadding(0, 24, 0, 24);
                footer.setTextColor(Color.parseColor("#999999"));
                footer.setText("没有更多了");
                footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(footer) {
                };
            }
            return binder.onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CoachItemBinder.ViewHolder) {
                binder.onBindViewHolder((CoachItemBinder.ViewHolder) holder,
                        (SuperJsonCoachInfo.InfolistEntity) items.get(position));
            }
        }
    }

    /** Row of sort options from the server; the chosen one is highlighted. */
    public static class SorterView extends LinearLayout {

        public interface OnSorterSelectedListener {
            void onSorterSelected(int index);
        }

        public SorterView(Context context) {
            this(context, null);
        }

        public SorterView(Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
            setOrientation(HORIZONTAL);
        }

        public void populateItems(List<FilterItem> items, int selection, View anchor,
                                  final OnSorterSelectedListener listener) {
            removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                TextView item = new TextView(getContext());
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, 24, 0, 24);
                item.setText(items.get(i).getName());
                item.setTextColor(Color.parseColor(i == selection ? "#378FFF" : "#333333"));
                item.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onSorterSelected(index);
                    }
                });
                addView(item, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }
}
