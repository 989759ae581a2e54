/*
 * Binds the city-name text view of a city row in PinCityListAdapter into ItemHolder.item; it uses
 * the same id as the search-row binder because both adapters inflate the same row layout.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class ApplyCityListActivity$PinCityListAdapter$ItemHolder$$ViewBinder<T extends ApplyCityListActivity.PinCityListAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_city_list_item, "field 'item'");
    target.item = finder.castView(view, R.id.apply_city_list_item, "field 'item'");
  }

  @Override
  public void unbind(T target) {
    target.item = null;
  }
}
