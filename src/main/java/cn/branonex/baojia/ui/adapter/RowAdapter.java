package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The car screens' plain lists: one row per item (picture, title, subtitle, price, tick box), each
 * list saying what of its item goes where.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> items = new ArrayList<>();

    protected RowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getData() {
        return items;
    }

    public void addItems(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> list) {
        items.clear();
        addItems(list);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_row, parent, false);
            row = new Row(convertView);
            convertView.setTag(row);
        } else {
            row = (Row) convertView.getTag();
        }
        row.reset();
        bind(row, getItem(position), position);
        return convertView;
    }

    /** Fills the row with the item. */
    protected abstract void bind(Row row, T item, int position);

    /** A row's views; each part shows only when given something. */
    public static class Row {
        public final View view;
        public final ImageView image;
        public final TextView title;
        public final TextView subtitle;
        public final TextView price;
        public final CheckBox check;

        public Row(View view) {
            this.view = view;
            image = view.findViewById(R.id.row_image);
            title = view.findViewById(R.id.row_title);
            subtitle = view.findViewById(R.id.row_subtitle);
            price = view.findViewById(R.id.row_price);
            check = view.findViewById(R.id.row_check);
        }

        public void reset() {
            image.setVisibility(View.GONE);
            subtitle.setVisibility(View.GONE);
            check.setVisibility(View.GONE);
            price.setText(null);
        }

        public void set(String imageUrl, String titleText, String subtitleText, String priceText) {
            if (!TextUtils.isEmpty(imageUrl)) {
                image.setVisibility(View.VISIBLE);
                Glide.with(image.getContext()).load(imageUrl).into(image);
            }
            title.setText(titleText);
            if (!TextUtils.isEmpty(subtitleText)) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(subtitleText);
            }
            price.setText(priceText);
        }

        public void setChecked(boolean checked) {
            check.setVisibility(View.VISIBLE);
            check.setChecked(checked);
        }
    }
}
