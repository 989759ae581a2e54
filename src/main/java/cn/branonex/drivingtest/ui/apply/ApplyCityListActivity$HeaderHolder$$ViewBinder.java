/*
 * Binds the header of the city list: the located-city label and the hot-city grid go into
 * HeaderHolder fields, and a click anywhere on the location container calls onLocationClick.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class ApplyCityListActivity$HeaderHolder$$ViewBinder<T extends ApplyCityListActivity.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_city_location, "field 'location'");
    target.location = finder.castView(view, R.id.apply_city_location, "field 'location'");
    view = finder.findRequiredView(source, R.id.apply_city_hot, "field 'hotGrid'");
    target.hotGrid = finder.castView(view, R.id.apply_city_hot, "field 'hotGrid'");
    view = finder.findRequiredView(source, R.id.apply_city_location_container, "method 'onLocationClick'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before the first one is handled,
    // so a double tap runs onLocationClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared; the click listener stays on the view.
    target.location = null;
    target.hotGrid = null;
  }
}
