package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.model.setting.RegionItem;

import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Picks a province, then one of its cities, from the backend's region list (provinces have fid
 * "0", a city's fid is its province's id). The choice goes to the host activity, which must be a
 * {@link CitySelectListener}; a province without cities is chosen on its own (city null).
 */
public class CityListFragment extends Fragment {

    /** Told the region chosen. */
    public interface CitySelectListener {
        void onCitySelected(RegionItem province, RegionItem city);
    }

    /** The backend's region list. */
    interface RegionApi {
        /** Answers {"code":1,"data":[{"id","fid","name","question_city_id"}, ...]}. */
        @GET("https://api.example/region/list")
        Call<RegionResponse> getRegions();
    }

    static class RegionResponse {
        @SerializedName("data")
        List<RegionItem> data;
    }

    private static final String ROOT_FID = "0";

    private final List<RegionItem> regions = new ArrayList<>();
    private final List<RegionItem> shown = new ArrayList<>();
    private RegionItem openProvince;
    private ListView listView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;

    public static CityListFragment newInstance() {
        return new CityListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(cn.branonex.drivingtest.R.layout.fragment_city_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(cn.branonex.drivingtest.R.id.city_list_view);
        emptyView = view.findViewById(cn.branonex.drivingtest.R.id.city_list_empty);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> onItemChosen(position));
        emptyView.setText("加载中…");
        ApiServiceFactory.create(RegionApi.class).getRegions().enqueue(new Callback<RegionResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegionResponse> call, @NonNull Response<RegionResponse> response) {
                if (!isAdded()) {
                    return;
                }
                RegionResponse body = response.body();
                regions.clear();
                if (body != null && body.data != null) {
                    regions.addAll(body.data);
                }
                showProvinces();
            }

            @Override
            public void onFailure(@NonNull Call<RegionResponse> call, @NonNull Throwable t) {
                if (isAdded()) {
                    emptyView.setText("城市列表加载失败");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showProvinces() {
        openProvince = null;
        show(childrenOf(ROOT_FID), null);
    }

    private void onItemChosen(int position) {
        if (openProvince != null && position == 0) {
            showProvinces();
            return;
        }
        RegionItem item = shown.get(openProvince != null ? position - 1 : position);
        CitySelectListener listener = getActivity() instanceof CitySelectListener
                ? (CitySelectListener) getActivity() : null;
        if (openProvince == null) {
            List<RegionItem> cities = childrenOf(item.getId());
            if (cities.isEmpty()) {
                if (listener != null) {
                    listener.onCitySelected(item, null);
                }
                return;
            }
            openProvince = item;
            show(cities, item);
        } else if (listener != null) {
            listener.onCitySelected(openProvince, item);
        }
    }

    private void show(List<RegionItem> items, RegionItem province) {
        shown.clear();
        shown.addAll(items);
        adapter.clear();
        if (province != null) {
            adapter.add("‹ " + province.getName());
        }
        for (RegionItem item : items) {
            adapter.add(item.getName());
        }
        adapter.notifyDataSetChanged();
        emptyView.setText("暂无城市");
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<RegionItem> childrenOf(String fid) {
        List<RegionItem> result = new ArrayList<>();
        for (RegionItem region : regions) {
            if (fid.equals(region.getFid())) {
                result.add(region);
            }
        }
        return result;
    }
}
