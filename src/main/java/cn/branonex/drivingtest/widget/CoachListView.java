/*
 * Shows a paged coach list with pull-to-refresh and load-more. reload() stores the query: city
 * code, filter, school id, sort order and coordinates. It then resets the paging flags, shows the
 * spinner and asks for the first page. Later pages start at the adapter's current row count, 20
 * rows at a time. Each new request cancels the one before, so at most one is pending.
 * CoachRequestCallback is told whether the request was a refresh, and tapping a row opens that
 * coach's detail screen.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import androidx.core.widget.FixedSwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.CoachListAdapter;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.ui.cs.CoachDetailActivity;

import com.amap.api.maps.model.LatLng;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;

public class CoachListView extends FrameLayout implements FixedSwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        LoadMoreListView.OnLoadMoreListener {

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    LoadMoreListView listView;
    FixedSwipeRefreshLayout refreshLayout;
    CoachListAdapter adapter;

    int filterType = -1;
    String cityCode;
    String schoolId;
    int orderType;
    double latitude;
    double longitude;

    ObjectRequest request;

    public CoachListView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView(context);
    }

    public CoachListView(Context context){
        this(context, null);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_cs_list, this, true);
        listView = findViewById(android.R.id.list);
        // The list shows this view whenever the adapter is empty.
        listView.setEmptyView(findViewById(android.R.id.empty));

        refreshLayout = findViewById(R.id.coach_swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.primary);

        adapter = new CoachListAdapter(context, null);
        listView.setAdapter(adapter);
        listView.setShowNomore(false);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * The keyword argument is stored and sent as the school id.
     */
    public void reload(String cityCode, int filterType,  String keyword, int orderType, double lat, double lng){

        this.cityCode = cityCode;
        this.filterType = filterType;
        this.schoolId = keyword;
        this.orderType = orderType;
        this.latitude = lat;
        this.longitude = lng;

        // The adapter gets the same coordinates as the request; CoacheListFilterView passes 0, 0
        // when it has no location.
        adapter.setLocation(new LatLng(latitude, longitude));
        listView.setHasMore(true);
        listView.setShowLoadMore(true);
        refreshLayout.setRefreshing(true);
        requestCoaches(true);
    }

    public void updateLocation(double latitude, double longitude){
        adapter.setLocation(new LatLng(latitude, longitude));
        adapter.notifyDataSetChanged();
    }

    void requestCoaches(final boolean refresh) {
        // Volley does not deliver the answer of a canceled request, so only the newest request can
        // reach the callback.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        // A refresh asks from row 0, and a load-more continues after the rows already shown. E.g.
        // 40 loaded rows give start 40, and 20 more are requested.
        int start = refresh ? 0 : adapter.getCount();
        request = RequestManager.getCoaches(cityCode, filterType, schoolId, orderType, latitude, longitude, start, 20, CachePolicy.NETWORK_ELSE_CACHE, new CoachRequestCallback(this, refresh));
        RequestManager.setRequestTag(request, "get coach of city " + cityCode + ", " + filterType + ", " + schoolId + ", " + orderType);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions include header rows, e.g. with one header a tap at position 3 is adapter row
        // 2. Positions outside the adapter's rows are ignored.
        position -= listView.getHeaderViewsCount();
        if (position >= 0 && position < adapter.getCount()) {
            CoachDetailActivity.start(getContext(), adapter.getItem(position).getId() + "");
        }
    }

    @Override
    public void onLoadMore() {
        // While a reload is loading, its answer ends this load too (onLoadMoreComplete); asking
        // for the next page now would cancel it and add rows to the old ones.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        requestCoaches(false);
    }

    @Override
    public void onRefresh() {
        // A swipe refresh reuses the stored query and starts again from row 0.
        if (request != null) {
            request.cancel();
        }
        requestCoaches(true);
    }
}
