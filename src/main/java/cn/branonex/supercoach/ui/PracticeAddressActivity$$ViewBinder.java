/*
 * Connects the title, toolbar, Baidu map and address list of PracticeAddressActivity to its
 * fields. bind looks up each view by id and casts it to the field's type, raising an error that
 * names the field when the view is absent. unbind clears all four fields.
 */
package cn.branonex.supercoach.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

import com.baidu.mapapi.map.MapView;

public class PracticeAddressActivity$$ViewBinder<T extends PracticeAddressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the activity itself, so the views must already be in its content view; this is why
   * ButterKnife.bind follows setContentView there.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.absTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.abs_title, "field 'absTitle'"), R.id.abs_title, "field 'absTitle'");
    target.absToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.abs_toolbar, "field 'absToolbar'"), R.id.abs_toolbar, "field 'absToolbar'");
    target.mapView = (MapView) finder.castView((View) finder.findRequiredView(source, R.id.activity_address_map, "field 'mapView'"), R.id.activity_address_map, "field 'mapView'");
    target.activityAddressList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.activity_address_list, "field 'activityAddressList'"), R.id.activity_address_list, "field 'activityAddressList'");
  }

  @Override
  public void unbind(T target) {
    target.absTitle = null;
    target.absToolbar = null;
    target.mapView = null;
    target.activityAddressList = null;
  }
}
