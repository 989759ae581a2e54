/*
 * Shows a paged list of recommended cars for a price, level and serial id passed in the arguments,
 * and opens a car detail screen when a row is tapped. newInstance packs the arguments, onCreate
 * unpacks them, and onCreateView builds the list, footer and adapter once and keeps that view. The
 * first fetch waits until setUserVisibleHint reports the page visible. Later pages come from the
 * footer's load-more callback through loadData, which moves the page counter on only after a
 * non-empty page arrives.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.CarRecommendResponse;
import cn.branonex.baojia.model.CarRecommendResponse.CarWithCanal;
import cn.branonex.baojia.model.ReferInfo;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.adapter.RecommendCarAdapter;
import cn.branonex.baojia.widget.FootView;
import cn.branonex.baojia.widget.PageAlertView;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 为你推荐
 */
public class FragmentCarRecommendList extends Fragment implements View.OnClickListener {

    private View rootView;
    private PageAlertView alertView;
    private View loadingView;
    private ListView listView;
    private FootView footView;
    private RecommendCarAdapter adapter;
    /**
     * Rows requested per page; also used to judge whether a page was full and whether a failed
     * load sits on a page boundary.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Next page to request, starting at 1; loadData treats 1 as a fresh load (spinner, old rows
     * cleared), and the value rises by one after each non-empty reply.
     */
    private int page = 1;
    private String price;
    private String serialId;
    private int level;
    public static final String EXTRA_PRICE = "extra_price";
    public static final String EXTRA_LEVEL = "extra_l";

    ApiService api = ApiServiceFactory.create(ApiService.class);
    /**
     * Set to 1 the first time the page becomes visible, so later visibility changes do not fetch
     * again.
     */
    private int loadedOnce = 0;
    /**
     * Stays true until the page is first shown; onCreateView checks it so that a view built after
     * the page was already shown still starts the first fetch.
     */
    private boolean deferLoad = true;

    private void initListeners() {
        footView.setOnMoreListener(new FootView.LoadMoreListener() {
            @Override
            public void getMore() {
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ReferInfo referInfo = new ReferInfo();
                referInfo.setSer_id(serialId);

                // Header rows shift the ListView position, so the header count is subtracted to
                // index the adapter; a null item ends the click without navigating.
                CarWithCanal item = adapter.getItem(position - listView.getHeaderViewsCount());
                if (item == null) {
                    return;
                }
                // The raw list position, not the adapter index, is passed on, and the referral
                // carries this fragment's serialId rather than the tapped car's.
                CarInfoMainActivity.enter(getContext(), item.getName(), item.getSerialID(), String.valueOf(position), "CompSer", referInfo);

            }
        });
    }

    /**
     * Stores the three values under the keys onCreate reads back; serialId uses a literal key that
     * must match the one in onCreate.
     */
    public static FragmentCarRecommendList newInstance(String price, int level, String serialId) {
        FragmentCarRecommendList fragment = new FragmentCarRecommendList();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PRICE, price);
        bundle.putInt(EXTRA_LEVEL, level);
        bundle.putString("serialId", serialId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        alertView = rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        listView = rootView.findViewById(R.id.car_listView);
        footView = new FootView(getContext(), R.drawable.bj_selector_shape_list_item_white);
        footView.setListView(listView);
        footView.setOnMoreListener(new FootView.LoadMoreListener() {
            @Override
            public void getMore() {
                loadData();
            }
        });
        // Added as a non-selectable footer before setAdapter, so it is not an adapter row and taps
        // on it are not handled as rows.
        listView.addFooterView(footView, null, false);
        adapter = new RecommendCarAdapter(getContext());
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {

    }

    public void loadData() {
        // Only the first page shows the full-screen spinner; later pages rely on the footer.
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Query filter with the level from the arguments and two fixed values; level is -1 when
        // the arguments lacked it.
        Map<String, Integer> filter = new HashMap<>();
        filter.put("l", level);
        filter.put("g", 0);
        filter.put("s", 4);
        api.getRecommendCars(price, filter, page, PAGE_SIZE)
                .enqueue(new Callback<CarRecommendResponse>() {
                    @Override
                    public void onFailure(Call<CarRecommendResponse> call, Throwable throwable) {

                        // Replies can arrive after the fragment is detached; without an activity
                        // the views must not be touched.
                        if (getActivity() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        // With no rows the whole page shows a network alert. Otherwise a retry
                        // footer appears only when the row count is a multiple of PAGE_SIZE, e.g.
                        // 40 rows gives 40 % 20 == 0, so the last page was full and more may
                        // exist; with 35 rows the footer is left as it was.
                        if (adapter.getCount() == 0) {
                            alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                        } else if (adapter.getCount() % PAGE_SIZE == 0) {
                            footView.showMessage("点击重新加载", true);
                            alertView.hideAlert();
                        }
                    }

                    @Override
                    public void onResponse(Call<CarRecommendResponse> call, Response<CarRecommendResponse> response) {

                        if (getActivity() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        CarRecommendResponse carRecommendResponse = response.body();
                        // Only code 1 with a non-null list counts as success. Any other reply
                        // shows the network alert when no rows are listed, otherwise a footer retry.
                        if (carRecommendResponse != null && carRecommendResponse.getCode() == 1 && carRecommendResponse.getData() != null && carRecommendResponse.getData().getList() != null) {
                            List<CarWithCanal> list = carRecommendResponse.getData().getList();
                            // An empty first page shows the no-cars alert and returns before the
                            // list is made visible.
                            if (page == 1 && (list == null || list.size() == 0)) {
                                alertView.showAlert("没有相关车", R.drawable.bj_alert_history);
                                footView.showNoMore();
                                return;
                            }
                            if (page == 1) {
                                // A first-page reply replaces whatever rows were there, so
                                // reloading from page 1 does not duplicate rows.
                                adapter.clearItems();
                            }
                            if (list == null || list.size() == 0) {
                                footView.showNoMore();
                            } else {
                                adapter.addItems(list);
                                // A short page, e.g. 12 of 20 rows, is treated as the last one; a
                                // full page offers more.
                                if (list.size() < PAGE_SIZE) {
                                    footView.showNoMore();
                                } else {
                                    footView.showMore(false);
                                }
                                page++;
                            }
                            listView.setVisibility(View.VISIBLE);
                        } else if (adapter.getCount() == 0) {
                            alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                        } else {
                            footView.showMessage("点击重新加载", true);
                            alertView.hideAlert();
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            price = getArguments().getString(FragmentCarRecommendList.EXTRA_PRICE);
            level = getArguments().getInt(FragmentCarRecommendList.EXTRA_LEVEL, -1);
            serialId = getArguments().getString("serialId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and reused on later calls, so initView, initListeners and
        // a possible first load run a single time per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_activity_recommend_for_you, null);
            initView();
            initListeners();
            if (!deferLoad) {
                loadData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts the first fetch at most once. If the view already exists (alertView set) it loads
        // now; otherwise clearing deferLoad lets onCreateView load when it builds the view.
        if (isVisibleToUser && loadedOnce == 0) {
            deferLoad = false;
            loadedOnce = 1;
            if (alertView != null) {
                loadData();
            }
        }
    }

}
