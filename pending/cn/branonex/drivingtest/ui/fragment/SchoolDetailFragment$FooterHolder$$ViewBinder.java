/*
 * Binds the comment footer's container and count text to FooterHolder. A tap on the container
 * calls onLoadMoreClick. FooterHolder's constructor runs bind, and unbind clears both fields.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class SchoolDetailFragment$FooterHolder$$ViewBinder<T extends SchoolDetailFragment.FooterHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The container is stored and also given the click listener, so one lookup serves both.
    view = (View) finder.findRequiredView(source, R.id.apply_comment_item_other, "field 'otherContainer' and method 'onLoadMoreClick'");
    target.otherContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoadMoreClick();
      }
    });
    target.otherNum = finder.castView((View) finder.findRequiredView(source, R.id.apply_comment_item_other_num, "field 'otherNum'"), R.id.apply_comment_item_other_num, "field 'otherNum'");
  }

  @Override public void unbind(T target) {
    target.otherContainer = null;
    target.otherNum = null;
  }
}
