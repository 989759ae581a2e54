/*
 * Wires the activity's tipsView field to the R.id.tips_view view on bind, failing if that view is
 * absent, and sets it back to null on unbind.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

public class SchoolDetailActivity$$ViewBinder<T extends SchoolDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tipsView = finder.castView((View) finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'"), R.id.tips_view, "field 'tipsView'");
  }

  @Override public void unbind(T target) {
    target.tipsView = null;
  }
}
