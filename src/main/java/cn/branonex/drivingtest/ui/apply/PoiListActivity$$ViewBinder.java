/*
 * Binds six views from the activity's layout into its fields by resource id, and clears those
 * fields again. bind has to run after the content view is set, because it looks the views up in
 * the inflated hierarchy.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class PoiListActivity$$ViewBinder<T extends PoiListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.apply_poi_filter, "field 'mFilterName'");
        target.mFilterName = finder.castView(view, R.id.apply_poi_filter, "field 'mFilterName'");
        view = finder.findRequiredView(source, R.id.apply_poi_search_list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.apply_poi_search_list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.abs_city, "field 'absCity'");
        target.absCity = finder.castView(view, R.id.abs_city, "field 'absCity'");
        view = finder.findRequiredView(source, R.id.tv_location_warn, "field 'tvLocationWarn'");
        target.tvLocationWarn = finder.castView(view, R.id.tv_location_warn, "field 'tvLocationWarn'");
        view = finder.findRequiredView(source, R.id.tv_again_location, "field 'tvAgainLocation'");
        target.tvAgainLocation = finder.castView(view, R.id.tv_again_location, "field 'tvAgainLocation'");
        view = finder.findRequiredView(source, R.id.selectCityView, "field 'selectCityView'");
        target.selectCityView = finder.castView(view, R.id.selectCityView, "field 'selectCityView'");
    }

    @Override
    public void unbind(T target) {
        target.mFilterName = null;
        target.mListView = null;
        target.absCity = null;
        target.tvLocationWarn = null;
        target.tvAgainLocation = null;
        target.selectCityView = null;
    }
}
