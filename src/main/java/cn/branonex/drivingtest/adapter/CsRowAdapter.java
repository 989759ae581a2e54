package cn.branonex.drivingtest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.ImageLoader2;

/**
 * Rows of the school screens' lists: an optional picture, a title, a line below it and a note on
 * the right; subclasses say what each item shows.
 */
public abstract class CsRowAdapter<T> extends BaseListAdapter2<T> {

    protected CsRowAdapter(Context context, List<T> contents) {
        super(context, contents);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_cs_row, parent, false);
        }
        T item = getItem(position);
        ImageView icon = convertView.findViewById(R.id.row_icon);
        String iconUrl = icon(item);
        icon.setVisibility(iconUrl != null ? View.VISIBLE : View.GONE);
        if (iconUrl != null) {
            ImageLoader2.displayImage(iconUrl, icon);
        }
        ((TextView) convertView.findViewById(R.id.row_title)).setText(title(item));
        ((TextView) convertView.findViewById(R.id.row_desc)).setText(desc(item));
        ((TextView) convertView.findViewById(R.id.row_extra)).setText(extra(item));
        return convertView;
    }

    /** The picture's URL, or null for a row without one. */
    protected String icon(T item) {
        return null;
    }

    protected abstract CharSequence title(T item);

    protected CharSequence desc(T item) {
        return "";
    }

    protected CharSequence extra(T item) {
        return "";
    }
}
