package cn.branonex.drivingtest.adapter.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;
import cn.branonex.drivingtest.model.setting.DirectoryItem;

/** Rows of the folder picker: an icon and the folder's name. */
public class DirectoryAdapter extends BaseListAdapter2<DirectoryItem> {

    public DirectoryAdapter(Context context) {
        super(context);
    }

    /** Shows these rows. */
    public void setItems(List<DirectoryItem> items) {
        setContents(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_directory, parent, false);
        }
        DirectoryItem item = getItem(position);
        TextView name = (TextView) convertView;
        name.setText(item.getName());
        name.setCompoundDrawablesWithIntrinsicBounds(item.getImg(), 0, 0, 0);
        return convertView;
    }
}
