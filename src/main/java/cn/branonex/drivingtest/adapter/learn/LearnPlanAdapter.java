package cn.branonex.drivingtest.adapter.learn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter2;

/**
 * Days of a study plan: one row per day, "第N天" and that day's task.
 */
public class LearnPlanAdapter extends BaseListAdapter2<String> {

    public LearnPlanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_learn_plan_day, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.learn_plan_day)).setText("第" + (position + 1) + "天");
        ((TextView) convertView.findViewById(R.id.learn_plan_task)).setText(getItem(position));
        return convertView;
    }
}
