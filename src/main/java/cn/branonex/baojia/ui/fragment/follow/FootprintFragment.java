package cn.branonex.baojia.ui.fragment.follow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.branonex.baojia.AppSession;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.MatchModel;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.adapter.RowAdapter;

import java.util.List;

/** The footprints: the cars the user asked prices for, the latest first; a tap asks again. */
public class FootprintFragment extends Fragment {
    private FootprintAdapter adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj_fragment_footprint, container, false);
        ListView list = view.findViewById(R.id.footprint_list);
        emptyView = view.findViewById(R.id.footprint_empty);
        adapter = new FootprintAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MatchModel model = adapter.getItem(position);
                AskFloorPriceActivity.enterActivity(v.getContext(), model.carID, model.cityID, model.cityName,
                        "Footprint", position);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<MatchModel> models = AppSession.getInstance().getMatchDataStore().getData();
        adapter.setData(models);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class FootprintAdapter extends RowAdapter<MatchModel> {
        FootprintAdapter() {
            super(FootprintFragment.this.getContext());
        }

        @Override
        protected void bind(Row row, MatchModel item, int position) {
            String title = TextUtils.isEmpty(item.carYearType) ? item.carName : item.carYearType + "款 " + item.carName;
            row.set(item.picture, title, item.cityName, null);
        }
    }
}
