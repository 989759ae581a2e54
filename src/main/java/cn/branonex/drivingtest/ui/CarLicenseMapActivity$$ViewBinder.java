/*
 * Binds the seven view fields of CarLicenseMapActivity to views in its layout, and clears them
 * again. bind looks up each view by resource id. ButterKnife's findRequiredView fails when that id
 * is missing, and castView fails when the view has the wrong type; both use the quoted field name
 * in the error. unbind sets the same fields back to null.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

import com.baidu.mapapi.map.MapView;

/**
 * Generic on T, so any subclass of the activity is bound through this class too;
 * ButterKnife.bind(this) in the activity's onCreate reaches bind here.
 */
public class CarLicenseMapActivity$$ViewBinder<T extends CarLicenseMapActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.carLicenseTextEnter = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.car_license_text_enter, "field 'carLicenseTextEnter'"), R.id.car_license_text_enter, "field 'carLicenseTextEnter'");
    target.carLicenseMap = (MapView) finder.castView((View) finder.findRequiredView(source, R.id.car_license_map, "field 'carLicenseMap'"), R.id.car_license_map, "field 'carLicenseMap'");
    target.carLicenseTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.car_license_tips, "field 'carLicenseTips'"), R.id.car_license_tips, "field 'carLicenseTips'");
    target.carLicenseIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.car_license_icon, "field 'carLicenseIcon'"), R.id.car_license_icon, "field 'carLicenseIcon'");
    target.carLicenseTextTop = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.car_license_text_top, "field 'carLicenseTextTop'"), R.id.car_license_text_top, "field 'carLicenseTextTop'");
    target.carLicenseTextBottom = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.car_license_text_bottom, "field 'carLicenseTextBottom'"), R.id.car_license_text_bottom, "field 'carLicenseTextBottom'");
    target.carLicenseMapRefresh = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.car_license_map_refresh, "field 'carLicenseMapRefresh'"), R.id.car_license_map_refresh, "field 'carLicenseMapRefresh'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, code that still touches these fields sees null rather than a view from the
    // discarded layout.
    target.carLicenseTextEnter = null;
    target.carLicenseMap = null;
    target.carLicenseTips = null;
    target.carLicenseIcon = null;
    target.carLicenseTextTop = null;
    target.carLicenseTextBottom = null;
    target.carLicenseMapRefresh = null;
  }
}
