/*
 * Binds and clears the one annotated view of ConsultationResultActivity: bind looks up
 * check_more_item_text through the finder and casts it into the target's field, and unbind sets
 * that field back to null.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class ConsultationResultActivity$$ViewBinder<T extends ConsultationResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.check_more_item_text, "field 'checkMoreItemText'");
    target.checkMoreItemText = finder.castView(view, R.id.check_more_item_text, "field 'checkMoreItemText'");
  }

  @Override public void unbind(T target) {
    target.checkMoreItemText = null;
  }
}
