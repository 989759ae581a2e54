/*
 * Wires the fragment's annotated fields to views in its layout and routes the two consult buttons
 * to its methods. ButterKnife.bind(this, rootView) in onCreateView runs bind, and unbind, run from
 * onDestroyView, nulls the same five fields.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class SchoolDetailFragment$$ViewBinder<T extends SchoolDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so each of these ids
    // must exist in the fragment layout.
    target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
    target.refreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'refreshLayout'"), R.id.swipe_refresh_layout, "field 'refreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.apply_school_online, "field 'applySchoolOnline' and method 'onlineService'");
    target.applySchoolOnline = finder.castView(view, R.id.apply_school_online, "field 'applySchoolOnline'");
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a double tap makes one consult call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onlineService();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.apply_school_call, "field 'applySchoolCall' and method 'onCall'");
    target.applySchoolCall = finder.castView(view, R.id.apply_school_call, "field 'applySchoolCall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCall();
      }
    });
    target.contentView = finder.castView((View) finder.findRequiredView(source, R.id.content_view, "field 'contentView'"), R.id.content_view, "field 'contentView'");
  }

  /**
   * Only fields are cleared; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.refreshLayout = null;
    target.applySchoolOnline = null;
    target.applySchoolCall = null;
    target.contentView = null;
  }
}
