/*
 * Wires the pay screen's layout views into CommonPayActivity fields and routes their clicks back
 * to it. bind looks up each view by id through the Finder, which throws with the given description
 * if the view is missing. It casts the typed fields and attaches debouncing listeners that call
 * the activity's handlers. unbind nulls each of the twelve fields that bind assigned, so the
 * activity stops referencing the views.
 */
package cn.branonex.drivingtest.ui.pay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class CommonPayActivity$$ViewBinder<T extends CommonPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The three channel views are stored as plain View, so no cast is needed. All three share one
    // handler, which receives the clicked view and uses it to decide which channel is selected.
    view = finder.findRequiredView(source, R.id.apply_class_pay_alipay, "field 'typeAlipay' and method 'onPayTypeClick'");
    target.typeAlipay = view;
    // DebouncingOnClickListener ignores a click that arrives right after another handled click, so
    // a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayTypeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_class_pay_wechat, "field 'typeWechat' and method 'onPayTypeClick'");
    target.typeWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayTypeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_class_pay_baidu, "field 'typeBaidu' and method 'onPayTypeClick'");
    target.typeBaidu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayTypeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_value_package_name, "field 'headerName'");
    // castView converts the view to the field's declared type, such as TextView here, and reports
    // the description if the view has another type.
    target.headerName = finder.castView(view, R.id.apply_value_package_name, "field 'headerName'");
    view = finder.findRequiredView(source, R.id.apply_pay_amount, "field 'headerAmount'");
    target.headerAmount = finder.castView(view, R.id.apply_pay_amount, "field 'headerAmount'");
    view = finder.findRequiredView(source, R.id.tv_original_price, "field 'tvOriginalPrice'");
    target.tvOriginalPrice = finder.castView(view, R.id.tv_original_price, "field 'tvOriginalPrice'");
    view = finder.findRequiredView(source, R.id.apply_pay_price, "field 'toPayView'");
    target.toPayView = finder.castView(view, R.id.apply_pay_price, "field 'toPayView'");
    // payGo is both a field and the trigger for placing the order. onPayGoClick takes no argument,
    // so the clicked view is dropped.
    view = finder.findRequiredView(source, R.id.apply_pay_go, "field 'payGo' and method 'onPayGoClick'");
    target.payGo = finder.castView(view, R.id.apply_pay_go, "field 'payGo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayGoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.apply_value_package_desc, "field 'applyValuePackageDesc'");
    target.applyValuePackageDesc = finder.castView(view, R.id.apply_value_package_desc, "field 'applyValuePackageDesc'");
    view = finder.findRequiredView(source, R.id.apply_name_phone, "field 'applyNamePhone'");
    target.applyNamePhone = finder.castView(view, R.id.apply_name_phone, "field 'applyNamePhone'");
    view = finder.findRequiredView(source, R.id.apply_class_identify_et, "field 'applyClassIdentifyEt'");
    target.applyClassIdentifyEt = finder.castView(view, R.id.apply_class_identify_et, "field 'applyClassIdentifyEt'");
    view = finder.findRequiredView(source, R.id.apply_class_pay_identify_container, "field 'applyClassPayIdentifyContainer'");
    target.applyClassPayIdentifyContainer = finder.castView(view, R.id.apply_class_pay_identify_container, "field 'applyClassPayIdentifyContainer'");
    // The help view is bound only for its click, so it gets no field and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.apply_pay_help, "method 'onHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelp();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.typeAlipay = null;
    target.typeWechat = null;
    target.typeBaidu = null;
    target.headerName = null;
    target.headerAmount = null;
    target.tvOriginalPrice = null;
    target.toPayView = null;
    target.payGo = null;
    target.applyValuePackageDesc = null;
    target.applyNamePhone = null;
    target.applyClassIdentifyEt = null;
    target.applyClassPayIdentifyContainer = null;
  }
}
