/*
 * Copies five views from a layout into MapActivity's fields, then clears them again. bind does
 * each field in two steps: findRequiredView fetches the view by id, then castView converts it to
 * the field's type. The quoted field name goes into the error raised when a view is missing or has
 * the wrong type. unbind sets the same five fields back to null.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.MyGridView;

import com.baidu.mapapi.map.MapView;

public class MapActivity$$ViewBinder<T extends MapActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for views, such as the activity itself when
   * ButterKnife.bind(this) is called.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_grid, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.map_grid, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.map_scroll, "field 'mMapScroll'");
    target.mMapScroll = finder.castView(view, R.id.map_scroll, "field 'mMapScroll'");
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.map_location_refresh, "field 'locationRefresh'");
    target.locationRefresh = finder.castView(view, R.id.map_location_refresh, "field 'locationRefresh'");
    view = finder.findRequiredView(source, R.id.map_nav, "field 'mapNav'");
    target.mapNav = finder.castView(view, R.id.map_nav, "field 'mapNav'");
  }

  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mMapScroll = null;
    target.mapView = null;
    target.locationRefresh = null;
    target.mapNav = null;
  }
}
