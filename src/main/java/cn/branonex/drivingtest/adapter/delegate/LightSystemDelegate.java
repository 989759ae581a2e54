package cn.branonex.drivingtest.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;
import com.lanlevio.delegate.holder.ViewHolder;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.ChangeLightSystemList;
import cn.branonex.drivingtest.player.model.VoiceCacheModel;
import cn.branonex.drivingtest.ui.fragment.ChangeLightSystemFragment;

/**
 * A kept light-exam system: name, place, who shared it, whether it is in use; a tap switches to it
 * (downloading it first), "删除" removes it.
 */
public class LightSystemDelegate extends ItemViewBinder<ChangeLightSystemList.ChangeLightSystem, ViewHolder> {
    private final Context context;
    private final ChangeLightSystemFragment fragment;

    public LightSystemDelegate(Context context, ChangeLightSystemFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_light_system, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ChangeLightSystemList.ChangeLightSystem system) {
        String place = TextUtils.isEmpty(system.site_name) ? "" : system.site_name;
        if (!TextUtils.isEmpty(system.coach_name)) {
            place += " | " + system.coach_name + "教练分享";
        }
        boolean cached = VoiceCacheModel.create().hasCache(system.id);
        boolean inUse = system.id.equals(AppPrefs.getSystemPrefs().getSystemId());
        holder.setText(R.id.tv_system_name, system.system_name)
                .setText(R.id.tv_system_site, place)
                .setText(R.id.tv_download_progress, inUse ? "使用中" : "已下载")
                .setVisibility(R.id.tv_download_progress, cached ? View.VISIBLE : View.GONE)
                .setVisibility(R.id.tv_download_refresh, cached ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> fragment.loadSystem(system.id));
        holder.getView(R.id.tv_system_delete).setOnClickListener(v -> fragment.removeSystem(system.id));
    }
}
