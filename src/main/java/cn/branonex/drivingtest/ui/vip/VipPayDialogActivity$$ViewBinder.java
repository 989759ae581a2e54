/*
 * Binds the toolbar of a VipPayDialogActivity: bind finds the required abs_toolbar view in the
 * source, casts it and stores it in the target's absToolbar field, and unbind sets that field back
 * to null.
 */
package cn.branonex.drivingtest.ui.vip;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

/**
 * Auto-generated file. Do not modify!
 */
public class VipPayDialogActivity$$ViewBinder<T extends VipPayDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.abs_toolbar, "field 'absToolbar'");
    target.absToolbar = finder.castView(view, R.id.abs_toolbar, "field 'absToolbar'");
  }

  @Override public void unbind(T target) {
    target.absToolbar = null;
  }
}
