/*
 * Copies views from a layout into the matching fields of a BookingTrainActivity and clears them
 * again. bind looks up each view by its resource id through the ButterKnife finder, casts it to
 * the field's declared type and assigns it. unbind sets the same ten fields back to null, so it
 * belongs after bind and before the activity is torn down.
 */
package cn.branonex.drivingtest.widget;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class BookingTrainActivity$$ViewBinder<T extends BookingTrainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description if the id is missing from the
        // layout, so every view listed here must exist in it; castView then converts the view to
        // the type the field declares.
        target.coachLayout = finder.castView((View) finder.findRequiredView(source, R.id.coach_layout, "field 'coachLayout'"), R.id.coach_layout, "field 'coachLayout'");
        target.push_layout = finder.castView((View) finder.findRequiredView(source, R.id.push_layout, "field 'push_layout'"), R.id.push_layout, "field 'push_layout'");
        target.ivCoachHead = finder.castView((View) finder.findRequiredView(source, R.id.iv_coach_head, "field 'ivCoachHead'"), R.id.iv_coach_head, "field 'ivCoachHead'");
        target.tvCoachName = finder.castView((View) finder.findRequiredView(source, R.id.tv_coach_name, "field 'tvCoachName'"), R.id.tv_coach_name, "field 'tvCoachName'");
        target.tvHasCourse = finder.castView((View) finder.findRequiredView(source, R.id.tv_has_course, "field 'tvHasCourse'"), R.id.tv_has_course, "field 'tvHasCourse'");
        target.dateRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.dateRecyclerView, "field 'dateRecyclerView'"), R.id.dateRecyclerView, "field 'dateRecyclerView'");
        target.ivRedPoint = finder.castView((View) finder.findRequiredView(source, R.id.iv_red_point, "field 'ivRedPoint'"), R.id.iv_red_point, "field 'ivRedPoint'");
        target.view_pager = finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'view_pager'"), R.id.view_pager, "field 'view_pager'");
        target.tab_layout = finder.castView((View) finder.findRequiredView(source, R.id.tab_layout, "field 'tab_layout'"), R.id.tab_layout, "field 'tab_layout'");
        target.stage_gif_view = finder.castView((View) finder.findRequiredView(source, R.id.stage_gif_view, "field 'stage_gif_view'"), R.id.stage_gif_view, "field 'stage_gif_view'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views; any use of these fields
        // before another bind sees null.
        target.coachLayout = null;
        target.push_layout = null;
        target.ivCoachHead = null;
        target.tvCoachName = null;
        target.tvHasCourse = null;
        target.dateRecyclerView = null;
        target.ivRedPoint = null;
        target.view_pager = null;
        target.tab_layout = null;
        target.stage_gif_view = null;
    }
}
