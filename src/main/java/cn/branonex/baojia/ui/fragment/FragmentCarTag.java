/*
 * Shows a row of car tags fetched from the server and, below it, a paged list of car series for
 * the chosen tag, with that tag's description. onCreateView builds the view once and calls setup,
 * which wires the views and then calls loadTags. The tag reply builds the buttons and calls
 * loadCarList for the tag at selectedIndex, taken from the arguments. Tapping another tag resets
 * the list and page counter and fetches that tag's cars. Replies to anything but the latest car
 * request in carCall are dropped, and tapping a row opens the car detail screen.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.CarPageResponse;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.CarTagModel;
import cn.branonex.baojia.model.ReferInfo;
import cn.branonex.baojia.model.TagListResponse;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.adapter.CarSeriesAdapter;
import cn.branonex.baojia.utils.TagViewHelper;
import cn.branonex.baojia.widget.FootView;
import cn.branonex.baojia.widget.PageAlertView;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.List;

public class FragmentCarTag extends Fragment implements View.OnClickListener {

    private Context context;
    private View rootView;
    private PageAlertView alertView;
    private FootView footView;
    private ListView listView;

    /**
     * All rows loaded so far for the current tag; each reply appends to it and the adapter is
     * refilled from the whole list.
     */
    private List<CarSeries> items = new ArrayList<>();
    private CarSeriesAdapter adapter;

    private static final int PAGE_SIZE = 20;
    /**
     * Index into the tag list of the tag whose cars are shown; comes from the arguments and
     * changes when a tag is tapped.
     */
    private int selectedIndex = 0;
    private int page = 1;
    /**
     * Most recent car-list request; callbacks compare against it to ignore replies for a tag that
     * is no longer selected.
     */
    private Call<CarPageResponse> carCall;
    ApiService api = ApiServiceFactory.create(ApiService.class);
    public static final String TAG_INDEX = "tag_index";

    private View loadingView;
    private TextView descView;
    private String selectedTitle;

    /**
     * Returns the list to a blank first-page state before a new tag loads: hidden list, no alert,
     * page 1, and no rows in either items or the adapter. The scroll to the top happens while the
     * old rows are still present.
     */
    private void resetList() {
        listView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        if (adapter.getCount() > 0) {
            listView.setSelection(0);
        }
        page = 1;
        alertView.hideAlert();
        items.clear();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    private void setup() {
        initView();
        loadTags();
    }

    private void buildTagButtons(List<CarTagModel> tagModels) {
        final ViewGroup container = rootView.findViewById(R.id.baojia_condition);
        // Each tag adds a tag view and then a divider to the container, so the container holds two
        // children per tag.
        for (int i = 0; i < tagModels.size(); i++) {
            final CarTagModel tag = tagModels.get(i);
            final String id = tag.id;
            final String description = tag.description;
            final int position = i;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler captures this tag's id, description and index, updates the
                    // selection and description, clears the old rows and loads page 1 of this tag.
                    selectedTitle = tag.title;
                    Analytics.onEvent(v.getContext(), "582_dhxc", tag.title);
                    selectedIndex = position;
                    descView.setText(description);
                    TagViewHelper.selectTag(container, selectedIndex);
                    resetList();
                    loadCarList(id);
                }
            };
            TextView item = TagViewHelper.createTagView(context, tag.title, listener);
            container.addView(item);
            container.addView(TagViewHelper.createDivider(context));
            // The tag matching the initial selectedIndex is marked selected, and its title is
            // recorded and reported without a click.
            if (i == selectedIndex) {
                selectedTitle = tag.title;
                Analytics.onEvent(context, "582_dhxc", selectedTitle);
                item.setSelected(true);
            }
        }
    }

    private void loadCarList(String tagId) {
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // The request is saved before enqueue so the callbacks can tell whether they belong to the
        // current tag.
        carCall = api.getTagCars(page, tagId);
        carCall.enqueue(new Callback<CarPageResponse>() {
            @Override
            public void onFailure(Call<CarPageResponse> call, Throwable throwable) {
                // Stale replies and replies after detach are dropped before any view is touched.
                if (getActivity() == null || call != carCall) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }
                // With no rows yet the network alert shows; with rows, a retry footer appears only
                // on a page boundary, e.g. 20 rows (20 % 20 == 0), not with 13.
                if (items == null || items.size() == 0) {
                    alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                } else if (items.size() % PAGE_SIZE == 0) {
                    footView.showMessage("点击重新加载", true);
                    alertView.hideAlert();
                }
            }

            @Override
            public void onResponse(Call<CarPageResponse> call, Response<CarPageResponse> response) {
                if (getActivity() == null || call != carCall) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                CarPageResponse carPageResponse = response.body();
                List<CarSeries> data = carPageResponse != null ? carPageResponse.data : null;
                // A null body or empty data on page 1 shows the no-cars alert and returns before
                // the list is made visible.
                if (page == 1 && (data == null || data.size() == 0)) {
                    alertView.showAlert("没有相关车", R.drawable.bj_alert_history);
                    footView.showNoMore();
                    return;
                }
                if (data == null || data.size() == 0) {
                    footView.showNoMore();
                } else {
                    // New rows are appended to items and the adapter is rebuilt from the full
                    // list, so it mirrors items.
                    items.addAll(data);
                    adapter.clearItems();
                    adapter.setItems(items);
                    // Fewer than PAGE_SIZE rows marks the last page; a full page shows the
                    // load-more footer, and page moves on either way.
                    if (data.size() < PAGE_SIZE) {
                        footView.showNoMore();
                    } else {
                        footView.showMore(false);
                    }
                    page++;

                }
                listView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void loadTags() {
        // page is still 1 on first setup, so the spinner shows while tags load; it stays up until
        // the first car reply, a tag failure or an empty tag reply.
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        api.getCarTags().enqueue(new Callback<TagListResponse>() {
            @Override
            public void onFailure(Call<TagListResponse> call, Throwable throwable) {

                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            }

            @Override
            public void onResponse(Call<TagListResponse> call, Response<TagListResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                TagListResponse tagListResponse = response.body();
                if (tagListResponse != null && tagListResponse.data != null && tagListResponse.data.size() > 0) {
                    buildTagButtons(tagListResponse.data);
                    // selectedIndex from the arguments must be below the tag count, otherwise get
                    // throws IndexOutOfBoundsException.
                    CarTagModel tagModel = tagListResponse.data.get(selectedIndex);
                    descView.setText(tagModel.description);
                    loadCarList(tagModel.id);
                } else {
                    // An empty or missing tag list only hides the spinner; no alert is shown.
                    loadingView.setVisibility(View.GONE);
                }
            }
        });


    }

    public static Fragment newInstance(int index) {
        Fragment fragment = new FragmentCarTag();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        alertView = rootView.findViewById(R.id.bj_alert);
        listView = rootView.findViewById(R.id.pick_car_result_listview);
        descView = rootView.findViewById(R.id.baojia_tag_desc);

        footView = new FootView(getActivity(), R.drawable.bj_selector_shape_list_item_white);
        footView.setOnMoreListener(new FootView.LoadMoreListener() {
            @Override
            public void getMore() {

            }
        });
        footView.setListView(listView);
        listView.addFooterView(footView, null, false);
        adapter = new CarSeriesAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ReferInfo referInfo = new ReferInfo();
                if (selectedTitle != null) {
                    referInfo.setSubsec_name(selectedTitle);
                }
                // Subtracts header views to turn the list position into an adapter index; the raw
                // position is what gets passed on.
                CarSeries item = adapter.getItem(position - listView.getHeaderViewsCount());
                CarInfoMainActivity.enter(getActivity(), item.getAliasName(), item.getSerialID(),
                        String.valueOf(position), "homeFeature", referInfo);
            }
        });

        loadingView = rootView.findViewById(R.id.bj_loading_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to be set, as newInstance does; a missing TAG_INDEX falls back to the
        // first tag.
        selectedIndex = getArguments().getInt(TAG_INDEX, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view may still be attached to its previous container, so it is detached first,
        // because adding a view that already has a parent throws.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.bj_fragment_car_tag, null);
            context = inflater.getContext();
            setup();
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
}
