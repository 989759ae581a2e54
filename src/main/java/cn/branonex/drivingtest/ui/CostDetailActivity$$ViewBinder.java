/*
 * Wires CostDetailActivity's content_view: bind finds the required view and stores it uncast as a
 * plain View, and unbind sets the field back to null.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class CostDetailActivity$$ViewBinder<T extends CostDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.contentView = view;
  }

  @Override public void unbind(T target) {
    target.contentView = null;
  }
}
