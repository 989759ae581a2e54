/*
 * Lists AMap POI search results, one row per PoiItem with its title and snippet, reusing rows
 * through a ViewHolder kept in each view's tag.
 */
package cn.branonex.drivingtest.adapter.apply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 选择POI的时候下面的列表展示
 *
 */
public class PoiListAdapter extends BaseListAdapter2<PoiItem> {

    public PoiListAdapter(Context context) {
        super(context);
    }

    public PoiListAdapter(Context context, List<PoiItem> content) {
        super(context, content);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiItem item = getItem(position);
        ViewHolder holder;
        // Inflates and binds a row only when none is given to recycle; otherwise the holder is
        // read back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_poi_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, so a recycled row always shows the current item.
        holder.name.setText(item.getTitle());
        holder.address.setText(item.getSnippet());
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.poi_item_name)
        TextView name;

        @Bind(R.id.poi_item_addr)
        TextView address;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
