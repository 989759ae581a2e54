package cn.branonex.drivingtest.adapter.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.NameValueObj;

/** The rules of a rule dialog, one numbered row each ("1. ..."). */
public class RuleDialogListAdapter extends BaseAdapter {
    private final Context context;
    private final List<NameValueObj> items;

    public RuleDialogListAdapter(Context context, List<NameValueObj> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NameValueObj getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rule_dialog, parent, false);
        }
        ((TextView) convertView).setText((position + 1) + ". " + getItem(position).getName());
        return convertView;
    }
}
