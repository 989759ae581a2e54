package cn.branonex.baojia.ui.filtercar;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.event.FilterActionEvent;
import cn.branonex.baojia.model.FilterCondition;
import cn.branonex.baojia.repository.carfilter.CarFilterRepository;
import cn.branonex.baojia.ui.filtercar.widget.ConditionFilterCarView;
import cn.branonex.baojia.ui.filtercar.widget.ResultNumberView;

/**
 * The car filter's further conditions: each with its options, and the count of car styles left; the
 * count, when there are some, applies them to the filter's list.
 */
public class MoreFilterConditionActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_more_filter_condition);
        setTitle("更多条件");
        List<FilterCondition> conditions = CarFilterRepository.conditions();
        List<FilterCondition> more = CarFilterRepository.moreConditions();
        if (more == null) {
            finish();
            return;
        }
        ConditionFilterCarView.prepare(conditions);
        ConditionFilterCarView.prepare(more);
        LinearLayout list = findViewById(R.id.ll_conditions);
        ResultNumberView result = findViewById(R.id.rnv_result);
        for (FilterCondition condition : more) {
            TextView name = new TextView(this);
            name.setText(condition.condition_info.condition_name);
            name.setPadding(24, 24, 24, 0);
            list.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ConditionFilterCarView.addOptions(list, condition, result::notifyNumber);
        }
        result.setOnClickListener(v -> {
            ConditionFilterCarView.apply(more);
            EventBus.getDefault().post(new FilterActionEvent(1));
            finish();
        });
        result.setDataToView(conditions, more);
    }
}
