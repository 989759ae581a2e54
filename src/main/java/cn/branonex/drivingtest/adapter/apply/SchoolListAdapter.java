package cn.branonex.drivingtest.adapter.apply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;
import cn.branonex.drivingtest.model.apply.School;

/** Recommended schools: their names, with a tick when the list lets the learner pick schools. */
public class SchoolListAdapter extends BaseListAdapter2<School> {

    public SchoolListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_school_pick, parent, false);
        }
        School school = getItem(position);
        ((TextView) convertView.findViewById(R.id.school_pick_name)).setText(school.getName());
        CheckBox tick = convertView.findViewById(R.id.school_pick_check);
        tick.setVisibility(school.isShowCheckBox ? View.VISIBLE : View.GONE);
        tick.setChecked(school.isChecked);
        return convertView;
    }
}
