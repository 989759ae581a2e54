package cn.branonex.drivingtest.adapter.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.function.BooleanSupplier;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;
import com.lanlevio.delegate.holder.ViewHolder;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.AddTestPlaceModel;
import cn.branonex.drivingtest.player.model.VoiceCacheModel;
import cn.branonex.drivingtest.ui.fragment.AddTestPlaceFragment;

/** A test place's system among those to add: its name and place, and "添加" (or "已下载" when its voices are there). */
public class SystemItemDelegate extends ItemViewBinder<AddTestPlaceModel.NationSystemInfo, ViewHolder> {
    private final Context context;
    private final AddTestPlaceFragment fragment;
    /** Set when the page's views are gone; a late tap then adds nothing. */
    public boolean destroyed;

    public SystemItemDelegate(Context context, AddTestPlaceFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_test_place_system, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AddTestPlaceModel.NationSystemInfo info) {
        bind(holder.itemView, info, fragment, () -> destroyed);
    }

    /** Fills one system row (also the rows of the nationwide systems) and takes its taps. */
    static void bind(View row, final AddTestPlaceModel.NationSystemInfo info, final AddTestPlaceFragment fragment,
                     final BooleanSupplier gone) {
        ((android.widget.TextView) row.findViewById(R.id.tv_system_name)).setText(info.system_name);
        ((android.widget.TextView) row.findViewById(R.id.tv_system_site)).setText(info.site_name);
        boolean cached = VoiceCacheModel.create().hasCache(info.system_id);
        android.widget.TextView progress = row.findViewById(R.id.tv_download_progress);
        progress.setText("已下载");
        progress.setVisibility(cached ? View.VISIBLE : View.GONE);
        View add = row.findViewById(R.id.tv_download_refresh);
        add.setVisibility(cached ? View.GONE : View.VISIBLE);
        row.setOnClickListener(v -> {
            if (!gone.getAsBoolean()) {
                fragment.selectSystem(info.toSystem());
            }
        });
    }
}
