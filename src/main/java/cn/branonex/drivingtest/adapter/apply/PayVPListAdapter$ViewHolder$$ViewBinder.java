/*
 * Connects the value-package row's ViewHolder to its layout. bind finds each required view by id,
 * casts it to the holder's field type and stores it. It also sets a debounced click listener on
 * the name view that calls onWenhaoClick. unbind nulls the eight stored references.
 */
package cn.branonex.drivingtest.adapter.apply;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

/**
 * ButterKnife生成的文件,帮助ViewHolder做findviewbyid操作 .
 *
 */
public class PayVPListAdapter$ViewHolder$$ViewBinder<T extends cn.branonex.drivingtest.adapter.apply.PayVPListAdapter.ViewHolder > implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView and castView fail with the description string when an id is absent from the
   * row or its view does not match the field's type, for example if services_root_view were not a
   * LinearLayout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_services_checkbox, "field 'applyServicesCheckbox'");
    target.applyServicesCheckbox = finder.castView(view, R.id.apply_services_checkbox, "field 'applyServicesCheckbox'");
    // The name view is both a field and a click target, so its description names both the field
    // and the method.
    view = finder.findRequiredView(source, R.id.apply_services_name, "field 'applyServicesName' and method 'onWenhaoClick'");
    target.applyServicesName = finder.castView(view, R.id.apply_services_name, "field 'applyServicesName'");
    // Debounced so that a rapid repeat tap calls onWenhaoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onWenhaoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.apply_payback_price, "field 'applyPaybackPrice'");
    target.applyPaybackPrice = finder.castView(view, R.id.apply_payback_price, "field 'applyPaybackPrice'");
    view = finder.findRequiredView(source, R.id.apply_original_price, "field 'applyOriginalPrice'");
    target.applyOriginalPrice = finder.castView(view, R.id.apply_original_price, "field 'applyOriginalPrice'");
    view = finder.findRequiredView(source, R.id.apply_payback_hint, "field 'applyPaybackHint'");
    target.applyPaybackHint = finder.castView(view, R.id.apply_payback_hint, "field 'applyPaybackHint'");
    view = finder.findRequiredView(source, R.id.apply_services_container, "field 'applyPayContainer'");
    target.applyPayContainer = finder.castView(view, R.id.apply_services_container, "field 'applyPayContainer'");
    view = finder.findRequiredView(source, R.id.services_root_view, "field 'servicesRootView'");
    target.servicesRootView = finder.castView(view, R.id.services_root_view, "field 'servicesRootView'");
    view = finder.findRequiredView(source, R.id.iv_car_festival2, "field 'ivCarFestival'");
    target.ivCarFestival = finder.castView(view, R.id.iv_car_festival2, "field 'ivCarFestival'");
  }

  /**
   * The name view's click listener is not removed here and keeps a reference to the target.
   */
  @Override public void unbind(T target) {
    target.applyServicesCheckbox = null;
    target.applyServicesName = null;
    target.applyPaybackPrice = null;
    target.applyOriginalPrice = null;
    target.applyPaybackHint = null;
    target.applyPayContainer = null;
    target.servicesRootView = null;
    target.ivCarFestival = null;
  }
}
