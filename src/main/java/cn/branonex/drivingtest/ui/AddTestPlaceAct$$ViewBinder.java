/*
 * Binds the abs_toolbar view to AddTestPlaceAct's toolbar field, failing when that id is absent
 * from the layout, and clears the field on unbind.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class AddTestPlaceAct$$ViewBinder<T extends AddTestPlaceAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.abs_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.abs_toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
  }
}
