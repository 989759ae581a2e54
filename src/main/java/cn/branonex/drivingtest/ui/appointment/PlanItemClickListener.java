package cn.branonex.drivingtest.ui.appointment;

import android.view.View;

import cn.branonex.drivingtest.model.appointment.AppointRule;
import cn.branonex.drivingtest.model.appointment.TeachPlan;
import cn.branonex.drivingtest.model.appointment.TeachPlanItem;
import cn.branonex.drivingtest.utils.ToastUtils;

/**
 * Chooses or drops a time slot of the plan grid. A slot beyond the hours the booking rules allow a
 * day (counted in the slot's day) or a week (all chosen) is refused with the rule.
 */
class PlanItemClickListener implements View.OnClickListener {

    final AppointCoachActivity.CoachPlanAdapter adapter;
    final TeachPlanItem item;
    final TeachPlan plan;

    PlanItemClickListener(AppointCoachActivity.CoachPlanAdapter adapter, TeachPlanItem item, TeachPlan plan) {
        this.adapter = adapter;
        this.item = item;
        this.plan = plan;
    }

    @Override
    public void onClick(View v) {
        AppointCoachActivity activity = (AppointCoachActivity) v.getContext();
        if (adapter.selectedItems.contains(item)) {
            adapter.selectedItems.remove(item);
        } else {
            AppointRule rule = activity.appointRule;
            if (rule != null) {
                int sameDay = 0;
                for (TeachPlanItem chosen : adapter.selectedItems) {
                    if (plan.getPlanList().contains(chosen)) {
                        sameDay++;
                    }
                }
                if (rule.getDayMaxHours() > 0 && sameDay >= rule.getDayMaxHours()) {
                    ToastUtils.show(String.format("每人每天可约%s个学时", rule.getDayMaxHours()));
                    return;
                }
                if (rule.getWeekMaxHours() > 0 && adapter.selectedItems.size() >= rule.getWeekMaxHours()) {
                    ToastUtils.show(String.format("每人每周可约%s个学时", rule.getWeekMaxHours()));
                    return;
                }
            }
            adapter.selectedItems.add(item);
        }
        adapter.notifyDataSetChanged();
        activity.updateSubmitState();
    }
}
