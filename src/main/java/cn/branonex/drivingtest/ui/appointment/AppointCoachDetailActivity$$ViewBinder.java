/*
 * Wires the coach detail screen's views to its fields. bind looks up each required view by id in
 * the source, casts it where the field has a concrete widget type, and stores it on the screen.
 * unbind clears the same six fields so the screen no longer holds its views.
 */
package cn.branonex.drivingtest.ui.appointment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

public class AppointCoachDetailActivity$$ViewBinder<T extends AppointCoachDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appoint_coach_info, "field 'appointInfo'");
    target.appointInfo = finder.castView(view, R.id.appoint_coach_info, "field 'appointInfo'");
    view = finder.findRequiredView(source, R.id.appoint_coach_submit, "field 'submit'");
    target.submit = finder.castView(view, R.id.appoint_coach_submit, "field 'submit'");
    view = finder.findRequiredView(source, R.id.appoint_coach_submit_container, "field 'container'");
    // container and contentView are plain View fields, so they are stored without a cast.
    target.container = view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.tips_view, "field 'loadingDataTipsView'");
    target.loadingDataTipsView = finder.castView(view, R.id.tips_view, "field 'loadingDataTipsView'");
    view = finder.findRequiredView(source, R.id.lmlv_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lmlv_list, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.appointInfo = null;
    target.submit = null;
    target.container = null;
    target.contentView = null;
    target.loadingDataTipsView = null;
    target.mListView = null;
  }
}
