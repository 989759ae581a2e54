/*
 * Connects each field of the school list's ViewHolder to its view in a ButterKnife layout. bind
 * looks up fourteen views in source by resource id, casts each one to its field's type and stores
 * it in the target holder. unbind sets the same fourteen fields back to null, so the holder no
 * longer refers to those views. The quoted field descriptions appear only in the error ButterKnife
 * raises when a view is missing or has the wrong type.
 */
package cn.branonex.drivingtest.adapter.apply;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.schooldetail.AutoBreakLinearLayout;

/**
 * Generic over T so that it accepts any subclass of ViewHolder; every field it writes is declared
 * on ViewHolder itself.
 */
public class ApplyChooseSchoolAdapter$ViewHolder$$ViewBinder<T extends ApplyChooseSchoolAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids makes bind throw instead of
   * leaving a field null. The lookups run in field order, so the first missing id is the one
   * reported.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch variable holds each found view only until the next line casts it into its
    // field.
    View view;
    view = finder.findRequiredView(source, R.id.apply_school_item_img, "field 'applySchoolItemImg'");
    target.applySchoolItemImg = finder.castView(view, R.id.apply_school_item_img, "field 'applySchoolItemImg'");
    view = finder.findRequiredView(source, R.id.apply_school_item_live_tag, "field 'applySchoolItemLiveTag'");
    target.applySchoolItemLiveTag = finder.castView(view, R.id.apply_school_item_live_tag, "field 'applySchoolItemLiveTag'");
    view = finder.findRequiredView(source, R.id.apply_school_item_tag, "field 'applySchoolItemTag'");
    target.applySchoolItemTag = finder.castView(view, R.id.apply_school_item_tag, "field 'applySchoolItemTag'");
    view = finder.findRequiredView(source, R.id.apply_school_item_name, "field 'applySchoolItemName'");
    target.applySchoolItemName = finder.castView(view, R.id.apply_school_item_name, "field 'applySchoolItemName'");
    view = finder.findRequiredView(source, R.id.apply_school_item_price, "field 'applySchoolItemPrice'");
    target.applySchoolItemPrice = finder.castView(view, R.id.apply_school_item_price, "field 'applySchoolItemPrice'");
    view = finder.findRequiredView(source, R.id.apply_school_item_rating, "field 'applySchoolItemRating'");
    target.applySchoolItemRating = finder.castView(view, R.id.apply_school_item_rating, "field 'applySchoolItemRating'");
    // The id here is apply_school_rating_num, not the apply_school_item_ pattern the field name
    // suggests, so matching is by this id.
    view = finder.findRequiredView(source, R.id.apply_school_rating_num, "field 'applySchoolItemRatingNum'");
    target.applySchoolItemRatingNum = finder.castView(view, R.id.apply_school_rating_num, "field 'applySchoolItemRatingNum'");
    view = finder.findRequiredView(source, R.id.apply_school_item_num, "field 'applySchoolItemNum'");
    target.applySchoolItemNum = finder.castView(view, R.id.apply_school_item_num, "field 'applySchoolItemNum'");
    view = finder.findRequiredView(source, R.id.apply_school_item_address, "field 'applySchoolItemAddress'");
    target.applySchoolItemAddress = finder.castView(view, R.id.apply_school_item_address, "field 'applySchoolItemAddress'");
    view = finder.findRequiredView(source, R.id.autoBreak, "field 'autoBreak'");
    target.autoBreak = finder.castView(view, R.id.autoBreak, "field 'autoBreak'");
    view = finder.findRequiredView(source, R.id.iv_car_festival, "field 'ivCarFestival'");
    target.ivCarFestival = finder.castView(view, R.id.iv_car_festival, "field 'ivCarFestival'");
    view = finder.findRequiredView(source, R.id.apply_school_item_hot, "field 'applySchoolItemHot'");
    target.applySchoolItemHot = finder.castView(view, R.id.apply_school_item_hot, "field 'applySchoolItemHot'");
    view = finder.findRequiredView(source, R.id.apply_school_item_notice, "field 'applySchoolItemNotice'");
    target.applySchoolItemNotice = finder.castView(view, R.id.apply_school_item_notice, "field 'applySchoolItemNotice'");
    view = finder.findRequiredView(source, R.id.iv_verified, "field 'ivVerified'");
    target.ivVerified = finder.castView(view, R.id.iv_verified, "field 'ivVerified'");
  }

  /**
   * Clears all fourteen fields that bind set, so the holder keeps no references to views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.applySchoolItemImg = null;
    target.applySchoolItemLiveTag = null;
    target.applySchoolItemTag = null;
    target.applySchoolItemName = null;
    target.applySchoolItemPrice = null;
    target.applySchoolItemRating = null;
    target.applySchoolItemRatingNum = null;
    target.applySchoolItemNum = null;
    target.applySchoolItemAddress = null;
    target.autoBreak = null;
    target.ivCarFestival = null;
    target.applySchoolItemHot = null;
    target.applySchoolItemNotice = null;
    target.ivVerified = null;
  }
}
