/*
 * Fills the three view fields of a PoiAdapter.ViewHolder from a row view and clears them again on
 * unbind.
 */
package cn.branonex.drivingtest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class PoiAdapter$ViewHolder$$ViewBinder<T extends PoiAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with a message naming the field if the layout lacks the id. castView then
    // casts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.poi_item_name, "field 'name'");
    target.name = finder.castView(view, R.id.poi_item_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.poi_item_addr, "field 'address'");
    target.address = finder.castView(view, R.id.poi_item_addr, "field 'address'");
    view = finder.findRequiredView(source, R.id.iv_check, "field 'ivCheck'");
    target.ivCheck = finder.castView(view, R.id.iv_check, "field 'ivCheck'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields releases the holder's references to the row's views.
    target.name = null;
    target.address = null;
    target.ivCheck = null;
  }
}
