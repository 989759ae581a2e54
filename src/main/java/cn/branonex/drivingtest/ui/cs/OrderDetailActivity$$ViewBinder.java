/*
 * Binds the order-detail screen's views for Butter Knife: `bind` looks up each required view by
 * resource id in `source` and writes it into the matching package-visible field of the target, and
 * `unbind` clears those same fields. The text views are cast to the field type, while the two fee
 * layouts are stored as plain `View`. Binding must happen after the layout is set, which is why
 * `OrderDetailActivity` calls `ButterKnife.bind` right after `setContentView`.
 */
package cn.branonex.drivingtest.ui.cs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without one of these ids fails here with an error that
   * names the field from the description string, instead of leaving a null field behind. Each
   * field is assigned once, in declaration order.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cs_order_status, "field 'orderStatusTv'");
    target.orderStatusTv = finder.castView(view, R.id.cs_order_status, "field 'orderStatusTv'");
    view = finder.findRequiredView(source, R.id.cs_cert_type, "field 'certType'");
    target.certType = finder.castView(view, R.id.cs_cert_type, "field 'certType'");
    view = finder.findRequiredView(source, R.id.cs_order_address, "field 'onAddressTv'");
    target.onAddressTv = finder.castView(view, R.id.cs_order_address, "field 'onAddressTv'");
    view = finder.findRequiredView(source, R.id.cs_order_desc, "field 'mMyRequirement'");
    target.mMyRequirement = finder.castView(view, R.id.cs_order_desc, "field 'mMyRequirement'");
    view = finder.findRequiredView(source, R.id.cs_order_ask_time, "field 'mAskTime'");
    target.mAskTime = finder.castView(view, R.id.cs_order_ask_time, "field 'mAskTime'");
    view = finder.findRequiredView(source, R.id.cs_order_fee, "field 'mOrderFee'");
    target.mOrderFee = finder.castView(view, R.id.cs_order_fee, "field 'mOrderFee'");
    // The coupon and real-fee rows are kept as containers so that `showOrder` can hide or show a
    // whole row, label included.
    view = finder.findRequiredView(source, R.id.cs_coupon_fee_layout, "field 'feeLayout'");
    target.feeLayout = view;
    view = finder.findRequiredView(source, R.id.cs_coupon_fee, "field 'mOrderCouponFee'");
    target.mOrderCouponFee = finder.castView(view, R.id.cs_coupon_fee, "field 'mOrderCouponFee'");
    view = finder.findRequiredView(source, R.id.cs_real_fee_layout, "field 'realFeeLayout'");
    target.realFeeLayout = view;
    view = finder.findRequiredView(source, R.id.cs_real_fee, "field 'mOrderRealFee'");
    target.mOrderRealFee = finder.castView(view, R.id.cs_real_fee, "field 'mOrderRealFee'");
    view = finder.findRequiredView(source, R.id.cs_order_onboard, "field 'mOnBoardCar'");
    target.mOnBoardCar = finder.castView(view, R.id.cs_order_onboard, "field 'mOnBoardCar'");
    view = finder.findRequiredView(source, R.id.cs_order_coach_method, "field 'mMethod'");
    target.mMethod = finder.castView(view, R.id.cs_order_coach_method, "field 'mMethod'");
    view = finder.findRequiredView(source, R.id.cs_order_coach_promise, "field 'coachDesc'");
    target.coachDesc = finder.castView(view, R.id.cs_order_coach_promise, "field 'coachDesc'");
    view = finder.findRequiredView(source, R.id.cs_obj_time, "field 'objTime'");
    target.objTime = finder.castView(view, R.id.cs_obj_time, "field 'objTime'");
  }

  /**
   * Clearing every bound field drops the references to the old view tree. Any field used after
   * this call is null until `bind` runs again.
   */
  @Override public void unbind(T target) {
    target.orderStatusTv = null;
    target.certType = null;
    target.onAddressTv = null;
    target.mMyRequirement = null;
    target.mAskTime = null;
    target.mOrderFee = null;
    target.feeLayout = null;
    target.mOrderCouponFee = null;
    target.realFeeLayout = null;
    target.mOrderRealFee = null;
    target.mOnBoardCar = null;
    target.mMethod = null;
    target.coachDesc = null;
    target.objTime = null;
  }
}
