package cn.branonex.drivingtest.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.setting.RegionItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks a place step by step from the backend's region list: a province, then one of its cities, then
 * (where the list has them) one of the city's districts. A region without children ends the choice.
 */
public class AddressChoiceDialog extends DialogFragment {

    /** Told the regions chosen (city and district may be null). */
    public interface AddressChoiceListener {
        void addressChoose(RegionItem province, RegionItem city, RegionItem district);
    }

    private static final String ROOT = "0";

    private final List<RegionItem> regions = new ArrayList<>();
    private final List<RegionItem> shown = new ArrayList<>();
    private final RegionItem[] chosen = new RegionItem[3];
    private int level;
    private ArrayAdapter<String> adapter;
    private AddressChoiceListener listener;

    /** The ids chosen last time are only a hint: the choice starts again from the provinces. */
    public static AddressChoiceDialog newInstance(String provinceId, String cityId, String areaId) {
        return new AddressChoiceDialog();
    }

    public void setAddressChoiceListener(AddressChoiceListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(shown.get(position)));
        ApiClient.getInstance().getRegions().enqueue(new Callback<ListResponse<RegionItem>>() {
            @Override
            public void onResponse(Call<ListResponse<RegionItem>> call, Response<ListResponse<RegionItem>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    regions.addAll(response.body().getData());
                    show(ROOT);
                }
            }

            @Override
            public void onFailure(Call<ListResponse<RegionItem>> call, Throwable t) {
            }
        });
        return new AlertDialog.Builder(requireContext()).setTitle("选择地区").setView(list).create();
    }

    private void show(String parentId) {
        shown.clear();
        adapter.clear();
        for (RegionItem region : regions) {
            if (parentId.equals(region.getFid())) {
                shown.add(region);
                adapter.add(region.getName());
            }
        }
    }

    private void choose(RegionItem region) {
        chosen[level++] = region;
        show(region.getId());
        if (shown.isEmpty() || level == chosen.length) {
            if (listener != null) {
                listener.addressChoose(chosen[0], chosen[1], chosen[2]);
            }
            dismissAllowingStateLoss();
        }
    }
}
