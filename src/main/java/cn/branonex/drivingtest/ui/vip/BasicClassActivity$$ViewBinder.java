/*
 * Binds BasicClassActivity's stage-test label and lesson list by view id, and clears both fields
 * again on unbind.
 */
package cn.branonex.drivingtest.ui.vip;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class BasicClassActivity$$ViewBinder<T extends BasicClassActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the source, and castView gives the view the
   * field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_stage_test, "field 'tvStageTest'");
    target.tvStageTest = finder.castView(view, R.id.tv_stage_test, "field 'tvStageTest'");
    view = finder.findRequiredView(source, R.id.listView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.listView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.tvStageTest = null;
    target.recyclerView = null;
  }
}
