/*
 * Connects the fragment's layout to its fields and click handlers. bind looks up each required
 * view in the source by resource id, casts it to the field's type, stores it on the target, and
 * attaches debouncing click listeners that call the fragment's serviceClick and onTopClose. unbind
 * nulls the same eight fields, so bind must run before any of them are read.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class ApplyMainFragment$$ViewBinder<T extends cn.branonex.drivingtest.ui.fragment.ApplyMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, and castView throws on a type
    // mismatch; the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.apply_main_list, "field 'mPinnedSectionListView'");
    target.mPinnedSectionListView = finder.castView(view, R.id.apply_main_list, "field 'mPinnedSectionListView'");
    view = finder.findRequiredView(source, R.id.apply_main_help, "field 'mHelpView' and method 'serviceClick'");
    target.mHelpView = finder.castView(view, R.id.apply_main_help, "field 'mHelpView'");
    // The listener goes on the found view, which is the same object now held in mHelpView, so a
    // tap reaches serviceClick on the captured target.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.serviceClick();
        }
      });
    view = finder.findRequiredView(source, R.id.apply_main_top, "field 'topView'");
    // topView and contentView are plain View fields, so they are stored without a cast.
    target.topView = view;
    view = finder.findRequiredView(source, R.id.apply_main_top_close, "field 'topClose' and method 'onTopClose'");
    target.topClose = finder.castView(view, R.id.apply_main_top_close, "field 'topClose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onTopClose();
        }
      });
    view = finder.findRequiredView(source, R.id.apply_main_top_hint, "field 'topHint'");
    target.topHint = finder.castView(view, R.id.apply_main_top_hint, "field 'topHint'");
    view = finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'");
    target.tipsView = finder.castView(view, R.id.tips_view, "field 'tipsView'");
    view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.contentView = view;
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views and keep the captured
    // target until those views are released.
    target.swipeRefreshLayout = null;
    target.mPinnedSectionListView = null;
    target.mHelpView = null;
    target.topView = null;
    target.topClose = null;
    target.topHint = null;
    target.tipsView = null;
    target.contentView = null;
  }
}
