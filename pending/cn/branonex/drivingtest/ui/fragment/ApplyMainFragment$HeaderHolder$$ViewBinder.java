/*
 * Binds the list header's banner, group-buy and guide views onto a HeaderHolder. bind finds each
 * required id in the header view, then casts and stores ten fields. It also attaches debouncing
 * listeners that forward taps to the holder's handlers; the four guide views and the group-buy
 * container are wired for clicks only. unbind nulls the ten stored fields and leaves the listeners
 * in place.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class ApplyMainFragment$HeaderHolder$$ViewBinder<T extends cn.branonex.drivingtest.ui.fragment.ApplyMainFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The banner container is kept apart from the pager, so the whole banner area can be hidden
    // when no banner data arrives.
    view = finder.findRequiredView(source, R.id.apply_main_banner_container, "field 'bannerContainer'");
    target.bannerContainer = view;
    view = finder.findRequiredView(source, R.id.apply_main_banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.apply_main_banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.apply_main_indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.apply_main_indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.apply_main_groupon, "field 'grouponView'");
    // grouponView is kept as a plain View so the whole card can be shown or hidden at once.
    target.grouponView = view;
    view = finder.findRequiredView(source, R.id.apply_main_groupon_left_time, "field 'grouponLeftTime'");
    target.grouponLeftTime = finder.castView(view, R.id.apply_main_groupon_left_time, "field 'grouponLeftTime'");
    view = finder.findRequiredView(source, R.id.apply_main_groupon_img, "field 'grouponImg'");
    target.grouponImg = finder.castView(view, R.id.apply_main_groupon_img, "field 'grouponImg'");
    view = finder.findRequiredView(source, R.id.apply_main_groupon_num, "field 'grouponNum'");
    target.grouponNum = finder.castView(view, R.id.apply_main_groupon_num, "field 'grouponNum'");
    view = finder.findRequiredView(source, R.id.apply_main_groupon_price, "field 'grouponPrice'");
    target.grouponPrice = finder.castView(view, R.id.apply_main_groupon_price, "field 'grouponPrice'");
    view = finder.findRequiredView(source, R.id.apply_main_groupon_tags, "field 'grouponTags'");
    target.grouponTags = finder.castView(view, R.id.apply_main_groupon_tags, "field 'grouponTags'");
    // Both the action button and its container call onGrouponClick, so a tap on either runs the
    // same checks. The button's listener is set before the view variable is reused for the
    // container lookup.
    view = finder.findRequiredView(source, R.id.apply_main_groupon_action, "field 'grouponAction' and method 'onGrouponClick'");
    target.grouponAction = finder.castView(view, R.id.apply_main_groupon_action, "field 'grouponAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onGrouponClick();
        }
      });
    // The container is looked up only for its click listener; it has no field and nothing for it
    // is cleared in unbind.
    view = finder.findRequiredView(source, R.id.apply_main_groupon_container, "method 'onGrouponClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onGrouponClick();
        }
      });
    // Each guide entry (apply, learn, service and question) gets its own listener. Each handler
    // opens a web page and logs two stat events.
    view = finder.findRequiredView(source, R.id.apply_main_guide_apply, "method 'onGuideApplyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onGuideApplyClick();
        }
      });
    view = finder.findRequiredView(source, R.id.apply_main_guide_learn, "method 'onGuideLearnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onGuideLearnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.apply_main_guide_service, "method 'onGuideServiceClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onGuideServiceClick();
        }
      });
    view = finder.findRequiredView(source, R.id.apply_main_guide_question, "method 'onGuideQuestionClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onGuideQuestionClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the ten stored fields are nulled; the five click-only views were never held.
    target.bannerContainer = null;
    target.banner = null;
    target.indicator = null;
    target.grouponView = null;
    target.grouponLeftTime = null;
    target.grouponImg = null;
    target.grouponNum = null;
    target.grouponPrice = null;
    target.grouponTags = null;
    target.grouponAction = null;
  }
}
