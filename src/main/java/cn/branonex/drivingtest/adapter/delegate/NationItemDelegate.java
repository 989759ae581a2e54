package cn.branonex.drivingtest.adapter.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;
import com.lanlevio.delegate.holder.ViewHolder;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.AddTestPlaceModel;
import cn.branonex.drivingtest.ui.fragment.AddTestPlaceFragment;

/** The nationwide systems, one sub-row each in the order of nation_list. */
public class NationItemDelegate extends ItemViewBinder<AddTestPlaceModel, ViewHolder> {
    private final Context context;
    private final AddTestPlaceFragment fragment;
    /** Set when the page's views are gone; a late tap then adds nothing. */
    public boolean destroyed;

    public NationItemDelegate(Context context, AddTestPlaceFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_test_place_nation, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AddTestPlaceModel model) {
        LinearLayout rows = holder.getView(R.id.ll_nation_system_datas);
        rows.removeAllViews();
        for (AddTestPlaceModel.NationSystemInfo info : model.nation_list) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_test_place_system, rows, false);
            SystemItemDelegate.bind(row, info, fragment, () -> destroyed);
            rows.addView(row);
        }
        holder.setVisibility(R.id.tv_nation_title, model.nation_list.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
