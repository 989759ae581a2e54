/*
 * Binds the title text view of a group header row in PinCityListAdapter into GroupHolder.title,
 * failing with the quoted field name when it is missing, and sets it to null on unbind.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class ApplyCityListActivity$PinCityListAdapter$GroupHolder$$ViewBinder<T extends ApplyCityListActivity.PinCityListAdapter.GroupHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_city_list_group_item, "field 'title'");
    target.title = finder.castView(view, R.id.apply_city_list_group_item, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
  }
}
