/*
 * Binds the refreshable list screen's root, swipe layout, list and tips views into the activity's
 * fields by id, and sets them to null on unbind. Each lookup is required, so a layout missing any
 * of these ids fails at bind time, and castView casts each view to its field's declared type.
 */
package cn.branonex.drivingtest.ui.valuePackage;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class ValuePackageListActivity$$ViewBinder<T extends cn.branonex.drivingtest.ui.valuePackage.ValuePackageListActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");

        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'refreshLayout'");
        target.refreshLayout =  finder.castView(view, R.id.swipe_refresh_layout, "field 'refreshLayout'");

        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");

        view = finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'");
        target.tipsView = finder.castView(view, R.id.tips_view, "field 'tipsView'");

    }

    /**
     * Only the four fields are cleared. The adapter and listeners set up in onCreate are not
     * touched.
     */
    @Override public void unbind(T target) {
        target.rootView = null;
        target.refreshLayout = null;
        target.mListView = null;
        target.tipsView = null;
    }
}
