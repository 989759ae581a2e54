/*
 * Fills the view fields of a LearnDriverFragment from a laid-out view tree, then clears them
 * again. bind walks a fixed list of resource ids. For each id it asks the Finder for the required
 * view in source, casts it to the field's declared widget type and stores it on the target. unbind
 * sets the same 24 fields back to null. The two calls pair up: bind must run once the layout
 * exists and before the fragment reads these fields, and unbind runs when those views go away.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.support.v4.widget.FixedSwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.MainViewPager;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

import com.viewpagerindicator.InfiniteIconPageIndicator;

/**
 * The bound on T lets one binder serve LearnDriverFragment or any subclass, writing its fields by
 * direct assignment, so each field must be visible from this package.
 */
public class LearnDriverFragment$$ViewBinder<T extends LearnDriverFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the Finder knows how to search, such as a root View. The quoted string in
   * each call only names the field for the error message when a lookup fails. findRequiredView
   * throws rather than returning null, so a layout missing any one id stops binding partway, with
   * earlier fields already set and later ones left as they were.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    // castView fails with the field name in its message if the view found under an id is not of
    // the cast type, for example if R.id.indicator pointed at a plain TextView.
    target.indicator = (InfiniteIconPageIndicator) finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.banner_vp, "field 'bannerViewPager'");
    target.bannerViewPager = (MainViewPager) finder.castView(view, R.id.banner_vp, "field 'bannerViewPager'");
    view = finder.findRequiredView(source, R.id.coach_notification, "field 'coachNotification'");
    target.coachNotification = (TextView) finder.castView(view, R.id.coach_notification, "field 'coachNotification'");
    view = finder.findRequiredView(source, R.id.school_icon, "field 'schoolIcon'");
    target.schoolIcon = (RoundedImageView) finder.castView(view, R.id.school_icon, "field 'schoolIcon'");
    view = finder.findRequiredView(source, R.id.school_txt, "field 'schoolTxt'");
    target.schoolTxt = (TextView) finder.castView(view, R.id.school_txt, "field 'schoolTxt'");
    view = finder.findRequiredView(source, R.id.school_sub_txt, "field 'schoolSubTxt'");
    target.schoolSubTxt = (TextView) finder.castView(view, R.id.school_sub_txt, "field 'schoolSubTxt'");
    view = finder.findRequiredView(source, R.id.school_layout, "field 'schoolLayout'");
    target.schoolLayout = (LinearLayout) finder.castView(view, R.id.school_layout, "field 'schoolLayout'");
    view = finder.findRequiredView(source, R.id.coach_icon, "field 'coachIcon'");
    target.coachIcon = (RoundedImageView) finder.castView(view, R.id.coach_icon, "field 'coachIcon'");
    view = finder.findRequiredView(source, R.id.coach_txt, "field 'coachTxt'");
    target.coachTxt = (TextView) finder.castView(view, R.id.coach_txt, "field 'coachTxt'");
    view = finder.findRequiredView(source, R.id.coach_sub_txt, "field 'coachSubTxt'");
    target.coachSubTxt = (TextView) finder.castView(view, R.id.coach_sub_txt, "field 'coachSubTxt'");
    view = finder.findRequiredView(source, R.id.coach_layout, "field 'coachLayout'");
    target.coachLayout = (LinearLayout) finder.castView(view, R.id.coach_layout, "field 'coachLayout'");
    view = finder.findRequiredView(source, R.id.call_car_icon, "field 'callCarIcon'");
    target.callCarIcon = (RoundedImageView) finder.castView(view, R.id.call_car_icon, "field 'callCarIcon'");
    view = finder.findRequiredView(source, R.id.call_car_txt, "field 'callCarTxt'");
    target.callCarTxt = (TextView) finder.castView(view, R.id.call_car_txt, "field 'callCarTxt'");
    view = finder.findRequiredView(source, R.id.call_sub_txt, "field 'callSubTxt'");
    target.callSubTxt = (TextView) finder.castView(view, R.id.call_sub_txt, "field 'callSubTxt'");
    view = finder.findRequiredView(source, R.id.call_car_layout, "field 'callCarLayout'");
    target.callCarLayout = (LinearLayout) finder.castView(view, R.id.call_car_layout, "field 'callCarLayout'");
    view = finder.findRequiredView(source, R.id.guide_icon, "field 'guideIcon'");
    target.guideIcon = (RoundedImageView) finder.castView(view, R.id.guide_icon, "field 'guideIcon'");
    view = finder.findRequiredView(source, R.id.guide_txt, "field 'guideTxt'");
    target.guideTxt = (TextView) finder.castView(view, R.id.guide_txt, "field 'guideTxt'");
    view = finder.findRequiredView(source, R.id.guide_sub_txt, "field 'guideSubTxt'");
    target.guideSubTxt = (TextView) finder.castView(view, R.id.guide_sub_txt, "field 'guideSubTxt'");
    view = finder.findRequiredView(source, R.id.default_banner, "field 'default_banner'");
    target.default_banner = (ImageView) finder.castView(view, R.id.default_banner, "field 'default_banner'");
    view = finder.findRequiredView(source, R.id.guide_layout, "field 'guideLayout'");
    target.guideLayout = (LinearLayout) finder.castView(view, R.id.guide_layout, "field 'guideLayout'");
    // The field and id names differ here (mSwipeRefreshLayout and jingxun_swipe_container), so
    // renaming either one means editing this pair of lines and the matching null in unbind
    // together.
    view = finder.findRequiredView(source, R.id.jingxun_swipe_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (FixedSwipeRefreshLayout) finder.castView(view, R.id.jingxun_swipe_container, "field 'mSwipeRefreshLayout'");
    // The root and its upper and lower sections are looked up inside source like every other view,
    // so each of these ids must lie within the tree the Finder searches.
    view = finder.findRequiredView(source, R.id.learn_driver_root, "field 'rootView'");
    target.rootView = (LinearLayout) finder.castView(view, R.id.learn_driver_root, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.learn_driver_up, "field 'upView'");
    target.upView = (LinearLayout) finder.castView(view, R.id.learn_driver_up, "field 'upView'");
    view = finder.findRequiredView(source, R.id.learn_driver_down, "field 'downView'");
    target.downView = (LinearLayout) finder.castView(view, R.id.learn_driver_down, "field 'downView'");
  }

  /**
   * Nulls every field that bind assigned, so the fragment keeps no references to widgets from a
   * destroyed view. It touches neither source nor the views themselves. Any field added to bind
   * needs a matching line here, or it will keep pointing at the old widget after its view is gone.
   */
  @Override
  public void unbind(T target) {
    target.indicator = null;
    target.bannerViewPager = null;
    target.coachNotification = null;
    target.schoolIcon = null;
    target.schoolTxt = null;
    target.schoolSubTxt = null;
    target.schoolLayout = null;
    target.coachIcon = null;
    target.coachTxt = null;
    target.coachSubTxt = null;
    target.coachLayout = null;
    target.callCarIcon = null;
    target.callCarTxt = null;
    target.callSubTxt = null;
    target.callCarLayout = null;
    target.guideIcon = null;
    target.guideTxt = null;
    target.guideSubTxt = null;
    target.default_banner = null;
    target.guideLayout = null;
    target.mSwipeRefreshLayout = null;
    target.rootView = null;
    target.upView = null;
    target.downView = null;
  }
}
