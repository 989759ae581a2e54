/*
 * Binds three views of VipLoginOutDialog into its package-visible fields. bind finds each required
 * view by id in the source and casts it to the field's type, and unbind clears the same fields.
 */
package cn.branonex.drivingtest.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

public class VipLoginOutDialog$$ViewBinder<T extends cn.branonex.drivingtest.ui.dialog.VipLoginOutDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used in the error raised when no view with this id exists.
    view = finder.findRequiredView(source, cn.branonex.drivingtest.R.id.dialog_vip_login, "field 'dialogVipLogin'");
    target.dialogVipLogin = finder.castView(view, cn.branonex.drivingtest.R.id.dialog_vip_login, "field 'dialogVipLogin'");
    view = finder.findRequiredView(source, cn.branonex.drivingtest.R.id.dialog_vip_login_close, "field 'dialogVipLoginClose'");
    target.dialogVipLoginClose = finder.castView(view, cn.branonex.drivingtest.R.id.dialog_vip_login_close, "field 'dialogVipLoginClose'");
    view = finder.findRequiredView(source, cn.branonex.drivingtest.R.id.dialog_exam_warn_icon_layout, "field 'dialogExamWarnIconLayout'");
    target.dialogExamWarnIconLayout = finder.castView(view, cn.branonex.drivingtest.R.id.dialog_exam_warn_icon_layout, "field 'dialogExamWarnIconLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clears the references so the dialog holds no views after unbinding.
    target.dialogVipLogin = null;
    target.dialogVipLoginClose = null;
    target.dialogExamWarnIconLayout = null;
  }
}
