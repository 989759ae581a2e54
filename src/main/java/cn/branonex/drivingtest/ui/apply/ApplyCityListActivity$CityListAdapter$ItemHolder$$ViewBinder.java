/*
 * Binds the one text view of a search-result row into CityListAdapter.ItemHolder.item and sets it
 * to null on unbind; findRequiredView fails with the quoted field name if the row layout lacks
 * that id.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class ApplyCityListActivity$CityListAdapter$ItemHolder$$ViewBinder<T extends ApplyCityListActivity.CityListAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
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
