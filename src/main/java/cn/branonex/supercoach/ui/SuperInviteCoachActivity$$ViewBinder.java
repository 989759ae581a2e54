/*
 * Butter Knife binder: bind looks up the required tips view by id and casts it into the activity's
 * tips_view field, and unbind sets that field back to null.
 */
package cn.branonex.supercoach.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

// Generated code from Butter Knife. Do not modify!
public class SuperInviteCoachActivity$$ViewBinder<T extends SuperInviteCoachActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tips_view, "field 'tips_view'");
    target.tips_view = finder.castView(view, R.id.tips_view, "field 'tips_view'");
  }

  @Override public void unbind(T target) {
    target.tips_view = null;
  }
}
