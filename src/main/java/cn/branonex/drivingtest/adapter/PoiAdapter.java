/*
 * Shows map points of interest as list rows with a title and an address, and puts a check icon on
 * the row that matches the selected item. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiAdapter extends BaseListAdapter2<PoiItem> {

	public PoiAdapter(Context context) {
		super(context);
	}

    public PoiAdapter(Context context, List<PoiItem> content) {
        super(context, content);
    }

    /**
     * Read on every bind. A row counts as selected when its title and snippet are both non-empty
     * and equal to this item's, so a different PoiItem object with the same text also matches.
     */
    public PoiItem selectedItem;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PoiItem item = getItem(position);
        ViewHolder viewHolder = null;

        // Only a fresh view gets a new holder; a recycled view reuses the one stored in its tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_list_poi, null);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(item.getTitle());
        viewHolder.address.setText(item.getSnippet());

        if (selectedItem != null && !TextUtils.isEmpty(item.getTitle()) && item.getTitle().equals(selectedItem.getTitle())
                && !TextUtils.isEmpty(item.getSnippet()) && item.getSnippet().equals(selectedItem.getSnippet())) {
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivCheck.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {

		@Bind(R.id.poi_item_name)
		TextView name;

		@Bind(R.id.poi_item_addr)
		TextView address;

        @Bind(R.id.iv_check)
        ImageView ivCheck;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
