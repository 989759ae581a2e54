/*
 * Binds the school summary header at the top of the list to HeaderHolder, with eleven typed views
 * and three click targets. The views cover name, rating, counts, nearest training ground, picture
 * strip and live status. HeaderHolder's constructor runs bind once on the header inflated in
 * onCreateView, and bindSchool then writes school data through these fields. The click targets are
 * looked up only to attach listeners and are not stored, which is why unbind clears eleven fields
 * and none of them.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class SchoolDetailFragment$HeaderHolder$$ViewBinder<T extends SchoolDetailFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView checks the found view against the field's declared type. A layout that changes one
    // of these widgets to another class therefore fails here at bind time, not later in
    // bindSchool.
    target.avatar = finder.castView((View) finder.findRequiredView(source, R.id.apply_school_avatar, "field 'avatar'"), R.id.apply_school_avatar, "field 'avatar'");
    target.name = finder.castView((View) finder.findRequiredView(source, R.id.apply_school_name, "field 'name'"), R.id.apply_school_name, "field 'name'");
    target.ratingBar = finder.castView((View) finder.findRequiredView(source, R.id.apply_school_rating, "field 'ratingBar'"), R.id.apply_school_rating, "field 'ratingBar'");
    target.num = finder.castView((View) finder.findRequiredView(source, R.id.apply_school_num, "field 'num'"), R.id.apply_school_num, "field 'num'");
    target.commentsCount = finder.castView((View) finder.findRequiredView(source, R.id.apply_school_comments_count, "field 'commentsCount'"), R.id.apply_school_comments_count, "field 'commentsCount'");
    target.placeArea = finder.castView((View) finder.findRequiredView(source, R.id.apply_school_place_area, "field 'placeArea'"), R.id.apply_school_place_area, "field 'placeArea'");
    target.placeName = finder.castView((View) finder.findRequiredView(source, R.id.apply_school_place_name, "field 'placeName'"), R.id.apply_school_place_name, "field 'placeName'");
    target.rv_horizontal_view = finder.castView((View) finder.findRequiredView(source, R.id.rv_horizontal_view, "field 'rv_horizontal_view'"), R.id.rv_horizontal_view, "field 'rv_horizontal_view'");
    target.liveStatus = finder.castView((View) finder.findRequiredView(source, R.id.apply_school_live_status, "field 'liveStatus'"), R.id.apply_school_live_status, "field 'liveStatus'");
    target.liveNumber = finder.castView((View) finder.findRequiredView(source, R.id.apply_school_live_number, "field 'liveNumber'"), R.id.apply_school_live_number, "field 'liveNumber'");
    target.liveContainer = finder.castView((View) finder.findRequiredView(source, R.id.apply_school_live_container, "field 'liveContainer'"), R.id.apply_school_live_container, "field 'liveContainer'");
    // The header container, live button and place container need only click behaviour, so the
    // local view variable is reused for each and no field keeps them.
    view = (View) finder.findRequiredView(source, R.id.apply_school_header_container, "method 'onSchoolClick'");
    // Each listener captures the final target, so taps reach the same HeaderHolder that was bound.
    // A repeat tap that arrives before the previous one has run is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSchoolClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.apply_school_live, "method 'onLiveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLiveClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.apply_school_place_container, "method 'onPlaceClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPlaceClick();
      }
    });
  }

  /**
   * Clears only stored fields; listeners on the three click-only views stay attached.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.ratingBar = null;
    target.num = null;
    target.commentsCount = null;
    target.placeArea = null;
    target.placeName = null;
    target.rv_horizontal_view = null;
    target.liveStatus = null;
    target.liveNumber = null;
    target.liveContainer = null;
  }
}
