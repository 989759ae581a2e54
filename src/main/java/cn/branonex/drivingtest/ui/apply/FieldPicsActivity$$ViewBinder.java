/*
 * Connects the activity's annotated view fields to views in its inflated layout, and detaches them
 * again. The activity's ButterKnife.bind call runs bind, which looks up each id through the finder
 * as a required view and casts it to the field's type. Each lookup carries a description naming
 * the field it fills. unbind nulls the same eight fields so the activity stops holding those
 * views.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class FieldPicsActivity$$ViewBinder<T extends cn.branonex.drivingtest.ui.apply.FieldPicsActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_field_pics_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.apply_field_pics_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.apply_field_pics_num, "field 'number'");
    target.number = finder.castView(view, R.id.apply_field_pics_num, "field 'number'");
    view = finder.findRequiredView(source, R.id.gv_grid, "field 'gv_grid'");
    target.gv_grid = finder.castView(view, R.id.gv_grid, "field 'gv_grid'");
    view = finder.findRequiredView(source, R.id.shv_scroll, "field 'shv_scroll'");
    target.shv_scroll = finder.castView(view, R.id.shv_scroll, "field 'shv_scroll'");
    view = finder.findRequiredView(source, R.id.field_pics_ask_price, "field 'mAskPrice'");
    target.mAskPrice = finder.castView(view, R.id.field_pics_ask_price, "field 'mAskPrice'");
    // The divider field is declared as a plain View, so it is assigned directly with no cast.
    view = finder.findRequiredView(source, R.id.vertical_line_divider, "field 'mVerticalLineDivider'");
    target.mVerticalLineDivider = view;
    view = finder.findRequiredView(source, R.id.field_pics_ask_by_phone, "field 'mAskByPhone'");
    target.mAskByPhone = finder.castView(view, R.id.field_pics_ask_by_phone, "field 'mAskByPhone'");
    view = finder.findRequiredView(source, R.id.bottom_contnect_ll, "field 'mLinearLayoutAll'");
    target.mLinearLayoutAll = finder.castView(view, R.id.bottom_contnect_ll, "field 'mLinearLayoutAll'");
  }

  /**
   * Must clear every field that bind sets; a field added to bind but left out here keeps its view
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.number = null;
    target.gv_grid = null;
    target.shv_scroll = null;
    target.mAskPrice = null;
    target.mVerticalLineDivider = null;
    target.mAskByPhone = null;
    target.mLinearLayoutAll = null;
  }
}
