/*
 * Binds the POI row holder. bind finds the name and address views by id, casts them to TextView
 * and stores them, and unbind sets both back to null.
 */
package cn.branonex.drivingtest.adapter.apply;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

/**
 * ButterKnife生成的文件,帮助ViewHolder做findviewbyid操作 .
 *
 */
public class PoiListAdapter$ViewHolder$$ViewBinder<T extends cn.branonex.drivingtest.adapter.apply.PoiListAdapter.ViewHolder > implements ButterKnife.ViewBinder<T> {
  /**
   * Both lookups fail with their description string when the id is missing from the row layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.poi_item_name, "field 'name'");
    target.name = finder.castView(view, R.id.poi_item_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.poi_item_addr, "field 'address'");
    target.address = finder.castView(view, R.id.poi_item_addr, "field 'address'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.address = null;
  }
}
