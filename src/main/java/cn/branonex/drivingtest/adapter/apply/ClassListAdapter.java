package cn.branonex.drivingtest.adapter.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.apply.ClassInfo;

/** A school's classes: name, licence class and price a row. */
public class ClassListAdapter extends BaseAdapter {

    private final Context context;
    private List<ClassInfo> contents = new ArrayList<>();

    public ClassListAdapter(Context context) {
        this.context = context;
    }

    public void setContents(List<ClassInfo> contents) {
        this.contents = contents;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public ClassInfo getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.part_d_item_class, parent, false);
        }
        ClassInfo item = getItem(position);
        ((TextView) convertView.findViewById(R.id.class_item_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.class_item_cert)).setText(item.getCertType());
        ((TextView) convertView.findViewById(R.id.class_item_price)).setText("¥" + item.getPrice());
        return convertView;
    }
}
