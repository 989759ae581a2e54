/*
 * Puts the layout views of an ExamPlanActivity into its package-visible fields. For each field,
 * bind looks up a required view by its resource id and casts it to the field's declared type.
 * unbind clears the same eight fields back to null. bind has to run after the activity's content
 * view is set, because every lookup is required.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.ExamAreaView;
import cn.branonex.drivingtest.widget.ExamPlanFilterView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

public class ExamPlanActivity$$ViewBinder<T extends ExamPlanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so an id absent from the layout makes the bind fail; the quoted
    // text names the field in that failure.
    view = finder.findRequiredView(source, R.id.abs_toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.abs_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recycler_exam_plan, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_exam_plan, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.exam_plan_filter_view, "field 'filterView'");
    target.filterView = (ExamPlanFilterView) finder.castView(view, R.id.exam_plan_filter_view, "field 'filterView'");
    view = finder.findRequiredView(source, R.id.tips_view, "field 'loadingDataTipsView'");
    target.loadingDataTipsView = (LoadingDataTipsView) finder.castView(view, R.id.tips_view, "field 'loadingDataTipsView'");
    view = finder.findRequiredView(source, R.id.ll_subject_chose, "field 'choseSubjectLl'");
    target.choseSubjectLl = (LinearLayout) finder.castView(view, R.id.ll_subject_chose, "field 'choseSubjectLl'");
    view = finder.findRequiredView(source, R.id.exam_plan_exam_area_view, "field 'examAreaView'");
    target.examAreaView = (ExamAreaView) finder.castView(view, R.id.exam_plan_exam_area_view, "field 'examAreaView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'refreshLayout'");
    // llFilterAgent is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.ll_filter_view_agent, "field 'llFilterAgent'");
    target.llFilterAgent = view;
  }

  /**
   * Nulls every field that bind set, so the target no longer holds references to the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.filterView = null;
    target.loadingDataTipsView = null;
    target.choseSubjectLl = null;
    target.examAreaView = null;
    target.refreshLayout = null;
    target.llFilterAgent = null;
  }
}
