/*
 * Binds the list footer's views onto a FooterHolder. The more-container view is stored and sends
 * taps to onMoreClick, and the more label is cast to its field type. The phone view only gets a
 * listener that calls onTelClick and is never stored.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class ApplyMainFragment$FooterHolder$$ViewBinder<T extends cn.branonex.drivingtest.ui.fragment.ApplyMainFragment.FooterHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_main_footer_more_container, "field 'moreContainer' and method 'onMoreClick'");
    target.moreContainer = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onMoreClick();
        }
      });
    view = finder.findRequiredView(source, R.id.apply_main_footer_more, "field 'more'");
    target.more = finder.castView(view, R.id.apply_main_footer_more, "field 'more'");
    // This id has no field, so unbind has nothing to clear for it; its listener lives only on the
    // view.
    view = finder.findRequiredView(source, R.id.apply_main_footer_tel, "method 'onTelClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onTelClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.moreContainer = null;
    target.more = null;
  }
}
