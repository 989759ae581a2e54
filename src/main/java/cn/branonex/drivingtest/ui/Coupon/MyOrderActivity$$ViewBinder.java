/*
 * Connects each view field of MyOrderActivity to its view in the inflated layout, and clears those
 * fields again. bind looks up every id through the Finder against the given source and casts the
 * result wherever the field has a specific widget type. unbind sets the same twenty-one fields
 * back to null, so none of these fields keeps a view after unbinding.
 */
package cn.branonex.drivingtest.ui.Coupon;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class MyOrderActivity$$ViewBinder<T extends MyOrderActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that quotes the field description whenever an id is
   * missing, so every id listed here must exist in the layout the activity has set.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; it only holds the found view between the find and the assignment to
    // the field.
    View view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
    // Fields of plain View type are assigned directly; castView is used only where the field is
    // narrower, such as TextView or ImageView.
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topView'");
    target.topView = view;
    view = finder.findRequiredView(source, R.id.baoming_code_tv, "field 'bmCode'");
    target.bmCode = finder.castView(view, R.id.baoming_code_tv, "field 'bmCode'");
    view = finder.findRequiredView(source, R.id.coupon_to_friend_tv, "field 'shareCoupon'");
    target.shareCoupon = finder.castView(view, R.id.coupon_to_friend_tv, "field 'shareCoupon'");
    view = finder.findRequiredView(source, R.id.order_detail_layout, "field 'orderDetailView'");
    target.orderDetailView = view;
    view = finder.findRequiredView(source, R.id.order_status_tv, "field 'orderStatusTv'");
    target.orderStatusTv = finder.castView(view, R.id.order_status_tv, "field 'orderStatusTv'");
    view = finder.findRequiredView(source, R.id.coupon_layout, "field 'couponLayout'");
    target.couponLayout = view;
    view = finder.findRequiredView(source, R.id.coupon_price_tv, "field 'couponPriceTv'");
    target.couponPriceTv = finder.castView(view, R.id.coupon_price_tv, "field 'couponPriceTv'");
    view = finder.findRequiredView(source, R.id.ask_price_tv, "field 'askPriceTv'");
    target.askPriceTv = finder.castView(view, R.id.ask_price_tv, "field 'askPriceTv'");
    view = finder.findRequiredView(source, R.id.real_price_tv, "field 'realPriceTv'");
    target.realPriceTv = finder.castView(view, R.id.real_price_tv, "field 'realPriceTv'");
    view = finder.findRequiredView(source, R.id.adviser_avatar, "field 'avatarIv'");
    target.avatarIv = finder.castView(view, R.id.adviser_avatar, "field 'avatarIv'");
    view = finder.findRequiredView(source, R.id.adviser_name, "field 'uname'");
    target.uname = finder.castView(view, R.id.adviser_name, "field 'uname'");
    view = finder.findRequiredView(source, R.id.adviser_tip, "field 'orderStatusDesc'");
    target.orderStatusDesc = finder.castView(view, R.id.adviser_tip, "field 'orderStatusDesc'");
    view = finder.findRequiredView(source, R.id.adviser_phone, "field 'uphone'");
    target.uphone = finder.castView(view, R.id.adviser_phone, "field 'uphone'");
    view = finder.findRequiredView(source, R.id.cance_order, "field 'canceOrder'");
    target.canceOrder = finder.castView(view, R.id.cance_order, "field 'canceOrder'");
    view = finder.findRequiredView(source, R.id.coupon_divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.middle_container, "field 'handleLineView'");
    // Cast to HandleLineView, which MyOrderActivity later uses to show or hide the share-coupon
    // child.
    target.handleLineView = finder.castView(view, R.id.middle_container, "field 'handleLineView'");
    view = finder.findRequiredView(source, R.id.restart_select_btn, "field 'restartBtn'");
    target.restartBtn = view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'progressbar'");
    // Cast to FrameProgressbar, so the view with this id must actually be of that type or the cast
    // fails.
    target.progressbar = finder.castView(view, R.id.loading_view, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.someone_bj_price, "field 'someonePrice'");
    target.someonePrice = finder.castView(view, R.id.someone_bj_price, "field 'someonePrice'");
    view = finder.findRequiredView(source, R.id.user_layout, "field 'userLayout'");
    target.userLayout = view;
  }

  /**
   * Must mirror bind field for field; a field set in bind but not cleared here would keep its view
   * referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.contentView = null;
    target.topView = null;
    target.bmCode = null;
    target.shareCoupon = null;
    target.orderDetailView = null;
    target.orderStatusTv = null;
    target.couponLayout = null;
    target.couponPriceTv = null;
    target.askPriceTv = null;
    target.realPriceTv = null;
    target.avatarIv = null;
    target.uname = null;
    target.orderStatusDesc = null;
    target.uphone = null;
    target.canceOrder = null;
    target.divider = null;
    target.handleLineView = null;
    target.restartBtn = null;
    target.progressbar = null;
    target.someonePrice = null;
    target.userLayout = null;
  }
}
